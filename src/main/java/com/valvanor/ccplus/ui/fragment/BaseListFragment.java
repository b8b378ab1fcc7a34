/*
 * Paged list base. Pages come from CCPlusAPI.postForm, using the API name, form parameters and
 * model class supplied by the subclass, and each result goes to handleData. onCreateView injects
 * the views, registers with EventBus, reads the current park id, and wraps the subclass adapter
 * with a divider, subclass headers and a loading footer. BaseDelayFragment then calls initData,
 * which loads page 1. Pull-to-refresh and park-change events also reload page 1, and scrolling to
 * the bottom requests the next page. The footer state is what keeps requests from overlapping.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.ButterKnife;

import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.RecyclerOnScrollListener;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public abstract class BaseListFragment<T> extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {


    MultiSwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;

    protected LoadingFooter loadingFooter;

    protected android.support.v7.widget.RecyclerView.Adapter adapter;

    /**
     * loadNextPage asks for currentPage + 1. This class only moves the counter back after a failed
     * request, so advancing it is up to subclasses.
     */
    protected int currentPage = 1; // current page

    /**
     * Compared with the id in ParkRefreshEvent to decide whether the list must reload.
     */
    protected String currentId;

    /**
     * Set after the first network-error toast and never cleared in this class, so later failures
     * stay silent.
     */
    protected boolean netErrorShown;

    LinearLayoutManager layoutManager;

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollDistance(int dx, int dy) {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onBottom() {
            // Loading blocks a second request while one is in flight, and TheEnd blocks after the
            // last page. Error does not block, so scrolling again retries a failed page.
            if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd || loadingFooter.getState() == LoadingFooter.State.None) {
                return;
            }
            Timber.d("到底了");
            loadNextPage();
        }
    };

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    /**
     * Does nothing before onCreateView has created the layout manager.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), null);
        ButterKnife.inject(this, rootView);

        // register for EventBus events
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // current park id
        currentId = PrefUtil.getCurrentPark().id;

        // Runs after injection and before the rest of the setup, so subclasses can use the
        // injected views here.
        initViews();

        setupSwipeRefresh(swipeRefreshLayout);

        // Must exist before any load, since loadFirstPage and the scroll listener both read its
        // state.
        loadingFooter = new LoadingFooter(getActivity());

        adapter = createAdapter();

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // The divider is added as the first header, subclass headers follow, and the loading
        // footer goes last.
        HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        if (shouldShowDivider()) {
            View divider = new View(getActivity());
            divider.setBackgroundColor(getResources().getColor(R.color.window_b));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.activities_search_gap));
            divider.setLayoutParams(params);
            headerAndFooterRecyclerViewAdapter.addHeaderView(divider);
        }

        addHeaderViews(inflater, headerAndFooterRecyclerViewAdapter);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View footerView = loadingFooter.getFooterView();
        footerView.setLayoutParams(params);
        headerAndFooterRecyclerViewAdapter.addFooterView(footerView);

        recyclerView.addOnScrollListener(scrollListener);
        scrollListener.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);
        // The default of null adds no decoration.
        if (getItemDecoration() != null) {
            recyclerView.addItemDecoration(getItemDecoration());
        }
        return rootView;
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected void addHeaderViews(LayoutInflater inflater, HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter) {

    }

    @Override
    public void onDestroy() {
        // unregister from EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // unregister from EventBus
        EventBus.getDefault().unregister(this);
    }

    public void setupSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    protected void initViews() {
    }

    /**
     * 切换园区之后重新加载第一页
     *
     * @param event park was changed
     */
    public void onEventMainThread(ParkRefreshEvent event) {
        // Reacts only to change events that carry data. A null id counts as "1": for example, with
        // currentId "3" the ids become different and page 1 reloads, while the same id causes no
        // reload.
        if (event != null && ParkRefreshEvent.Type.change == event.type) {
            if (event.data != null) {
                Timber.d(event.data.id);
                String id = event.data.id != null ? event.data.id : "1";
                if (!currentId.equals(id)) {
                    currentId = id;
                    Timber.d("onEventMainThread: " + currentId);
                    loadFirstPage();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {
        // Marking the status as loading keeps BaseDelayFragment from starting the load again while
        // it runs. Nothing here marks success, so that is left to subclasses.
        setInitStatus(InitStatus.loading);
        loadFirstPage();
    }

    protected void loadNextPage() {
        Timber.d("mPage: " + currentPage);
        Timber.d("TotalPages: " + getTotalPages());
        // For example, with currentPage 3 and 3 total pages, 4 > 3 gives TheEnd and sends no
        // request. With 0 total pages, the first next-page request already ends.
        if ((currentPage + 1) > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.d("TheEnd");
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadPage(currentPage + 1);
    }

    protected void loadFirstPage() {

        // Setting the footer to Loading during a refresh also makes onBottom ignore the bottom
        // edge.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadPage(1);
    }

    protected void loadPage(final int page) {
        // Page 1 counts as the first page whether the load came from initData, a pull-to-refresh
        // or a park change.
        final boolean firstPage = page == 1;
        Timber.d("loadData : page = " + page);

        CCPlusAPI.getInstance().postForm(new Callback<T>() {
            @Override
            public void onFailure(HttpError error) {
                error.printStackTrace();
                if (!netErrorShown) {
                    ToastUtil.showToastById(R.string.net_error_tip);
                    netErrorShown = true;
                }
                // A failed first page stops the spinner and sets failed, so the next resume or
                // visibility change retries it. It resets the footer and calls the subclass hook.
                if (firstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    setInitStatus(InitStatus.failed);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    onLoadFailed(page);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Error);
                    // A subclass that advanced the counter before the request asks for this page again.
                    if (currentPage == page) {
                        // For example, if page 4 fails while currentPage is 4, the counter drops
                        // to 3, and the next bottom scroll asks for page 4 again.
                        currentPage = page - 1;
                    }
                }
            }

            @Override
            public void onSuccess(T t, Response response) {
                if (firstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    // A later page sets the footer to Idle after 1500 ms rather than at once,
                    // while the first page resets it immediately.
                    loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1500L);
                }
                // Runs after the footer update on both paths. Storing the items, advancing
                // currentPage and marking success are all left to the subclass.
                handleData(t);
            }
        }, getApiName(), buildParams(page), getModelClass());
    }

    /**
     * Called only when page 1 fails; later pages use the footer's Error state instead.
     */
    protected void onLoadFailed(int page) {

    }

    /**
     * The default of true adds a gap view in the window_b color as the first header.
     */
    protected boolean shouldShowDivider() {
        return true;
    }

    protected abstract FormEncodingBuilder buildParams(int page);

    protected abstract int getLayoutId();

    /**
     * Passed to postForm alongside a callback typed T, and the parsed result reaches handleData as
     * T.
     */
    protected abstract Class getModelClass();

    protected abstract void handleData(T data);

    /**
     * Read on every loadNextPage call to decide between sending a request and showing TheEnd.
     */
    protected abstract int getTotalPages();

    protected abstract String getApiName();

    /**
     * Called once in onCreateView, and the result is wrapped in the header-and-footer adapter.
     */
    protected abstract android.support.v7.widget.RecyclerView.Adapter createAdapter();
}
