/*
 * Shows the user's feedback as a paged list with pull-to-refresh and load-more. refreshData and
 * loadNextPage set the footer to Loading and call loadPage, whose callbacks update the adapter,
 * totalPages and the footer state. onScroll reads that footer state to decide whether to fetch the
 * next page. currentPage is raised before a request and lowered again when that page fails.
 */
package com.valvanor.ccplus.ui.feedback;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.FeedbackListRes;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.FeedbackListAdapter;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public class FeedbackListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    TitleBar titleBar;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    ListView listView;

    protected FeedbackListAdapter adapter;
    protected LoadingFooter loadingFooter;
    /**
     * 1-based number of the page last requested. totalPages comes from the last successful
     * response and is 0 until then.
     */
    protected int currentPage = 1;
    /**
     * Once true it stays true, so the network-failure toast appears at most once per activity; a
     * false result toasts every time.
     */
    private boolean errorShown;
    private int totalPages;

    private int getTotalPages() {
        return this.totalPages;
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * The rollback on failure checks currentPage first. Example: currentPage 3 and page 3 fails,
     * so it becomes 2; if a refresh reset it to 1 meanwhile, it is left alone.
     */
    protected void loadPage(final int page) {
        final boolean isFirstPage = page == 1;
        Timber.d("loadData : page = " + page);
        DataApi.fetchFeedbackList(page, new Callback<FeedbackListRes>() {
            @Override
            public void onFailure(HttpError error) {
                error.printStackTrace();
                if (!errorShown) {
                    ToastUtil.showToastById(R.string.get_failed_please_check);
                    errorShown = true;
                }
                if (isFirstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Error);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Error);
                    if (currentPage == page) {
                        currentPage = page - 1;
                    }
                }
            }

            @Override
            public void onSuccess(FeedbackListRes res, Response response) {
                if (isFirstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1500);
                }
                if (res.result) {
                    totalPages = res.totalPages;
                    if (isFirstPage) {
                        adapter.setItems3(res.rows);
                        // An empty first page sets the footer to None, which stops onScroll from
                        // requesting more; a null rows list does not.
                        if (res.rows != null && res.rows.size() == 0) {
                            loadingFooter.setState(LoadingFooter.State.None);
                        }
                    } else {
                        adapter.addItems(res.rows);
                    }
                    // Example: totalPages 3 and currentPage 3 set TheEnd, which onScroll treats as
                    // a stop.
                    if (currentPage == totalPages) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                } else {
                    loadingFooter.setState(LoadingFooter.State.Error);
                    if (!isFirstPage && currentPage == page) {
                        currentPage = page - 1;
                    }
                    ToastUtil.showToastById(R.string.get_failed_please_check);
                }
            }
        });
    }

    protected void loadNextPage() {
        Timber.d("mPage: " + currentPage);
        Timber.d("TotalPages: " + getTotalPages());
        // Example: currentPage 2 and totalPages 2 give 3 > 2, so the footer shows TheEnd and no
        // request is sent.
        if (currentPage + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.d("TheEnd");
            return;
        }
        loadingFooter.setState(LoadingFooter.State.Loading);
        // The page counter goes up before the request, and a failure rolls it back.
        currentPage++;
        loadPage(currentPage);
    }

    protected void refreshData() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        currentPage = 1;
        loadPage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_list);
        ButterKnife.inject(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
            }
        });

        // The spacer is added as a footer before the loading footer, so the loading footer is the
        // last row.
        View tooTopPadding = new View(this);
        tooTopPadding.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.activities_top_gap)));

        loadingFooter = new LoadingFooter(this);
        View view = loadingFooter.getFooterView();

        listView.addFooterView(tooTopPadding);
        listView.addFooterView(view);
        adapter = new FeedbackListAdapter(this);
        listView.setAdapter(adapter);

        // During a fling, Picasso requests tagged with the MainActivity instance are paused; any
        // other scroll state resumes them.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {


                if (i == SCROLL_STATE_FLING) {
                    Picasso.with(MainActivity.getInstance()).pauseTag(MainActivity.getInstance());

                } else {
                    Picasso.with(MainActivity.getInstance()).resumeTag(MainActivity.getInstance());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The footer state acts as a guard: while Loading, repeated onScroll calls at the
                // bottom start no second request, while Idle and Error allow one.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || loadingFooter.getState() == LoadingFooter.State.None) {
                    return;
                }

                // The bottom counts only when real rows exist. With two footers and no data,
                // totalItemCount is 2 and equals the header plus footer count, so nothing loads.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount()
                        + listView.getFooterViewsCount()
                        && listView.getCount() > 0) {
                    Timber.d("到底了");
                    loadNextPage();
                }
            }

        });
        // The first page loads as soon as the list is set up.
        refreshData();
    }
}
