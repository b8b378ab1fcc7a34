/*
 * Shows a paged list of comments for one activity, lets the user post a comment or a reply, and
 * hides the keyboard when the user taps above the input bar. onCreate binds views, then init reads
 * the intent extras and wires the listeners, then loadFirstPage starts the first fetch. loadData's
 * callback replaces the list for page 1 or appends later pages and stores currentPage and
 * totalPages, which loadNextPage reads when the scroll listener sees the list bottom. The
 * LoadingFooter state gates scroll-triggered loads, and sendComment resets paging after a
 * successful post. KeyboardWatcher callbacks keep the keyboard flag and height that
 * dispatchTouchEvent uses.
 */
package com.valvanor.ccplus.ui.activitx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityCommentResp;
import com.valvanor.ccplus.model.ReplyResp;
import com.valvanor.ccplus.model.TopicComment;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.ActivityDetailAdapter;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.KeyboardWatcher;
import com.valvanor.ccplus.utils.ListViewUtils;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import timber.log.Timber;

public class AllActivityCommentActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        KeyboardWatcher.OnKeyboardShowingListener {

    /**
     * Filled by ButterKnife.inject in onCreate; they are null before that call.
     */
    MultiSwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    LinearLayout etWrapper;
    BanEmojiEditText commentEt;
    TextView sendTv;

    /*数据部分*/
    private LoadingFooter loadingFooter;
    /**
     * Both come from the last successful response; totalPages stays 0 until the first one arrives.
     */
    private int totalPages;
    private int currentPage = 1;
    private boolean isExpired;
    private boolean showKeyboard;
    private String activityId;
    private TopicComment parentComment;
    private ActivityDetailAdapter adapter;
    /**
     * Makes the failure toast appear only once per activity instance; later load failures stay
     * silent.
     */
    private boolean errorShown;

