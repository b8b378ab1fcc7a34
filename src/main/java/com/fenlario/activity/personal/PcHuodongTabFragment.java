/*
 * Hosts a pull-up-to-load list of activity topics for one target id, which is passed in the
 * arguments under "id". onCreateView builds the list once, keeps it in rootView and starts the
 * first page load on the application's idle executor. Later pages load when the user pulls from
 * the bottom. loadTopics makes its request off the main thread, appends results to topicList and
 * sends message 0 to the handler. On the main thread the handler then ends the refresh animation
 * and gives topicList to the adapter. lastCreateTime is the paging cursor: empty for the first
 * page, and the last loaded item's creation time for later pages.
 */
package com.fenlario.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.TApplication;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.ccplus.R;

public class PcHuodongTabFragment extends Fragment {

    private PullToRefreshListView listView;
    private PcHuodongAdapter adapter;
    private View footerView;
    View rootView;
    Group<TopicEntity> topicList = new Group<TopicEntity>();
    private String lastCreateTime = "";// 最后一条数据的创建时间
    private String targetId;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 数据加载完成
                case 0:
                    listView.onRefreshComplete();
                    refreshAdapter();
                    break;
            }
        }
    };

    /**
     * Creates the adapter, the pull-to-refresh list, the listeners and the footer. The adapter
     * starts with an empty group so getCount has a list before the first load finishes.
     */
    private PullToRefreshListView createListView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        adapter = new PcHuodongAdapter(getActivity());
        adapter.setTopics(new Group<TopicEntity>());

        listView = (PullToRefreshListView) inflater.inflate(
                R.layout.p_pull_listview_layout, null, false);
        // Only pulling from the end is enabled, so onPullDownToRefresh below is never needed and
        // stays empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With one topic or none loaded, no request is made and message 0 just stops the
                // refresh indicator; otherwise the next page loads on the idle executor.
                if (topicList.size() > 1) {
                    TApplication.getInstance().idleExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            loadTopics(1, false);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(0);
                }

            }
        });
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows carry their TopicEntity under the layout id; the footer added below has no
                // such tag, so the null check skips taps on it.
                TopicEntity topic = (TopicEntity) view.getTag(R.layout.p_c_item_huodong);
                if (topic != null) {
                    openTopicDetail(topic);
                }
            }
        });
        refreshableView.setAdapter(adapter);
        // The adapter also gets scroll state changes so it can pause image loading during flings.
        refreshableView.setOnScrollListener(adapter);
        // The divider height is given as 20 dp and converted to pixels for the current screen
        // density.
        refreshableView.setDividerHeight(ContextUtil.dip2px(getActivity(), 20));
        footerView = inflater.inflate(R.layout.list_head_layout, null);
        refreshableView.addFooterView(footerView);
        return listView;
    }

    /**
     * The target id travels in the argument bundle, which Android restores when it recreates the
     * fragment, and onCreateView reads it back.
     */
    public static PcHuodongTabFragment newInstance(String id) {
        PcHuodongTabFragment f = new PcHuodongTabFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        f.setArguments(args);
        return f;
    }

    /**
     * pageOption 1 moves the cursor to the creation time of the last item in topicList; any other
     * value resets it to empty. For example, if three topics are loaded, the cursor becomes the
     * third one's creation time. If pageOption is 1 and the list is empty, the cursor is left
     * unchanged.
     */
    private void updatePagingCursor(int pageOption) {
        if (pageOption == 1) {
            if (topicList.size() > 0) {
                lastCreateTime = topicList.get(topicList.size() - 1).getCreatedAt();
            }
        } else {
            lastCreateTime = "";
        }
    }

    private void openTopicDetail(TopicEntity topic) {
        Intent topicDetailIntent = new Intent(getActivity(), TopicDetailActivity.class);
        topicDetailIntent.putExtra("topic_ID", topic.getTopicId());
        topicDetailIntent.putExtra("topic_type", 3);
        startActivityForResult(topicDetailIntent, 2);
    }

    /**
     * Passes the topicList reference to the adapter and triggers a redraw. A failed first load
     * replaces topicList with a new group, so the adapter is pointed at the current field each
     * time.
     */
    private void refreshAdapter() {
        adapter.setTopics(topicList);
    }

    /**
     * Makes a blocking HTTP GET, which is why both callers run it on the idle executor instead of
     * the main thread.
     */
    void loadTopics(int pageOption, boolean firstLoad) {

        HttpApi httpApi = TApplication.getInstance().getHttpApi();
        // On the first load the results are appended, and fewer than 10 items means there is no
        // further page, so pulling to load is turned off. The mode change is posted to the list
        // because this code runs off the main thread.
        if (firstLoad == true) {
            ResultInfo resultInfo = httpApi.doGetRequest(
                    HttpParameters.getFindShareWithCreatorUrl(3, lastCreateTime, "join", "N", "",
                            targetId), ResultInfo.class, false, true);

            if (resultInfo != null && resultInfo.getResultInfo() != null) {
                topicList.addAll(resultInfo.getResultInfo());
                if (topicList.size() < 10) {
                    listView.post(new Runnable() {

                        @Override
                        public void run() {
                            listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    });

                }
            } else {
                // When the first request fails or returns no result list, topicList is replaced by
                // a new empty group, which the handler then hands to the adapter.
                topicList = new Group<TopicEntity>();
            }
        } else {
            // Later pages move the cursor before the request and append whatever comes back; when
            // a request fails, the list is left as it was.
            updatePagingCursor(pageOption);
            ResultInfo resultInfo = httpApi.doGetRequest(
                    HttpParameters.getFindShareWithCreatorUrl(3, lastCreateTime, "join", "N", "",
                            targetId), ResultInfo.class, false, true);

            if (resultInfo != null && resultInfo.getResultInfo() != null) {
                topicList.addAll(resultInfo.getResultInfo());
            }

        }
        // Sent after both branches so the refresh indicator stops and the adapter is refreshed
        // whether or not the request returned data.
        handler.sendEmptyMessage(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every call, so a recreated view still has the target id.
        targetId = getArguments().getString("id");
        // rootView outlives the fragment's view. When the view is recreated, the same list is
        // returned and no second first-page load is started.
        if (rootView == null) {
            rootView = createListView();
            TApplication.getInstance().idleExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    loadTopics(0, true);
                }
            });

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached rootView from its old container, because a view can have only one
        // parent and onCreateView will return it again for the next container.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

    }

}
