/*
 * Shows one feedback item with its images and replies, and lets the user post a reply. onCreate
 * binds the views, adds a header holding the park name, text and image grid to the reply list, and
 * calls loadFeedback. The refresh gesture, a tap on the empty view and a successful reply call
 * loadFeedback again, and it fills the header and ReplyAdapter from the response. sendComment
 * posts the typed text and then reloads. A KeyboardWatcher reports the keyboard height, and
 * dispatchTouchEvent uses it to close the keyboard on a touch above the input bar.
 */
package com.valvanor.ccplus.ui.feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.Global;
import com.fenlario.common.ui.widget.SquareView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FeedbackListRes;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.KeyboardWatcher;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FeedbackDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, KeyboardWatcher.OnKeyboardShowingListener {

    /**
     * These five are set by the view injector in onCreate and are null before ButterKnife.inject
     * runs and after reset.
     */
    BanEmojiEditText editText;
    LinearLayout etWrapper;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    ListView replyListView;
    AdapterEmptyView emptyView;

    /**
     * Replaced on each successful load and null until the first one; sendComment does nothing
     * while it is null, so a reply needs the item's id from a load.
     */
    FeedbackListRes.MyFeedback feedback;
    ReplyAdapter replyAdapter;

    /**
     * Header views are looked up in the inflated header in onCreate, not by the injector, because
     * they live in a list header row.
     */
    TextView parkNameView;
    TextView contentView;

    NoScrollGridView imageGrid;

    /**
     * Read from the "serializable_data" intent extra and passed unchanged to every detail fetch.
     */
    String feedbackId;


    /**
     * Posts the input text as a reply to the loaded feedback's id. Empty text only shows a toast.
     * The progress dialog is shown before the request and dismissed on both outcomes.
     */
    private void sendComment() {
        if (feedback == null) return;
        final String content = editText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入您的反馈信息");
            return;
        }
        showProgress("提交中...");
        DataApi.replyFeedback(feedback.id, content, new Callback<BaseResult>() {
            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                ToastUtil.showToastById(R.string.net_error_tip);
            }

            @Override
            public void onSuccess(BaseResult baseResult, Response response) {
                dismissProgress();
                // A null body or a false result counts as failure and keeps the typed text for a
                // retry; on success the input is cleared, the keyboard hidden and the whole item
                // reloaded so the new reply appears.
                if (baseResult != null && baseResult.result) {
                    editText.setText("");
                    ToastUtil.showToast("发送成功");
                    CommonUtils.hideKeyboard(FeedbackDetailActivity.this);
                    loadFeedback();
                } else {
                    ToastUtil.showToast("发送失败,请重试");
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        loadFeedback();
    }

    /**
     * Called by the injector's listeners for the back and send buttons; any other id falls through
     * and does nothing.
     */
    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.feedback_detail_comment_send:
                sendComment();
                break;
        }
    }

    /**
     * Puts the empty view into its loading state, then fetches the item. Both callbacks stop the
     * refresh spinner. Failure shows the network-error state, a false result the error state, and
     * a true result with no feedback the no-data state before the screen closes. A null body
     * returns after the spinner stops, leaving the loading state showing.
     */
    void loadFeedback() {
        emptyView.showLoading();
        emptyView.show();
        DataApi.fetchFeedbackDetail(feedbackId, new Callback<FeedbackListRes>() {
            @Override
            public void onFailure(HttpError error) {
                swipeRefreshLayout.setRefreshing(false);
                emptyView.showNetError();
                ToastUtil.showToastById(R.string.net_error_tip);
            }

            @Override
            public void onSuccess(FeedbackListRes feedbackListRes, Response response) {
                swipeRefreshLayout.setRefreshing(false);
                if (feedbackListRes == null) return;
                if (feedbackListRes.result) {
                    feedback = feedbackListRes.feedback;
                    if (feedback != null) {
                        emptyView.hide();
                        parkNameView.setText("写字楼: " + feedback.parkName);
                        contentView.setText(feedback.content);
                        if (!TextUtils.isEmpty(feedback.filePath)) {
                            // filePath holds comma-separated paths. Example: "a.jpg,,b.jpg" splits
                            // into three entries, giving the base file server plus "a.jpg", null,
                            // and the base plus "b.jpg". String.split drops trailing empty pieces,
                            // so "a.jpg," yields one entry.
                            String[] imgUrls = feedback.filePath.split(",");
                            // A non-empty string splits to zero entries only when every piece is
                            // empty, as with ","; returning here leaves the grid and the reply
                            // list as they were.
                            if (imgUrls.length == 0) return;
                            List<String> urlsList = new ArrayList();
                            for (String imgUrl : imgUrls) {
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    // relative paths are served from the file server
                                    if (!imgUrl.startsWith("http")) {
                                        imgUrl = Global.getBaseFileServer() + imgUrl;
                                    }
                                } else {
                                    // Blank entries are kept as null so grid positions still match
                                    // the list, and ImageGridAdapter's click handler ignores them.
                                    imgUrl = null;
                                }
                                Timber.d(imgUrl);
                                urlsList.add(imgUrl);
                            }
                            imageGrid.setAdapter(new ImageGridAdapter(FeedbackDetailActivity.this, urlsList));
                        } else {
                            imageGrid.setVisibility(View.GONE);
                        }
                        // Without a reply list the adapter keeps its current items and only
                        // redraws.
                        if (feedback.replyList != null) {
                            replyAdapter.setItems3(feedback.replyList);
                        } else {
                            replyAdapter.notifyDataSetChanged();
                        }
                    } else {
                        emptyView.showNoData();
                        ToastUtil.showToast("请求出错或当前问题已不存在");
                        // finish runs 1000 ms later, after the toast has been shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                } else {
                    emptyView.showError();
                }
            }
        });
    }


    /**
     * Written by the watcher callbacks and read in dispatchTouchEvent; keyboardHeight keeps its
     * last reported value after the keyboard hides.
     */
    private KeyboardWatcher keyboardWatcher;
    private boolean keyboardShowing;
    private int keyboardHeight;

    @Override
    public void onKeyboardShown(int height) {
        keyboardShowing = true;
        keyboardHeight = height;
        Timber.d("onKeyboardShowing: " + height);
    }

    @Override
    public void onKeyboardHidden() {
        keyboardShowing = false;
        Timber.d("onKeyboardClosed");
    }

    /**
     * Example: screen height 1920, keyboard 800 and wrapper 120 give l = 1000. A down touch at y =
     * 600 hides the keyboard and returns true, so views below never receive it; a touch at y =
     * 1100, on the input bar, passes through to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // while the keyboard is up, a touch above the input bar closes it
        if (keyboardShowing) {
            int l = UIUtil.getScreenHeight(this) - keyboardHeight -
                    etWrapper.getHeight();
            Timber.d("点击有效区域高度:" + l);
            Timber.d(ev.getX() + " / " + ev.getY());
            if ((ev.getY() < l)
                    && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            CommonUtils.hideKeyboard(this);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Order matters here: setContentView must precede inject, inject must precede any use of the
     * bound fields, and the header is added before setAdapter. loadFeedback runs last, once the
     * views and adapter exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.topbar_2));

        setContentView(R.layout.activity_feed_detail);
        ButterKnife.inject(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The watcher is attached to the reply list and stopped in onDestroy.
        keyboardWatcher = new KeyboardWatcher(this, replyListView);
        keyboardWatcher.setOnKeyboardShowingListener(this);
        feedbackId = getIntent().getStringExtra("serializable_data");

        View header = getLayoutInflater().inflate(R.layout.header_feedback_detail, null);
        parkNameView = (TextView) header.findViewById(R.id.cc_feedback_detail_park_tv);
        contentView = (TextView) header.findViewById(R.id.content);
        imageGrid = (NoScrollGridView) header.findViewById(R.id.cc_feedback_detail_image_grid);

        replyListView.addHeaderView(header);
        replyAdapter = new ReplyAdapter(this);
        replyListView.setAdapter(replyAdapter);

        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                loadFeedback();
            }
        });

        // Only warns at 150 or more characters; it does not cut the text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().length() >= 150) {
                    ToastUtil.showToast("最多只能输入150字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadFeedback();
    }


    /**
     * Stops the keyboard watcher before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (keyboardWatcher != null) {
            keyboardWatcher.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds each reply's text. System replies get the blue colour and a prefix, others the
     * subtitle colour; both branches set the colour because a recycled row keeps its previous one.
     */
    static class ReplyAdapter extends LazyBaseAdapter<FeedbackListRes.Reply> {
        public ReplyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_feedback_reply_list;
        }

        @Override
        public View bindView(ViewHolder holder, int i) {
            TextView content = (TextView) holder.findView(R.id.content);
            FeedbackListRes.Reply reply = getItem(i);
            if (reply.isSystem()) {
                content.setTextColor(context.getResources().getColor(R.color.blue_cc));
                content.setText("回复: " + reply.replyContent);
            } else {
                content.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
                content.setText(reply.replyContent);
            }
            return holder.itemView;
        }
    }

    /**
     * Loads each URL with Picasso, tagged with the context so loads can be paused or cancelled by
     * tag. The same drawable serves as placeholder and error image, and a null url shows the
     * placeholder.
     */
    static class ImageGridAdapter extends LazyBaseAdapter<String> {
        public ImageGridAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_topic_item_imagegrid;
        }

        @Override
        public View bindView(ViewHolder holder, int i) {
            final SquareView m = (SquareView) holder.findView(R.id.icon_in_grid);
            final String url = getItem(i);
            Picasso.with(context).load(url)
                    .tag(context)
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid)
                    .into(m);
            // The listener is set again on each bind, so a recycled cell opens its current url.
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // A blank entry has a null url, so there is no image to open.
                    if (url == null) return;
                    ToActivity.openBigImage(context, Uri.parse(url));
                }
            });
            return holder.itemView;
        }
    }
}