    private KeyboardWatcher keyboardWatcher;
    private boolean keyboardShowing;
    private int keyboardHeight;
    /**
     * Blocks a second save while one is in flight; both save callbacks clear it.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemBarTintManager tintManager = new SystemBarTintManager(AllActivityCommentActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.topbar_2));

        setContentView(R.layout.activity_all_activity_comment);
        // Must run before init, which dereferences listView, swipeRefreshLayout and commentEt.
        ButterKnife.inject(this);



        init();
        loadFirstPage();
    }

    private void init(){
        Intent intent = getIntent();
        isExpired = intent.getBooleanExtra("isExpired", false);
        showKeyboard = intent.getBooleanExtra("showKeyboard", false);
        activityId = intent.getStringExtra("activityId");
        // The reply target is read here but applied only after the listeners are set up (see the
        // null check further down).
        TopicComment t = (TopicComment)intent.getSerializableExtra("parentComment");

        // Reports keyboard show and hide to this activity; it is stopped in onDestroy.
        keyboardWatcher = new KeyboardWatcher(this, listView);
        keyboardWatcher.setOnKeyboardShowingListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);

        //初始化底部View
        loadingFooter = new LoadingFooter(this);
        loadingFooter.setNoDataText("暂无评论");
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listView.addFooterView(loadingFooter.getFooterView());

        //整个listview的数据项
        adapter = new ActivityDetailAdapter(this);
        adapter.setActivityId(activityId); //设置活动id
        listView.setAdapter(adapter);

        //listview的滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only a footer in a state other than Loading, TheEnd or None may start a load, so
                // one fetch runs at a time and nothing is fetched past the end or on an empty
                // list.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        ||loadingFooter.getState() == LoadingFooter.State.TheEnd
                        ||loadingFooter.getState() == LoadingFooter.State.None
                        ) {
                    return;
                }

                //最后一个完全可见项的索引 == 第一个可见的索引 + 可见的总数
                if ((firstVisibleItem + visibleItemCount >= totalItemCount) //到底了
                        && (totalItemCount != 0) //有有效数据项
                        && (totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()) //不止头和尾有数据项
                        && (listView.getCount() > 0) //当前数据项数量大于0
                        ) {
                    Timber.d("到底了");
                    loadNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses Picasso requests tagged with the MainActivity instance while flinging and
                // resumes them in every other scroll state.
                if (scrollState == SCROLL_STATE_FLING) {
                    Picasso.with(MainActivity.getInstance()).pauseTag(MainActivity.getInstance());
                } else {
                    Picasso.with(MainActivity.getInstance()).resumeTag(MainActivity.getInstance());
                }
            }
        });

        commentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns on every change once the text length is 150 or more; nothing here
                // truncates the text.
                if (commentEt.getText().length() >= 150) {
                    ToastUtil.showToast(getString(R.string.max_input_length));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}

        });

        if (t != null) {
            parentComment = t;
            Timber.d(t.toJson());
            commentEt.setHint(getString(R.string.reply) + t.authorNickName + ":");
        }
        //Only if activity is normal
        if(isExpired == false){
            if(showKeyboard){
                commentEt.setFocusable(true);
                commentEt.setFocusableInTouchMode (true);
                commentEt.requestFocus();

                CommonUtils.showKeyboardDelayed(this);
            }
        }

    }

    private int getTotalPages() {
        return this.totalPages;
    }

    @Override
    public void onRefresh() {
        //下拉头时调用
        loadFirstPage();
    }

    protected void loadData(final int mPage) {
        // The first-page flag comes from the requested page, while the replace-or-append choice
        // below uses resp.currentPage.
        final boolean isFirstPage = mPage == 1; //区分一下第一页

        Timber.d("loadData : page = " + mPage);
        DataApi.fetchActivityComments(activityId, "",
                mPage, new Callback<ActivityCommentResp>() {
                    @Override
                    public void onSuccess(final ActivityCommentResp resp, Response response) {

                        //如果是第一页则隐藏刷新Progress,
                        //加载更多就显示正在加载并在1.5秒后变为普通状态;让用户看得见
                        if (isFirstPage) {
                            swipeRefreshLayout.setRefreshing(false);
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1500);
                        }

                        // If resp is null or result is false, only the refresh spinner and footer
                        // change; the list and page counters keep their old values.
                        if(resp != null && resp.result){
                            Timber.d(resp.toJson());
                            currentPage = resp.currentPage;
                            totalPages = resp.totalPages;
                            adapter.setPhotoBaseUrl(resp.filePreviewUrl);

                            // Page 1 replaces all items. An empty list sets None, which stops
                            // scroll loads; with totalPages 1 it sets TheEnd. A null list skips
                            // the empty check and falls to the TheEnd test.
                            if (currentPage == 1) {
                                adapter.setItems3(resp.list);
                                // 要考虑此列表是否需要增长的情况
                                if ( resp.list!=null && resp.list.size()==0 ) {
                                    loadingFooter.setState(LoadingFooter.State.None);
                                } else {
                                    // 这个地方，通常有多少条数据时，比如10条，之后并不会再有数据，设定加载终点
                                    if (currentPage == totalPages) {
                                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                                    }
                                }
                            } else {
                                adapter.addItems(resp.list);
                                // Example: after page 3 of 3, TheEnd stops further scroll loads.
                                if (currentPage == totalPages) {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        error.printStackTrace();
                        if(!errorShown){
                            ToastUtil.showToastById(R.string.get_failed_please_check);
                            errorShown = true;
                        }

                        // Both branches return the footer to Idle after 1000 ms, so a scroll can
                        // retry the failed page; only page 1 also stops the refresh spinner.
                        if (isFirstPage) {
                            swipeRefreshLayout.setRefreshing(false);
                            loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1000);
                        } else {
                            loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1000);
                        }

                    }
                });
    }

    void sendComment(View v) {
        String content = commentEt.getText().toString();

        // An empty comment is rejected before the submitting check, so it shows a toast even while
        // a save is in flight.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastById(R.string.input_empty);
            return;
        }

        // parentId stays null for a top-level comment and is the reply target's id otherwise.
        String parentId = null;
        if (parentComment != null){
            parentId = parentComment.id;
        }

        // Taps while a save is in flight are silently ignored.
        if(!submitting){
            submitting = true;
            showProgress(R.string.loading);
            DataApi.saveActivityComment(activityId, parentId, content, new Callback<ReplyResp>() {

                @Override
                public void onFailure(HttpError error) {
                    submitting = false;
                    dismissProgress();
                    error.printStackTrace();
                    ToastUtil.showToastById(R.string.get_failed_please_check);
                }

                @Override
                public void onSuccess(ReplyResp resp, Response response) {
                    submitting = false;
                    dismissProgress();
                    if (resp != null ) {
                        // On success the input is cleared and the list is replaced with
                        // resp.commentList from page 1, then scrolled to the top; totalPages keeps
                        // its previous value for later loadNextPage checks.
                        if(resp.result){
                            commentEt.setText("");
                            currentPage = 1;
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            adapter.setItems3(resp.commentList);
                            ListViewUtils.scrollToTop(listView);
                        }else{
                            ToastUtil.showToastById(R.string.failed);
                        }
                    } else {
                        ToastUtil.showToastById(R.string.failed);
                    }
                }
            });
        }

    }

    /**
     * A null target is ignored. Otherwise the method clears the input, makes the target the parent
     * for the next sendComment, shows its nickname in the hint, and focuses the field with the
     * keyboard; unlike init, it does not check isExpired.
     */
    public void setReplyTarget(TopicComment target) {
        if (target != null) {
            commentEt.setText("");//回复别人的时候清空输入框

            parentComment = target;
            Timber.d(target.toJson());
            commentEt.setHint(getString(R.string.reply) + target.authorNickName + ":");
            commentEt.setFocusable(true);
            commentEt.setFocusableInTouchMode (true);
            commentEt.requestFocus();

            CommonUtils.showKeyboardDelayed(this);
        }
    }

