/*
 * Searches for a friend by mobile number or email and lists the matches. A text watcher switches
 * the right-hand label between search and cancel, and that label decides what onRightTvClick does.
 * Both the keyboard search action and the label lead to search(), which first runs checkInput to
 * store and validate keyword, then calls DataApi.searchFriend and fills MyAdapter. Each row's add
 * button opens the verification screen and the row itself opens friend info, both with request
 * code 912. A RESULT_OK for that code clears the list and the field.
 */
package com.valvanor.ccplus.ui.servicx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.SearchFriend;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;
import com.valvanor.ccplus.ui.friends.FriendVertifyActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

    // bound by SearchActivity$$ViewInjector
    BanEmojiEditText searchEdit;
    ListView resultList;
    TextView rightTv;

    MyAdapter adapter;
    /**
     * Written by checkInput and read by the request in search, so checkInput must run first.
     */
    String keyword;

    private void initView() {
        adapter = new MyAdapter(this);
        resultList.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label doubles as the button's mode: any text means search, and empty text
                // means cancel and close.
                if (s.length() > 0)
                    rightTv.setText("搜索");
                else
                    rightTv.setText("取消");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false reports the action as not consumed, so default editor handling
                // still runs after search starts.
                return false;
            }
        });
    }

    private boolean checkInput() {
        // The text is not trimmed here, so surrounding spaces take part in the checks below.
        keyword = searchEdit.getText().toString();

        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToastById(R.string.prompt_username_is_empty);
            return false;
        }

        // Input that isNumeric accepts is checked only as a mobile number, and all other input
        // only as an email. Each failing keyword therefore gets exactly one of the two error
        // toasts.
        if (EmailMobileUtil.isNumeric(keyword) && !EmailMobileUtil.isValidMobile(keyword)) {
            ToastUtil.showToastById(R.string.prompt_error_phone);
            return false;
        } else if (!EmailMobileUtil.isNumeric(keyword) && !EmailMobileUtil.isValidEmail(keyword)) {
            ToastUtil.showToastById(R.string.prompt_error_email);
            return false;
        }
        return true;
    }

    void search() {
        if (!checkInput())
            return;

        // The keyboard is hidden before the progress dialog appears, so results are not covered
        // when they arrive.
        CommonUtils.hideKeyboard(this);
        showProgress("正在查询...");
        DataApi.searchFriend(keyword, new Callback<SearchFriend>() {
            @Override
            public void onSuccess(SearchFriend data, Response response) {
                dismissProgress();
                // A false result shows the server's errorMsg, and a null body shows a generic
                // query-error toast. In both cases the existing list is kept.
                if (data != null) {
                    if (data.result)
                        adapter.setItems3(data.list);
                    else
                        ToastUtil.showToast(data.errorMsg);
                } else
                    ToastUtil.showToast("查询出错");
            }

            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                ToastUtil.showToastById(R.string.net_error_tip);
                Timber.d(error.getMessage());
            }
        });
    }

    void onRightTvClick(View v) {
        // Decides by the current label, which the text watcher keeps in step with whether the
        // field holds text.
        if (((TextView) v).getText().equals("搜索"))
            search();
        else
            finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies to every close, including the cancel path from
        // onRightTvClick.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 912 is the request code used by both row actions, so an OK result from either screen
        // resets the search. Clearing the text also fires the watcher, which switches the label
        // back to cancel.
        if (resultCode == RESULT_OK && requestCode == 912) {
            adapter.clear();
            searchEdit.setText("");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * It is an inner class rather than static, so row listeners can start activities for result on
     * SearchActivity.this.
     */
    class MyAdapter extends LazyBaseAdapter<Friend> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_newfriends_list;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            final ImageView icon = (ImageView) holder.findView(R.id.icon);
            TextView titleMainTv = (TextView) holder.findView(R.id.title_main_tv);
            TextView titleSubTv = (TextView) holder.findView(R.id.title_sub_tv);
            TextView addBtn = (TextView) holder.findView(R.id.submit_btn);
            // Each bind sets the button label and subtitle again, along with fresh listeners, so a
            // reused row view carries nothing over.
            addBtn.setText("添加");

            final Friend friend = getItem(position);
            // 显示图标
            Picasso.with(context)
                    .load(TextUtils.isEmpty(friend.photoUrl) ? null : friend.photoUrl)
                    .transform(TransformPicasso.roundedTransform(150.0F))
                    .placeholder(R.drawable.default_circle)
                    .error(R.drawable.default_circle)
                    .centerCrop()
                    .fit()
                    .into(icon);
            titleMainTv.setText(friend.realname);
            titleSubTv.setText("");
            addBtn.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Blocks adding the signed-in user. An empty userId skips this check and goes
                    // straight to verification.
                    if (!TextUtils.isEmpty(friend.userId) && friend.userId.equals(PrefUtil.getUserInfo().id)) {
                        ToastUtil.showToast("不能添加自己为好友");
                    } else {
                        Intent intent = new Intent(SearchActivity.this,
                                FriendVertifyActivity.class);
                        intent.putExtra("serializable_data", friend.userId);
                        startActivityForResult(intent, 912);
                    }
                }
            });
            // Tapping anywhere else on the row opens the friend's profile under the same request
            // code 912.
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    Intent intent = new Intent(SearchActivity.this, FriendInfoActivity.class);
                    intent.putExtra("serializable_data", friend.userId);
                    intent.putExtra("flag", false);
                    startActivityForResult(intent, 912);
                }
            });
            return holder.itemView;
        }
    }
}
