/*
 * Searches services by name within the currently stored park and lists them. It reuses the
 * friend-search layout and sets its own hint. A text watcher shows the clear icon and switches the
 * right-hand label between search and cancel. The keyboard search action or the label calls
 * search(), which trims the text and passes non-blank input to loadServices. loadServices queries
 * DataApi.fetchServices with the park id and fills MyAdapter, whose rows open the service URL as a
 * web page.
 */
package com.valvanor.ccplus.ui.servicx;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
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
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

/**
 * 服务查询
 */
public class SearchServiceActivity extends BaseActivity {

    // bound by SearchServiceActivity$$ViewInjector
    BanEmojiEditText searchEdit;
    ListView resultList;
    TextView rightTv;
    ImageView clearIv;

    MyAdapter adapter;

    private void initView() {
        // The hint is set in code because activity_search is shared with the friend search screen.
        searchEdit.setHint("请输入服务名称或关键字");
        adapter = new MyAdapter(this);
        resultList.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds text. The label follows the
                // same condition, and onRightTvClick relies on it.
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                    rightTv.setText("搜索");
                } else {
                    rightTv.setText("取消");
                    clearIv.setVisibility(View.GONE);
                }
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
                return false;
            }
        });

        clearIv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Emptying the field fires the watcher, which hides this icon and switches the
                // label to cancel.
                searchEdit.setText("");
            }
        });
    }

    private void loadServices(String name) {
        // The park is read again on each search, so results follow whichever park is current at
        // that moment.
        ParkList.ParkEntity park = PrefUtil.getCurrentPark();
        showProgress(R.string.dialog_loading);
        // Park id and name are the filters; the classification type is left null.
        DataApi.fetchServices(park.id, name, null, new Callback<ServiceList>() {

            @Override
            public void onSuccess(ServiceList data, Response response) {
                dismissProgress();
                // A non-empty list replaces the rows. An empty list shows "no results" and keeps
                // the old rows, and a null list shows a query-error toast. A null body or a false
                // result shows nothing.
                if (data != null && data.result) {
                    if (data.list != null) {
                        if (data.list.size() > 0)
                            adapter.setItems3(data.list);
                        else
                            ToastUtil.showToast("没有相关结果");
                    } else
                        ToastUtil.showToast("查询出错");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.showToastById(R.string.net_error_tip);
            }
        });
    }

    private void search() {
        // 过滤空格
        String keyword = searchEdit.getText().toString().trim();
        // Whitespace-only input trims to "" and is dropped without a request or a message; for
        // example, "  " does nothing.
        if (!TextUtils.isEmpty(keyword)) {
            loadServices(keyword);
        }
    }

    void onRightTvClick(View v) {
        // The label set by the text watcher selects search or close.
        if (((TextView) v).getText().equals("搜索"))
            search();
        else
            finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.inject(this);
        initView();
    }

    /**
     * It is a static adapter, so it uses its own context for image loading and navigation instead
     * of the activity.
     */
    static class MyAdapter extends LazyBaseAdapter<ServiceItem> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_all_service_list;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            final ImageView icon = (ImageView) holder.findView(R.id.icon);
            TextView name = (TextView) holder.findView(R.id.name);
            CheckBox checkBox = (CheckBox) holder.findView(R.id.item_select_status_cb);
            // The shared row layout has a selection checkbox, which is hidden because rows here
            // are not selectable.
            checkBox.setVisibility(View.GONE);

            final ServiceItem item = getItem(position);
            name.setText(item.name);
            Picasso.with(context)
                    .load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
                    .transform(TransformPicasso.roundedTransform(150.0F))
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerCrop()
                    .fit()
                    .into(icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page opens with an empty title at the item's URL.
                    ToActivity.openWebPageNoNavi(context, "", item.url);
                }
            });
            return holder.itemView;
        }
    }
}
