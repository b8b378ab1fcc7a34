/*
 * Shows a paged, two-column staggered feed of topics, pulled to refresh and loaded further on
 * reaching the bottom. Each page request goes through DataApi.fetchTopicFeed. Its callback sets
 * the footer state and passes the response to handleResponse, which updates the adapter,
 * currentPage, totalPages and the footer, then caches the response on a background executor under
 * a URL-like key. A failed first page falls back to that cache, and some topic types show the
 * cached page before fetching. EventBus events reload the feed or patch single items, from
 * registration in onCreateView until onDetach.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalnotix.recyclermod.ExStaggeredGridLayoutManager;
import com.jalnotix.recyclermod.FooterViewStateUtils;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.HeaderSpanSizeLookup;
import com.jalnotix.recyclermod.RecyclerOnScrollListener;
import com.jalnotix.recyclermod.widget.LoadingFooter;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ImageUploadEvent;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.model.WaterFallResp;
import com.valvanor.ccplus.ui.adapter.WaterFallAdapter;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * 瀑布流fragment
 */
public class WaterFallFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 分享类型枚举
     */
    public static enum TopicType {
        /**
         * name() of each constant is sent as the feed's type parameter and is part of the cache
         * key, so renaming a constant changes both.
         */
        guanzhu,   //用户关注
        zhuanti,   //专题
        huati,    //话题
        activity, //活动
        dynamic,  // 我的动态
        commented, // 评论过的动态
        praised,  // 赞过的动态
        shoucang
    }

    /**
     * These three fields are assigned directly by WaterFallFragment$$ViewInjector and nulled in
     * its reset, so they must stay visible to that class.
     */
    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    AdapterEmptyView emptyView;
    WaterFallAdapter adapter;
    HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter;

    /**
     * Page numbers start at 1. The value changes only when a response arrives, and next-page loads
     * always request currentPage + 1.
     */
    int currentPage = 1;
    /**
     * Stays 0 until the first response, so a bottom-reached load before then goes to TheEnd (1 + 1
     * > 0).
     */
    int totalPages;

    private String currentUserId;
    private TopicType topicType;
    private String subjectId;
    private String userId;
    /**
     * Limits the network-error toast to once per fragment instance, because the shown code never
     * sets it back to false.
     */
    private boolean netErrorToasted;

    /**
     * Any of the three values may be null. onCreateView reads them back under the same keys,
     * "type", "subjectId" and "userId".
     */
    public static WaterFallFragment newInstance(TopicType type, String subjectId, String userId) {
        WaterFallFragment fragment = new WaterFallFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("subjectId", subjectId);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null topicType shows the generic no-news text. Each enum constant has its own case, so
     * every type shows a message.
     */
    private void showEmptyMessage(AdapterEmptyView emptyView) {
        if (topicType == null) {
            emptyView.showMessage(getString(R.string.no_news));
            return;
        }
        switch (topicType) {
            case guanzhu:
                emptyView.showMessage(getString(R.string.you_havenot_followed_any_user));
                break;
            case zhuanti:
                emptyView.showMessage(getString(R.string.no_news));
                break;
            case huati:
                emptyView.showMessage(getString(R.string.no_news));
                break;
            case activity:
                emptyView.showMessage(getString(R.string.no_news));
                break;
            case dynamic:
                emptyView.showMessage(getString(R.string.no_news));
                break;
            case commented:
                emptyView.showMessage("还没有评论过新鲜事~");
                break;
            case praised:
                emptyView.showMessage("还没有赞过新鲜事~");
                break;
            case shoucang:
                emptyView.showMessage(getString(R.string.no_data_found));
                break;
        }
    }

    /**
     * With no arguments topicType stays null: requests send a null type name, and initData tries
     * the cache before fetching.
     */
    public static WaterFallFragment newEmptyInstance() {
        return new WaterFallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_item, container, false);
        // Must come before initViews, which uses the injected views.
        ButterKnife.inject(this, view);
        //如果没有注册过就注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle args = getArguments();
        if (args != null) {
            topicType = (TopicType) args.getSerializable("type");
            subjectId = args.getString("subjectId");
            userId = args.getString("userId");
        }
        // Seeds the id from the stored current park. A ParkRefreshEvent can replace it later.
        currentUserId = PrefUtil.getCurrentPark().id;
        Timber.d("mTopicType: " + topicType);
        initViews();
        return view;
    }

    /**
     * 离开fragment的时候反注册eventbus
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A successful upload reloads from page 1 so the new item appears. A failed or null event is
     * ignored.
     */
    public void onEventMainThread(ImageUploadEvent event) {
        if (event != null && event.isSucceed) {
            Timber.d("ImageUploadEvent: " + event.toJson());
            loadFirstPage();
        }
    }

    // 切换小区的时候
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event == null
                || !ParkRefreshEvent.Type.change.equals(event.type)
                || event.data == null) {
            return;
        }
        // A null park id falls back to "1". If the id is the one already in use, nothing reloads.
        String newUserId = event.data.id != null ? event.data.id : "1";
        if (getCurrentUserId().equals(newUserId)) {
            return;
        }
        setCurrentUserId(newUserId);
        Timber.d("onEventMainThread: " + newUserId + "  mTopicType：" + topicType);
        // Only the null and guanzhu types reload at once. For other types the new id only takes
        // effect on their next request.
        if (topicType == null || topicType == TopicType.guanzhu) {
            if (adapter != null) {
                // Removes the footer and old items first, so the previous park's feed doesn't stay
                // on screen while page 1 loads.
                FooterViewStateUtils.removeFooterView(recyclerView);
                adapter.clear();
            }
            loadFirstPage();
        }
    }

    public void onEventMainThread(TopicEvent event) {
        if (event == null) return;
        // Only refresh and delete are handled. A refresh updates the matching item in place, and a
        // delete removes it by id, with no network request.
        switch (event.type) {
            case refresh:
                if (adapter != null) {
                    adapter.updateFromEvent(event);
                }
                break;
            case delete:
                //删除
                if (adapter != null) {
                    adapter.removeById(event.id);
                }
                break;
        }
    }


    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollDistance(int dx, int dy) {
        }

        @Override
        public void onBottom() {
            // Skipping while Loading prevents duplicate requests for the same page. Skipping on
            // TheEnd stops requests past the last page.
            LoadingFooter.State state = FooterViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                Timber.d("the state is Loading or END or ...");
                return;
            } else {
                Timber.d(" Loading Next Page  ...");
                loadNextPage();
            }
        }

        @Override
        public void onHide() {

        }

        @Override
        public void onShow() {

        }
    };

    private void initViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The feed adapter is wrapped by the header/footer adapter, and the empty view and the
        // RecyclerView both use the wrapper.
        adapter = new WaterFallAdapter(null, recyclerView, getActivity());
        headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        headerAndFooterAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(headerAndFooterAdapter);

        //添加item分割线
        final WaterFallAdapter.SpacesItemDecoration decoration
                = new WaterFallAdapter.SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.cc3_waterfall_gap));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(null);
        ExStaggeredGridLayoutManager layoutManager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The span lookup is built on the wrapper, whose positions include the header and footer
        // rows, with the layout's span count of 2.
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount()));

        //在瀑布流中，触底自动加载更多
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        scrollListener.setSwipeRefreshLayout(swipeRefreshLayout);

        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Only the error and netError states retry on click, through a fresh page-1 load.
                // A click in any other state does nothing.
                if (emptyView.getState() == AdapterEmptyView.State.error
                        || emptyView.getState() == AdapterEmptyView.State.netError) {
                    emptyView.showLoading();
                    emptyView.show();
                    loadFirstPage();
                }
            }
        });
    }

    private void loadFirstPage() {
        // Sets the footer to Loading before the request, which also makes onBottom ignore the
        // bottom while page 1 is in flight.
        FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
        loadPage(1);
    }

    protected void loadNextPage() {
        Timber.d("mPage: " + currentPage);
        Timber.d("TotalPages: " + totalPages);
        // For example, with currentPage 3 and totalPages 3 the check 4 > 3 sets TheEnd and sends
        // nothing. With currentPage 2 the footer shows Loading and page 3 is requested.
        if (currentPage + 1 > totalPages) {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
            Timber.d("TheEnd");
        } else {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
            loadPage(currentPage + 1);
        }
    }

    private String getTopicTypeName() {
        return (topicType != null ? topicType.name() : null);
    }

    private void loadPage(final int page) {
        // Captured so that both callbacks know whether this was a refresh of page 1 or a
        // load-more.
        final boolean firstPage = page == 1;
        DataApi.fetchTopicFeed(currentUserId, getTopicTypeName(),
                subjectId, userId, page, new Callback<WaterFallResp>() {
                    @Override
                    public void onFailure(HttpError e) {
                        if (!netErrorToasted) {
                            ToastUtil.showToastById(R.string.net_error_tip);
                            netErrorToasted = true;
                        }
                        // On a failed first page the spinner stops, the network-error empty view
                        // and failed status show, and the footer resets to Normal. Then the cached
                        // page 1, if any, is shown through handleResponse.
                        if (firstPage) {
                            swipeRefreshLayout.setRefreshing(false);
                            emptyView.showNetError();
                            setInitStatus(InitStatus.failed);
                            FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                            loadFromLocal(page);
                        } else {
                            // currentPage is unchanged after a failed load-more, so the retry
                            // footer asks for the same page again.
                            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10,
                                    LoadingFooter.State.NetWorkError, retryClickListener);
                        }
                    }

                    @Override
                    public void onSuccess(WaterFallResp resp, Response response) {
                        // On page 1 the spinner always stops. On a later page a null or
                        // unsuccessful body sets the retry footer, and handleResponse then shows
                        // the error state.
                        if (firstPage) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else if (resp == null || !resp.result) {
                            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10,
                                    LoadingFooter.State.NetWorkError, retryClickListener);
                        }
                        WaterFallFragment.this.handleResponse(resp);
                    }
                }
        );
    }

    /**
     * Requests currentPage + 1, which is the page that failed, because currentPage only moves
     * forward on a successful response.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
            loadPage(currentPage + 1);
        }
    };

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    public void handleResponse(final WaterFallResp resp) {
        // Skips all view updates once the hosting activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (resp == null || !resp.result) {
            //非正常返回
            emptyView.showError();
            setInitStatus(InitStatus.failed);
            return;
        }
        Timber.d(resp.toJson());
        // The page comes from the response, not the request, so the page-1 branch below depends on
        // the server's currentPage.
        currentPage = resp.currentPage;
        totalPages = resp.totalPages;
        adapter.setBaseUrl(resp.filePreviewUrl);
        if (currentPage == 1) {
            //第一页
            setInitStatus(InitStatus.success);
            // Only a non-null, empty list counts as no data. A null list goes to setItems.
            if (resp.list != null && resp.list.size() == 0) {
                //暂无数据
                FooterViewStateUtils.removeFooterView(recyclerView);
                adapter.clear();
                showEmptyMessage(emptyView);
                // Status ends as idle for an empty result, after briefly being success.
                setInitStatus(InitStatus.idle);
            } else {
                adapter.setItems(resp.list);
                FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Normal, null);
                // When page 1 is also the last page (for example totalPages 1), the footer is set
                // to Normal and then straight away to TheEnd.
                if (currentPage == totalPages) {
                    FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        } else {
            //加载更多
            adapter.appendItems(resp.list);
            // After new items are appended the footer goes back to Normal, or to TheEnd below if
            // this was the last page.
            FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal, 1000L);
            if (currentPage == totalPages) {
                FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
            }
        }
        // The cache write runs on the app executor, off the main thread. The key must match the
        // one in loadFromLocal and initData exactly, and a null subjectId, userId or type becomes
        // the text "null" in it.
        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                resp.store2Local(getRequestUrl() + "?page=" + currentPage
                        + "&type=" + getTopicTypeName()
                        + "&subjectId=" + subjectId
                        + "&userId=" + userId);
            }
        });
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Builds the same cache key as handleResponse for the given page. If nothing is cached, the
     * screen is left as it is.
     */
    protected void loadFromLocal(int page) {
        WaterFallResp resp = WaterFallResp.fromLocal(getRequestUrl() + "?page=" + page
                + "&type=" + getTopicTypeName()
                + "&subjectId=" + subjectId
                + "&userId=" + userId);
        if (resp != null) {
            handleResponse(resp);
        }
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    @Override
    public void initData() {
        // 先从缓存获取第一页，更新adapter后再刷新
        boolean fetchDirectly = topicType != null
                && topicType != TopicType.guanzhu
                && topicType != TopicType.dynamic
                && topicType != TopicType.commented
                && topicType != TopicType.praised;
        if (fetchDirectly) {
            Timber.d("直接网上拉取");
            loadFirstPage();
            return;
        }
        new AsyncTask<Void, Void, WaterFallResp>() {
            @Override
            protected WaterFallResp doInBackground(Void... params) {
                // Reads the cache for currentPage, which is still 1 unless a response has already
                // arrived.
                return WaterFallResp.fromLocal(getRequestUrl() + "?page=" + currentPage
                        + "&type=" + getTopicTypeName()
                        + "&subjectId=" + subjectId
                        + "&userId=" + userId);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the calling thread before the background read, so the loading status is
                // set before any result can arrive.
                setInitStatus(InitStatus.loading);
            }

            @Override
            protected void onPostExecute(WaterFallResp waterFallResp) {
                super.onPostExecute(waterFallResp);
                // On a cache hit the cached page is shown first and then onRefresh fetches a fresh
                // page 1. On a miss the network load starts at once.
                if (waterFallResp != null) {
                    handleResponse(waterFallResp);
                    onRefresh();
                } else {
                    loadFirstPage();
                }
            }
        }.executeOnExecutor(CCApp.getInstance().executor, new Void[0]);
    }

    /**
     * In the shown code this URL only serves as the base of the cache keys, since fetchTopicFeed
     * is not passed it.
     */
    protected String getRequestUrl() {
        return DataApi.baseApiUrl + "/topic/getNewThingList.json";
    }

}
