/*
 * Abstract base for paged list screens. onCreate injects the views, lets the subclass set them up,
 * wires the swipe-refresh listener, a footer and a scroll listener, and then loads page 1.
 * Scrolling to the end calls loadNextPage, which stops at totalPages; loadData fetches getApiUrl()
 * parsed as getResponseClass() and hands the result to onDataLoaded. The page field and the footer
 * state are shared by these paths: while the footer is Loading, onScroll requests nothing more
 * until the callbacks return it to Idle.
 */
package com.valvanor.ccplus.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

/**
 * 列表所在的activity
 */
public abstract class BaseListActivity<T extends Object> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public TitleBar titleBar;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    ListView listView;

    protected LazyBaseAdapter adapter;
    protected LoadingFooter loadingFooter;
    /**
     * Number of the page last requested; refresh resets it to 1.
     */
    protected int page = 1;

    /**
     * Starts at 0, so unless it is assigned, the first scroll to the bottom shows TheEnd instead
     * of loading page 2.
     */
    protected int totalPages;

    /**
     * Set on the first failed request and never cleared, so the failure toast appears at most once
     * per activity instance.
     */
    private boolean errorToastShown;

    @Override
    public void onRefresh() {
        //重置,表示当前是请求的第1页数据
        refresh();
    }

    protected abstract boolean hasLightTitleBar();

    protected abstract void onItemSelected(Object object);

    protected abstract void initView();

    protected abstract String getApiUrl();

    protected abstract LazyBaseAdapter createAdapter();
    /**
     * 返回的结果类型
     */
    protected abstract Class getResponseClass();

    /**
     * 数据加载完毕的回调
     *
     * @param data
     */
    protected abstract void onDataLoaded(T data);


    protected void loadData(int page) {
        // Page 1 means a pull-to-refresh or the initial load, which also stops the swipe spinner;
        // any later page only updates the footer.
        final boolean refreshing = page == 1;
        Timber.d("loadData : page = " + page);
        CCPlusAPI.getInstance().getByPath(
                new Callback<T>() {
                    @Override
                    public void onFailure(HttpError error) {
                        error.printStackTrace();
                        if (!errorToastShown) {
                            ToastUtil.showToastById(R.string.get_failed_please_check);
                            errorToastShown = true;
                        }
                        if (refreshing) {
                            swipeRefreshLayout.setRefreshing(false);
                            loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1000L);
                        } else {
                            // Steps back only if no other request has changed page meanwhile; e.g.
                            // a request for page 3 fails while page is still 3, so page returns to
                            // 2 and the next scroll asks for page 3 again.
                            if (BaseListActivity.this.page == page) BaseListActivity.this.page--;
                            loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1000L);
                        }
                    }

                    @Override
                    public void onSuccess(T data, Response response) {
                        // On refresh the footer goes Idle at once; after a next-page load it turns
                        // Idle only after 1.5 s.
                        if (refreshing) {
                            swipeRefreshLayout.setRefreshing(false);
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1500L);
                        }
                        onDataLoaded(data);
                    }
                },
                getApiUrl(),
                getResponseClass()
        );
    }


    /**
     * 展示后面一页
     */
    protected void loadNextPage() {
        Timber.d("mPage: " + page);
        Timber.d("TotalPages: " + getTotalPages());
        // E.g. page 3 of 3 gives 4 > 3, so the footer shows TheEnd and no request is made.
        if (page + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.d("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            // Increments before the request; a failed request steps the counter back so the next
            // scroll asks for the same page again.
            loadData(++page);
        }
    }


    /**
     * Sets the footer to Loading first, so onScroll ignores the list while page 1 is in flight.
     */
    protected void refresh() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        page = 1;
        loadData(page);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = adapter.getItem(position);
            onItemSelected(object);
        }
    };

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and getTransparentFlag returns false, so BaseActivity does
        // not apply its transparent status bar on top.
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_topics);
        ButterKnife.inject(this);

        // Called after injection so the subclass can use the bound views, and before the adapter
        // is created.
        initView();


        if (hasLightTitleBar()) {
            titleBar.showBottomLine(true);
            titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
            titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
            titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
            titleBar.getLeftTv().setText(getString(R.string.cancel));
            UIUtil.setDrawableLeft(BaseListActivity.this, titleBar.getLeftTv(), 0);

        }

        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The footer must exist before refresh() and the scroll listener use it.
        loadingFooter = new LoadingFooter(this);
        listView.addFooterView(loadingFooter.getFooterView());
        listView.setOnItemClickListener(onItemClickListener);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑动的时候,停止加载图片
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Pauses Picasso requests tagged with MainActivity's instance while flinging,
                    // and resumes them for any other scroll state.
                    Picasso.with(MainActivity.getInstance()).pauseTag(MainActivity.getInstance());
                } else {
                    Picasso.with(MainActivity.getInstance()).resumeTag(MainActivity.getInstance());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || loadingFooter.getState() == LoadingFooter.State.None) {
                    return;
                }
                // Loads the next page when the last row is visible and the list holds rows beyond
                // its header and footer views; e.g. with only the footer present, totalItemCount
                // equals the footer count and nothing loads.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && listView.getCount() > 0) {
                    Timber.d("到底了");
                    loadNextPage();
                }
            }

        });
        refresh();
    }


    private int getTotalPages() {
        return totalPages;
    }


}
