/*
 * Lists incoming friend requests and lets the user accept them. onCreate injects the views, and
 * initViews then attaches the adapter, wires the title bar's right button to the add-friends
 * screen and starts loadConsentFriends, whose result fills the adapter. Each row's accept button
 * first switches to a disabled "added" look, then calls DataApi.acceptFriend. It switches back if
 * the call fails or the server answers result false, and on success the friend is stored through
 * FriendUtil.
 */
package com.valvanor.ccplus.ui.friends;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.valvanor.ccplus.model.ConsentFriendList;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 新的朋友
 */
public class NewFriendsActivity extends BaseActivity {

    TitleBar titleBar;

    ListView friendList;

    /**
     * Created in initViews and shared with the load callback, which adds the fetched friends to
     * it.
     */
    MyAdapter adapter;

    private void initViews() {
        adapter = new MyAdapter(this);
        friendList.setAdapter(adapter);
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openAddFriends((Context) NewFriendsActivity.this);
            }
        });
        // Called only after the adapter exists, because the success callback writes into it.
        loadConsentFriends();
    }

    private void loadConsentFriends() {
        DataApi.fetchConsentFriends(new Callback<ConsentFriendList>() {
            @Override
            public void onFailure(HttpError error) {
                // A failed load only logs, so the list stays empty and the requests are not marked
                // read.
                Timber.e(error.getMessage());
            }

            @Override
            public void onSuccess(ConsentFriendList consentFriendList, Response response) {
                if (consentFriendList != null && consentFriendList.result) {
                    Timber.d(consentFriendList.toJson());

                    // A null or empty list adds nothing, but the requests are still marked read
                    // below whenever result is true.
                    if (consentFriendList.friends != null && consentFriendList.friends.size() > 0) {
                        adapter.addItems(consentFriendList.friends);
                    }
                    PrefUtil.setFriendRequestsRead(true);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        ButterKnife.inject(this);
        // initViews uses the injected titleBar and friendList, so it must run after
        // ButterKnife.inject.
        initViews();
    }


    /**
     * Row adapter for Friend items. getItem and the context field come from LazyBaseAdapter, which
     * also supplies the ViewHolder passed to bindView.
     */
    static class MyAdapter extends LazyBaseAdapter<Friend> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_newfriends_list;
        }

        @Override
        public View bindView(ViewHolder holder, final int position) {
            ImageView head = (ImageView) holder.findView(R.id.icon);
            TextView titleTv = (TextView) holder.findView(R.id.title_main_tv);
            TextView titleSubTv = (TextView) holder.findView(R.id.title_sub_tv);

            final TextView submitBtn = (TextView) holder.findView(R.id.submit_btn);
            final Friend friend = getItem(position);
            // Each bind sets the button back to the enabled accept look, so the row never shows
            // whatever an earlier bind or click left on these views.
            submitBtn.setText("接受");
            submitBtn.setTextColor(context.getResources().getColor(R.color.white));
            submitBtn.setBackgroundResource(R.drawable.cc_ic_friend_item_accept);
            submitBtn.setEnabled(true);

            // An empty photoUrl is passed as null because Picasso rejects an empty path but treats
            // null as no request and shows the placeholder.
            Picasso.with(context).load(TextUtils.isEmpty(friend.photoUrl) ? null : friend.photoUrl)
                    .transform(TransformPicasso.roundedTransform(150f))
                    .placeholder(R.drawable.default_circle)
                    .error(R.drawable.default_circle).centerCrop().fit().into(head);

            titleTv.setText(friend.realname);
            titleSubTv.setText(friend.remark);

            submitBtn.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // The button is disabled before the request goes out, so further taps cannot
                    // send a second accept for this row while one is pending.
                    submitBtn.setText("已添加");
                    submitBtn.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
                    submitBtn.setBackgroundResource(0);
                    submitBtn.setEnabled(false);
                    DataApi.acceptFriend(friend.friendId, new Callback<String>() {
                        @Override
                        public void onFailure(HttpError error) {
                            // 重设按钮状态
                            submitBtn.setText("接受");
                            submitBtn.setBackgroundResource(R.drawable.cc_ic_friend_item_accept);
                            submitBtn.setEnabled(true);

                            ToastUtil.showToastById(R.string.net_error_tip);
                            error.printStackTrace();
                        }

                        @Override
                        public void onSuccess(String result, Response response) {
                            try {
                                Timber.d(result);
                                // The body is parsed by hand. A missing or non-boolean "result"
                                // throws JSONException, which is only printed, and the button
                                // stays in its disabled added state.
                                JSONObject json = new JSONObject(result);
                                boolean rs = json.getBoolean("result");
                                if (rs) {
                                    ToastUtil.showToast("添加成功");
                                    // Only this path stores the friend, and the row keeps its
                                    // added look.
                                    FriendUtil.storeFriendAndRefresh(context, friend);
                                } else {
                                    // 重设按钮状态
                                    submitBtn.setText("接受");
                                    submitBtn.setBackgroundResource(R.drawable.cc_ic_friend_item_accept);
                                    submitBtn.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

            // Tapping elsewhere on the row opens the requester's profile by userId, which is
            // separate from the friendId sent when accepting.
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    ToActivity.openFriendInfoSimple(context, friend.userId, false);
                }
            });
            return holder.itemView;
        }
    }

}
