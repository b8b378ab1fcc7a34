/*
 * Shows a paged list of messages of one kind, chosen by the Type passed in the launching intent,
 * which sets the title, the endpoint path and whether notifications are marked read on open. Pages
 * of ten come from DataApi. Page one loads on create and on pull-to-refresh and replaces the list,
 * while later pages are appended when scrolling reaches the bottom. The LoadingFooter state gates
 * that scroll trigger, and currentPage and totalPages from each response decide when no further
 * page is requested. Tapping a row opens a screen picked by the message's notice type.
 */
package com.valvanor.ccplus.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.MineMsgResult;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.feedback.FeedbackDetailActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public class CommonMsgActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    TitleBar titleBar;
    MultiSwipeRefreshLayout swipeRefreshLayout;

    ListView listView;

    /**
     * Its state gates scroll loading: Loading, TheEnd and None all suppress further page requests.
     */
    LoadingFooter loadingFooter;
    MyAdapter adapter;
    Type type;

    /**
     * Both are overwritten from every successful response, so they reflect the server's paging,
     * not the page last requested.
     */
    int totalPages;
    private int currentPage = 1;

    /**
     * Passes a null argument and only logs the result; nothing in the list depends on it.
     */
    private void markMessagesRead() {

        DataApi.markNotifyRead(null, new com.valvanor.ccplus.api.http.Callback<BaseResult>() {
            @Override
            public void onFailure(HttpError error) {
                Timber.e("messageMarkRead:" + error.getMessage());
                error.printStackTrace();
            }

            @Override
            public void onSuccess(BaseResult baseResult, Response response) {
                if (baseResult != null) {
                    Timber.d(baseResult.toJson());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    void loadPage(int page) {

        // Page one means a refresh, which must also stop the swipe spinner; any other page is an
        // append.
        final boolean isFirstPage = (page == 1);

        String url = null;
        // Each type has its own relative path; the page size is fixed at 10 below.
        switch (type) {
            case BILL:
                url = "/m/getDDdata.json";
                break;
            case ACTIVE:
                url = "/getDTdata.json";
                break;
            case PARK:
                url = "/getParkNotice.json";
                break;
        }

        DataApi.fetchMineMessages(url, page, 10, new com.valvanor.ccplus.api.http.Callback<MineMsgResult>() {
            @Override
            public void onFailure(HttpError error) {
                // Returning the footer to Idle after a delay lets the next scroll to the bottom
                // retry the failed page.
                if (isFirstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1000);
                } else {
                    loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1000);
                }
                ToastUtil.showToastById(R.string.get_failed_please_check);
            }

            @Override
            public void onSuccess(MineMsgResult msgResult, Response response) {
                Timber.d(msgResult.toJson());

                if (isFirstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1500);
                }


                currentPage = msgResult.currentPage;
                totalPages = msgResult.totalPages;

                // A response for page 1 replaces the rows, and any other page is appended. An
                // empty first page sets None and an empty later page sets TheEnd, and either one
                // stops the scroll trigger.
                if (currentPage == 1) {
                    adapter.setItems3(msgResult.list);
                    if (msgResult.list != null) {
                        if (msgResult.list.size() == 0) {
                            loadingFooter.setState(LoadingFooter.State.None);  //有时候第一页就没数据
                        }
                    }
                } else {

                    adapter.addItems(msgResult.list);

                    if (msgResult.list != null) {
                        if (msgResult.list.size() == 0) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    }

                }

            }
        });
    }

    protected void loadNextPage() {

        // Example: with currentPage 3 and totalPages 3, 4 > 3 sets TheEnd without a request; with
        // currentPage 2, the footer shows Loading and page 3 is fetched.
        if (currentPage + 1 > totalPages) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.d("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadPage(currentPage + 1);
        }

    }

    protected void loadFirstPage() {
        // Setting Loading first keeps onScroll from starting a second request while page one is
        // pending.
        loadingFooter.setState(LoadingFooter.State.Loading);
        loadPage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_msg);
        ButterKnife.inject(this);


        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The type drives loadPage's switch, so it must be read before loadFirstPage runs at the
        // end of onCreate.
        type = (Type) getIntent().getSerializableExtra("serializable_key");

        if (type == Type.BILL) {
            titleBar.setTitle(R.string.order_message);
        } else if (type == Type.ACTIVE) {
            titleBar.setTitle(R.string.social_message);
            // Only the ACTIVE and PARK lists mark notifications read; BILL does not.
            markMessagesRead();
        } else if (type == Type.PARK) {
            titleBar.setTitle(R.string.campus_notice);
            markMessagesRead();
        }

        loadingFooter = new LoadingFooter(this);

        // An empty header view. It is added with the footer before setAdapter, which older
        // platform versions require for header and footer views.
        View headerView = new View(this);
        listView.addHeaderView(headerView);

        listView.addFooterView(loadingFooter.getFooterView());

        adapter = new MyAdapter(this);

        listView.setAdapter(adapter);
        //触底加载逻辑
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Skips while a request is pending or no more pages exist, so at most one page
                // loads at a time. In the bottom check below, the total also counts the one header
                // and one footer, so a total of exactly 2 means no message rows and no page is
                // requested.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || loadingFooter.getState() == LoadingFooter.State.None) {
                    return;
                }
                // 当最后一个可见条目的索引值 + 1 == 总数时表示到底了
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                        && listView.getCount() > 0) {
                    Timber.d("到底了");
                    loadNextPage();
                }
            }
        });


        loadFirstPage();
    }


    class MyAdapter extends LazyBaseAdapter<MineMsgResult.Entity> {

        public MyAdapter(Context context) {
            super(context);
        }

        /**
         * Strips a URL down to what follows its first '='; for example, a value starting with http
         * and ending in id=42 yields 42. Non-http, empty and null values come back unchanged, and
         * an http value with no '=' comes back whole, since indexOf gives -1 and substring(0)
         * keeps everything.
         */
        private String extractParam(String paramUrl) {
            String result = paramUrl;
            if (!TextUtils.isEmpty(result) && result.startsWith("http")) {
                int index = result.indexOf("=");
                result = result.substring(index + 1, result.length());
            }
            return result;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_msg_common_lv;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            final MineMsgResult.Entity entity = (MineMsgResult.Entity) getItem(position);

            TextView titleTv = (TextView) holder.findView(R.id.cc_bill_item_name_tv);
            TextView contentTv = (TextView) holder.findView(R.id.cc_bill_item_content_tv);
            TextView fromTv = (TextView) holder.findView(R.id.cc_bill_item_from_tv);
            final LinearLayout viewTipLayout = (LinearLayout) holder.findView(R.id.cc_bill_item_view_detail_ll);

            titleTv.setText(entity.noticeTitle);
            contentTv.setText(entity.noticeContent);
            fromTv.setText(getString(R.string.come_from) + ": " + entity.sysName);

            if (TextUtils.isEmpty(entity.handleUrlMobile)) {
                // handleUrlMobile is empty ,show message content totally;
                viewTipLayout.setVisibility(View.GONE);
                contentTv.setMaxLines(Integer.MAX_VALUE);

            } else {
                // handleUrlMobile is not empty, only show two lines text ;
                viewTipLayout.setVisibility(View.VISIBLE);
                contentTv.setMaxLines(2);
            }

            // The listener is reattached on every bind, so a recycled row always opens the entity
            // it currently shows.
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    String nt = entity.noticeType;
                    // Activity, Topic and ProblemFeedBack open in-app screens with the id taken
                    // from handleUrlMobile. Feedback is skipped when that id is empty, and any
                    // other type opens handleUrlMobile as a web page.
                    switch (nt) {
                        case "Activity":
                            ActivityDetail3Activity.start(context, extractParam(entity.handleUrlMobile));
                            break;
                        case "Topic":
                            Intent intent = new Intent(context, FreshDetailActivity.class);
                            intent.putExtra("serializable_data", extractParam(entity.handleUrlMobile));
                            context.startActivity(intent);
                            break;
                        case "ProblemFeedBack":
                            String feedbackId = extractParam(entity.handleUrlMobile);
                            if (!TextUtils.isEmpty(feedbackId)) {
                                Intent feedback_intent = new Intent(context, FeedbackDetailActivity.class);
                                feedback_intent.putExtra("serializable_data", feedbackId);
                                context.startActivity(feedback_intent);
                            }
                            break;
                        default:
                            ToActivity.openWebPageNoNavi(CommonMsgActivity.this,
                                    "", entity.handleUrlMobile);
                            break;
                    }
                }
            });
            return holder.itemView;
        }
    }

    /**
     * Passed to this activity as the serializable extra read in onCreate; each value maps to one
     * title and one endpoint path.
     */
    public enum Type {
        BILL,
        ACTIVE,
        PARK
    }
}