    protected void loadNextPage() {
        Timber.d("mPage: " + currentPage);
        Timber.d("TotalPages: " + getTotalPages());
        // Example: with currentPage 2 and totalPages 2, page 3 exceeds the total, so the footer
        // becomes TheEnd; with totalPages 3 it becomes Loading and page 3 is fetched.
        if (currentPage + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.d("TheEnd");
        } else {
            // 加载下一页,当前页+1
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadData(currentPage + 1);
        }
    }

    /**Watch keyboard focus*/
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // The height is kept for dispatchTouchEvent's hit area.
        keyboardShowing = true;
        this.keyboardHeight = keyboardHeight;
        Timber.d("onKeyboardShowing: " + keyboardHeight);
    }

    @Override
    public void onKeyboardHidden() {
        keyboardShowing = false;
        Timber.d("onKeyboardClosed");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(keyboardShowing){
            // The tappable area ends above the keyboard and the input bar. Example: screen height
            // 1920, keyboard 800 and wrapper 120 give validHeight 1000.
            int _keyboardTop = UIUtil.getScreenHeight(this) - keyboardHeight;
            int validHeight = _keyboardTop - etWrapper.getHeight();

            Timber.d("点击有效区域高度:" + validHeight);
            Timber.d(ev.getX() + " / " + ev.getY());
            // A down or outside touch above that line hides the keyboard and is consumed, so the
            // list underneath does not react to it; touches on the input bar pass through.
            if (ev.getY() < validHeight
                    && (ev.getAction() == MotionEvent.ACTION_DOWN ||  ev.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                CommonUtils.hideKeyboard(AllActivityCommentActivity.this);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Every way of closing this screen goes through here, so the caller always receives
        // RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    void onBackClicked(View v) {
        // Only the toolbar back id closes the screen; any other view id does nothing.
        switch (v.getId()){
            case R.id.yg_toolsbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (keyboardWatcher != null) {
            // The watcher is stopped before super.onDestroy so it no longer calls back into this
            // activity.
            keyboardWatcher.stop();
        }
        super.onDestroy();
    }

    /**
     * 加载第一页数据
     */
    protected void loadFirstPage() {
        // Setting Loading first keeps the scroll listener from starting another fetch while page 1
        // is in flight.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadData(1);
    }

}
