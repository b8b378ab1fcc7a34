/*
 * Shows a paged list of activities for one tab and copies the adapter's full item list into a
 * local cache keyed by the list URL plus "?tabId=" and the tabId. loadPage requests one page, and
 * its onSuccess resets the refresh and footer state before handing the result to handleData.
 * handleData replaces the items on page 1 or appends them on later pages, then sets the footer
 * from currentPage and totalPages. When a first page fails, onLoadFailed falls back to the cached
 * copy. After a state restore, loadInitialData reads the cache instead of the network and scrolls
 * back to the saved position, and a park-change event reloads page 1 only in an instance with no
 * tabId.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.dao.DBHelper;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.ActivityListAdapter;
import com.valvanor.ccplus.ui.adapter.ListDataListener;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.LoadingFooter;

import timber.log.Timber;

public class SubActivitiesFragmemt extends BaseListFragment<ActivityList> {

    /**
     * Page count from the latest response or cache entry. It is compared with currentPage to
     * decide when the footer shows the end state, and getTotalPages returns it.
     */
    private int totalPages;
    /**
     * Set from the current park in onCreateView and replaced by park-change events. It is passed
     * into the park query for every page.
     */
    private String userId;

    /**
     * activityType and tabId are read from the fragment arguments in onCreateView, so they stay
     * null until the view exists and in instances made by newEmptyInstance. tabId is also part of
     * the cache key.
     */
    private String activityType;
    private String tabId;

    /**
     * Stores only tabId, so onCreateView reads activityType back as null.
     */
    public static SubActivitiesFragmemt newInstanceForTab(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        SubActivitiesFragmemt fragment = new SubActivitiesFragmemt();
        fragment.setArguments(args);
        return fragment;
    }

    public static SubActivitiesFragmemt newInstanceForTabAndType(String tabId, String activityType) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        args.putString("activityType", activityType);
        SubActivitiesFragmemt fragment = new SubActivitiesFragmemt();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Has no arguments bundle, so tabId stays null. TextUtils.isEmpty treats null as empty, which
     * lets this instance react to park-change events.
     */
    public static SubActivitiesFragmemt newEmptyInstance() {
        return new SubActivitiesFragmemt();
    }

    /**
     * Notified when data loads and when a first page comes back empty. Every use checks it for
     * null.
     */
    private ListDataListener listener;

    /**
     * Applies one page of results, from the network, from onLoadFailed or from the cache. Example:
     * currentPage 1 of totalPages 3 replaces the items, page 2 appends, and page 3 appends and
     * sets the footer to TheEnd. A null or result-false response only sets the failed status and
     * leaves the list as it is.
     */
    @Override
    protected void handleData(final ActivityList topics) {
        if (topics != null && topics.result) {
            // The page numbers come from the response, not from the requested page, so a cached
            // copy restores the paging position it was saved with.
            currentPage = topics.currentPage;
            totalPages = topics.totalPages;
            if (currentPage == 1) {
                setInitStatus(InitStatus.success);
                ((ActivityListAdapter) adapter).setItems(topics.activitylist);
                // Restores the scroll saved in onSaveInstanceState. isFirst is false only after a
                // restore from saved state, and position 0 needs no scroll.
                if (!isFirst && scrollPosition != 0) {
                    scrollToPositionWithOffset(scrollPosition, scrollOffset);
                }
                // An empty first page shows no footer and reports failure to the listener. A null
                // list skips this check and falls through to the last-page check.
                if (topics.activitylist != null && topics.activitylist.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                    if (listener != null) {
                        listener.onDataLoadFailed("activity");
                    }
                } else if (currentPage == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            } else {
                ((ActivityListAdapter) adapter).addItems(topics.activitylist);
                // Later pages only check whether the last page has been reached.
                if (currentPage == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }

            // 写入DB
            {
                // The write runs on the app executor and stores the adapter's whole list, not just
                // this page. The cached entry therefore holds every page loaded so far, together
                // with the paging numbers of the latest one.
                CCApp.getInstance().executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        topics.activitylist = ((ActivityListAdapter) adapter).getItems();
                        topics.store2Local(getApiName() + "?tabId=" + tabId);
                    }
                });
            }

        } else {
            setInitStatus(InitStatus.failed);
        }
    }


    @Override
    protected void loadPage(final int page) {
        // The URL comes from buildQuery, not buildParams. firstPage decides how the refresh
        // indicator and footer are reset for each outcome.
        final boolean firstPage = page == 1;
        CCPlusAPI.getInstance().getByPath(new com.valvanor.ccplus.api.http.Callback<ActivityList>() {
            @Override
            public void onFailure(HttpError error) {
                error.printStackTrace();
                // netErrorShown limits the network-error toast to one showing while the flag stays
                // set. Nothing here clears it.
                if (!netErrorShown) {
                    ToastUtil.showToastById(R.string.net_error_tip);
                    netErrorShown = true;
                }
                // A failed first page stops the refresh and marks the load failed, then tries the
                // cache through onLoadFailed, which can replace the failed status with success. A
                // failed later page only shows the error footer.
                if (firstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    setInitStatus(InitStatus.failed);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    onLoadFailed(page);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Error);
                }
            }

            @Override
            public void onSuccess(ActivityList activityList, Response response) {
                if (firstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    // Later pages put the footer back to idle after 1500 ms rather than at once.
                    loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1500L);
                }

                handleData(activityList);
            }
        }, buildQuery(page).buildUrl(getApiName()), getModelClass());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Uses the same cache key as the write in handleData; if nothing is cached, the failed
     * status set earlier stays.
     */
    @Override
    protected void onLoadFailed(int page) {
        ActivityList activityList = ActivityList.fromLocal(getApiName() + "?tabId=" + tabId);
        if (activityList != null) {
            handleData(activityList);
        }
    }


    @Override
    protected FormEncodingBuilder buildParams(int page) {
        // Returns null because the paging parameters come from buildQuery instead.
        return null;
    }

    @Override
    public void initData() {
    }

    protected QueryUtil buildQuery(int page) {
        // Combines userId, tabId, activityType and page into the query whose URL loadPage
        // requests.
        return DataApi.buildParkQuery(userId, tabId, activityType, page);
    }

    @Override
    protected void loadFirstPage() {
        // Clears the saved scroll so that handleData does not jump a fresh first page back to an
        // old position. The listener's onDataLoaded is called once the base first-page load call
        // returns.
        scrollPosition = 0;
        scrollOffset = 0;
        super.loadFirstPage();
        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Built on MainActivity's static instance rather than on this fragment's host activity.
        return new ActivityListAdapter(MainActivity.getInstance());
    }

    @Override
    protected String getApiName() {
        // Also serves as the prefix of the cache key, to which "?tabId=" and tabId are appended.
        return DataApi.baseApiUrl + DataApi.activityListPath;
    }

    @Override
    protected int getTotalPages() {
        return totalPages;
    }

    @Override
    protected Class getModelClass() {
        return ActivityList.class;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Read back in onActivityCreated and applied once page-1 items are set.
     */
    int scrollPosition, scrollOffset;

    /**
     * Stays true unless a saved state says otherwise. It decides whether loadInitialData goes to
     * the network or to the cache.
     */
    boolean isFirst = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("onActivityCreated: " + tabId);
        // Restores scroll position, offset and isFirst before loadInitialData, which depends on
        // all three. onCreateView has already run, so tabId is set.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("position", 0);
            scrollOffset = savedInstanceState.getInt("offset", 0);
            isFirst = savedInstanceState.getBoolean("isFirst", true);
            Timber.d(tabId + " saved position: " + scrollPosition);
            Timber.d(tabId + " saved offset: " + scrollOffset);
        }
        loadInitialData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate: " + tabId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs on every view creation, so any userId set earlier through setUserId or an event is
        // replaced by the current park's id.
        userId = PrefUtil.getCurrentPark().id;
        Bundle bundle = getArguments();

        // Without arguments, as with newEmptyInstance, tabId and activityType keep their previous
        // values, which are null for a new instance.
        if (bundle != null) {
            tabId = bundle.getString("tabId");
            activityType = bundle.getString("activityType");
        }
        Timber.d("onCreateView: " + tabId);
        DBHelper.getInstance().getCacheTableDao();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy: " + tabId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.d("onDestroyView: " + tabId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.d("onDetach: " + tabId);
    }

    @Override
    public void onEventMainThread(ParkRefreshEvent t) {
        // Only change events that carry data count. A null id in the event falls back to the
        // literal "1". A reload happens only when the id differs from userId and tabId is null or
        // empty, and it sets isFirst so the reload counts as a first display.
        if (t != null && t.type == ParkRefreshEvent.Type.change) {
            if (t.data != null) {
                Timber.d(t.data.id);
                final String id;
                if (t.data.id != null) {
                    id = t.data.id;
                } else {
                    id = "1";
                }
                if (!getUserId().equals(id)) {
                    if (TextUtils.isEmpty(tabId)) {
                        setUserId(id);
                        Timber.d("onEventMainThread: " + id);
                        isFirst = true;
                        loadFirstPage();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause: " + tabId);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume: " + tabId);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.d("onSaveInstanceState: " + tabId);
        // isFirst is always saved as false, so every restored instance takes the cache path in
        // loadInitialData.
        outState.putBoolean("isFirst", false);
        // Saves the adapter position of the first visible row.
        int position = layoutManager.findFirstVisibleItemPosition();
        Timber.d(tabId + " position: " + position);
        outState.putInt("position", position);

        // The offset is the top edge of that row's view. If the view isn't found, no offset is
        // stored and onActivityCreated reads 0.
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        if (firstVisibleChildView != null) {
            int firstVisibleChildViewTop = firstVisibleChildView.getTop();
            Timber.d(tabId + " offset: " + firstVisibleChildViewTop);
            outState.putInt("offset", firstVisibleChildViewTop);
        } else {
            Timber.d(tabId + " top: " + null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop: " + tabId);
    }


    /**
     * On first display this loads page 1 from the network. Otherwise it reads the cache on the app
     * executor and shows the loading status meanwhile, and it falls back to a network first-page
     * load when nothing is cached.
     */
    void loadInitialData() {
        if (isFirst) {
            Timber.d("第一次显示Fragment");
            loadFirstPage();
        } else {
            Timber.d("取DB");
            new AsyncTask<Void, Void, ActivityList>() {
                @Override
                protected ActivityList doInBackground(Void... params) {
                    return ActivityList.fromLocal(getApiName() + "?tabId=" + tabId);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    setInitStatus(InitStatus.loading);
                }

                @Override
                protected void onPostExecute(ActivityList activityList) {
                    super.onPostExecute(activityList);
                    if (activityList != null) {
                        Timber.d(tabId + " size:" + activityList.activitylist.size());
                        // Applies the cached entry in the same way as handleData's page-1 branch,
                        // but without writing it back to the cache.
                        currentPage = activityList.currentPage;
                        totalPages = activityList.totalPages;
                        setInitStatus(InitStatus.success);
                        ((ActivityListAdapter) adapter).setItems(activityList.activitylist);
                        if (!isFirst && scrollPosition != 0) {
                            scrollToPositionWithOffset(scrollPosition, scrollOffset);
                        }
                        // Here the last-page check comes before the empty check, the reverse of
                        // handleData, so an empty cached single page shows the end footer.
                        if (currentPage == totalPages) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            if (activityList.activitylist != null && activityList.activitylist.size() == 0) {
                                loadingFooter.setState(LoadingFooter.State.None);
                                if (listener != null) {
                                    listener.onDataLoadFailed("activity");
                                }
                            }
                        }
                    } else {
                        Timber.d(tabId + " db: nodata");
                        loadFirstPage();
                    }
                }
            }.executeOnExecutor(CCApp.getInstance().executor);
        }
    }


}
