/*
 * Shows a two-column staggered grid of items fetched from DataApi for the current park and for the
 * bundle id passed in the fragment's arguments, with pull-to-refresh and load-more-on-scroll.
 * Pages start at 1. refreshData resets currentPage and reloads page 1, while reaching the bottom
 * calls loadNextPage, which increments currentPage before requesting it. onResultLoaded then reads
 * that shared currentPage to decide whether to replace or append items. It also moves the loading
 * footer between Normal, Loading, TheEnd and NetWorkError. onCreateView must bind views and read
 * arguments before setupRecyclerView runs, and EventBus events trigger a reload or change single
 * items in place.
 */
package com.valvanor.ccplus.ui.hawkeye;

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
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ImageUploadEvent;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.model.WaterFallResp;
import com.valvanor.ccplus.ui.adapter.WaterFallAdapter;
import com.valvanor.ccplus.ui.fragment.BaseDelayFragment;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * 瀑布流
 */
public class HawkWaterFallFragment extends BaseDelayFragment
        implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Set by the view injector in onCreateView; null before that and after the injector's reset.
     */
    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    AdapterEmptyView emptyView;

    WaterFallAdapter adapter;
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    /**
     * 1-based number of the page most recently requested; loadNextPage advances it before the
     * request goes out, so callbacks see the page being loaded.
     */
    int currentPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until one arrives, so loadNextPage
     * shows TheEnd at once (1 + 1 > 0).
     */
    int totalPages;

    /**
     * Limits the network-error toast to one per fragment instance; once set it stays set.
     */
    private boolean netErrorShown;

    /**
     * Read from the "id" argument in onCreateView and sent with every list request.
     */
    private String bundleId;

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {

        @Override
        public void onHide() {

        }

        @Override
        public void onScrollDistance(int dx, int dy) {

        }

        @Override
        public void onShow() {

        }

        // Skips while a load is in flight, after the last page, or while the retry footer is
        // showing, so repeated bottom events don't send duplicate or out-of-order requests.
        @Override
        public void onBottom() {
            LoadingFooter.State state = FooterViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd
                    || state == LoadingFooter.State.NetWorkError) {
                Timber.d("the state is Loading or END or ...");
            } else {
                Timber.d(" Loading Next Page  ...");
                loadNextPage();
            }
        }
    };

    /**
     * Retries currentPage without advancing it, because loadNextPage had already incremented it
     * before the failed request; for example, if page 3 fails, a tap reloads page 3.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView , 10 , LoadingFooter.State.Loading , null);
            loadPage(currentPage);
        }
    };

    /**
     * Stores bundleId in the fragment arguments under "id", which onCreateView reads back.
     */
    public static HawkWaterFallFragment newInstance(String bundleId) {
        HawkWaterFallFragment info = new HawkWaterFallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id" , bundleId);
        info.setArguments(bundle);
        return info;
    }

    private void showNoData(AdapterEmptyView emptyView) {
        emptyView.showMessage(getString(R.string.no_data_found));
    }

    private void loadPage(final int page) {
        // Captured when the request is sent, so each callback treats the response by the page it
        // asked for.
        final boolean isFirstPage = page == 1;
        DataApi.fetchHawkEyeList(PrefUtil.getCurrentPark().id,
                bundleId, page, new Callback<WaterFallResp>() {

            @Override
            public void onFailure(HttpError e) {
                if (!netErrorShown) {
                    ToastUtil.showToastById(R.string.net_error_tip);
                    netErrorShown = true;
                }

                // A failed first page shows the error in the empty view and resets the footer. A
                // failed later page instead leaves its items and shows a retry footer wired to
                // retryClickListener.
                if (isFirstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    emptyView.showNetError();
                    setInitStatus(InitStatus.failed);
                    FooterViewStateUtils.setFooterViewState(recyclerView , LoadingFooter.State.Normal);
                } else {
                    FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
                }
            }

            @Override
            public void onSuccess(WaterFallResp resp, Response rawResponse) {
                if (isFirstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                onResultLoaded(resp);
            }
        });
    }

    private void setupRecyclerView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter starts with no items and is wrapped so a footer can be added; the wrapper
        // also shows emptyView when there is nothing to list.
        adapter = new WaterFallAdapter(null, recyclerView, getActivity());
        adapter.setHawkEyeMode(true);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        headerFooterAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(headerFooterAdapter);

        WaterFallAdapter.SpacesItemDecoration decoration = new WaterFallAdapter.SpacesItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.cc3_waterfall_gap));
        recyclerView.addItemDecoration(decoration);

        // Turns off item animations for the grid.
        recyclerView.setItemAnimator(null);

        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The span lookup gets the wrapping adapter and the two-column span count.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(
                (HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(),
                manager.getSpanCount()));
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(scrollListener);

        scrollListener.setSwipeRefreshLayout(swipeRefreshLayout);

        emptyView.setOnClickListener(new DebouncingClickListener(){
            @Override
            public void doClick(View v) {
                // Only the error states react to a tap; tapping the no-data message does nothing.
                if (emptyView.getState() == AdapterEmptyView.State.error
                        || emptyView.getState() == AdapterEmptyView.State.netError) {
                    emptyView.showLoading();
                    emptyView.show();
                    refreshData();
                }
            }
        });
    }

    private void refreshData() {
        // reloading starts again from the first page
        currentPage = 1;
        // Sets the footer to Loading before the request so the bottom check in scrollListener
        // won't start a second load meanwhile.
        FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
        loadPage(1);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    public void onResultLoaded(WaterFallResp resp) {
        // The response can arrive after the activity is gone or finishing; returning early avoids
        // touching views that no longer belong to a live screen.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null response or one whose result flag is false counts as an error, even though the
        // HTTP call succeeded.
        if (resp != null && resp.result) {
            Timber.d(resp.toJson());
            totalPages = resp.totalPages;
            adapter.setBaseUrl(resp.filePreviewUrl);


            if (currentPage == 1) {
                setInitStatus(InitStatus.success);
                // An empty first page removes the footer, clears old items, shows the no-data
                // message and sets the init status to idle.
                if (resp.list != null && resp.list.size() == 0) {
                    FooterViewStateUtils.removeFooterView(recyclerView);
                    adapter.clear();
                    showNoData(emptyView);
                    setInitStatus(InitStatus.idle);
                } else {
                    adapter.setItems(resp.list);
                    FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Normal, null);
                    // For a single result page (totalPages 1), the footer goes straight from
                    // Normal to TheEnd.
                    if (currentPage == totalPages) {
                        FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                    }
                }
            } else {
                adapter.appendItems(resp.list);
                FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal, 1000L);
                if (currentPage == totalPages) {
                    FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        } else {
            emptyView.showError();
            setInitStatus(InitStatus.failed);
            // On page 1 only the empty view reports the error; later pages also get a retry
            // footer.
            if (currentPage != 1) {
                FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
            }
        }
    }

    protected void loadNextPage() {
        Timber.d("mPage: " + currentPage);
        Timber.d("TotalPages: " + totalPages);
        // Example: currentPage 3 with totalPages 3 gives 4 > 3, so TheEnd is shown and no request
        // is sent. With currentPage 2, it becomes 3 and page 3 is loaded.
        if (currentPage + 1 > totalPages) {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
            Timber.d("TheEnd");
        } else {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
            currentPage++;
            loadPage(currentPage);
        }
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_item, container, false);

        // Must come before setupRecyclerView, which uses the bound views.
        ButterKnife.inject(this, view);

        // Guards against registering twice when the view is rebuilt while the fragment stays
        // attached; unregistering happens only in onDetach.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            bundleId = bundle.getString("id");
        }

        setupRecyclerView();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    /**
     * A successful upload reloads the list from page 1.
     */
    public void onEventMainThread(ImageUploadEvent event) {
        if (event != null && event.isSucceed) {
            Timber.d("ImageUploadEvent: " + event.toJson());
            refreshData();
        }
    }

    public void onEventMainThread(TopicEvent event) {
        if (event != null) {
            switch (event.type) {
                case refresh:
                    // adapter is null until setupRecyclerView has run. A refresh event updates the
                    // matching item in place, and a delete removes it by id, without reloading.
                    if (adapter != null) {
                        adapter.updateFromEvent(event);
                    }
                    break;
                case delete:
                    if (adapter != null) {
                        adapter.removeById(event.id);
                    }
                    break;
            }
        }
    }
}
