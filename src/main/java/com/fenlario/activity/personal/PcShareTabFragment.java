/*
 * Shows a member's shared topics in a pull-to-refresh list that pages by a creation-time cursor.
 * onCreateView reads the member id from the arguments, builds the list once and starts the first
 * load on the application's idle executor. A pull from the end loads the next batch the same way.
 * loadTopics runs off the main thread, appends each batch to the shared topics group, then posts
 * message 0 so the handler gives that group to the adapter on the main thread. Tapping a row opens
 * that topic's detail screen.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

import java.util.List;

public class PcShareTabFragment extends Fragment {
    private PcShareAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Cursor sent with each request: empty for the first load, then the creation time of the last
     * topic held.
     */
    private String lastCreatedAt = "";
    private View footerView;
    /**
     * Cached root view, kept across onDestroyView so the list and its loaded topics are reused
     * when the view is recreated.
     */
    View contentView;
    private TopicEntity selectedTopic;
    /**
     * Every batch is appended here, and the adapter is pointed at this same group after each load.
     */
    Group<TopicEntity> topics = new Group<>();
    private String ownerId;


    /**
     * Builds the list, its adapter, its click and refresh listeners and its footer; onCreateView
     * calls it once per fragment.
     */
    private PullToRefreshListView createListView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        adapter = new PcShareAdapter(getActivity());
        adapter.setGroup(new Group());
        listView = (PullToRefreshListView) inflater.inflate(
                R.layout.p_pull_listview_layout, null, false);

        // Only the pull-from-end gesture is enabled, so the empty pull-down callback is not
        // reached.
        listView.setMode(Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // With zero or one topic loaded there is no cursor worth paging from, so the pull
                // only clears the refresh indicator.
                if (topics.size() > 1) {
                    TApplication
                            .getInstance().idleExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 makes loadTopics move the cursor to the last topic's creation
                            // time before it sends the request.
                            loadTopics(1, false);
                        }
                    });
                } else {
                    // Posted to the list's queue so the indicator is cleared after this refresh
                    // callback has returned.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                }
            }
        });

        ListView lv = listView.getRefreshableView();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The topic comes from the row view's tag stored under the item layout id; a view
                // with no such tag, such as the footer added below, yields null and is ignored.
                selectedTopic = (TopicEntity) view
                        .getTag(R.layout.p_c_item_share);

                if (selectedTopic != null) {
                    openTopicDetail();
                }
            }
        });

        lv.setAdapter(adapter);
        lv.setOnScrollListener(adapter);

        // The 20 dp gap between rows is converted to pixels for the screen's density.
        lv.setDividerHeight(ContextUtil.dipToPx(getActivity(), 20f));

        footerView = inflater.inflate(R.layout.list_head_layout, null);
        lv.addFooterView(footerView);

        return listView;
    }

    /**
     * The value is stored under "id" and read back as the owner id in onCreateView.
     */
    public static PcShareTabFragment newInstance(String desc) {
        PcShareTabFragment f = new PcShareTabFragment();
        Bundle b = new Bundle();
        b.putString("id", desc);
        f.setArguments(b);
        return f;
    }

    /**
     * Page 1 takes the creation time of the last loaded topic, so with topics created at t1..t5
     * the next query starts from t5. With no topics loaded, page 1 leaves the cursor unchanged,
     * and any other page clears it.
     */
    private void updateCursor(int page) {
        if (page == 1) {
            if (topics.size() > 0) {
                lastCreatedAt = topics.get(topics.size() - 1).getCreatedAt();
            }
        } else {
            lastCreatedAt = "";
        }
    }

    private void openTopicDetail() {

          // Starts the detail screen with the topic id and a fixed type of 1, expecting a result
          // under request code 2.
          Intent intent =
          new Intent(getActivity(),
          TopicDetailActivity.class);
          intent.putExtra("topic_ID", selectedTopic.getTopicId());
          intent.putExtra("topic_type", 1);
          startActivityForResult(intent, 2);

    }

    /**
     * Created on the main thread, so its messages run there, and adapter updates from the
     * background loader pass through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshAdapter();
                    break;
                default:
                    break;
            }
        }

    };

    private void refreshAdapter() {
        adapter.setGroup(topics);
    }

    /**
     * Runs on a background thread. Both branches request page 1 and differ only in cursor handling
     * and in how a failed response is treated.
     */
    void loadTopics(int page, boolean isFirstTimeRetrieve) {
        TApplication application = TApplication.getInstance();
        HttpApi api = application.getHttpApi();
        if (isFirstTimeRetrieve) {
            String url = HttpParameters.getFindShareWithCreatorUrl(1, lastCreatedAt, "my","", "", ownerId);
            ResultInfo result = api.doGetRequest(url,
                    ResultInfo.class,
                    false, false);
            if ((result != null) && (result.getResultInfo() != null)) {
                List<TopicEntity> topicList = result.getResultInfo();
                topics.addAll(topicList);
                // With fewer than 10 topics in total after the first load, paging is turned off: 7
                // topics disable the pull, while 10 keep it.
                if (topics.size() < 10) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setMode(Mode.DISABLED);

                        }
                    });
                }
            } else
                topics = new Group<>();
        } else {
            // Must run before the URL is built, because the URL embeds lastCreatedAt.
            updateCursor(page);
            String url = HttpParameters.getFindShareWithCreatorUrl(1, lastCreatedAt, "my", "", "", ownerId);
            ResultInfo result = api.doGetRequest(url,
                    ResultInfo.class,
                    false, false);
            // A failed or empty page leaves the group unchanged, but the adapter is still
            // refreshed below.
            if (result != null) {
                if (result.getResultInfo() != null) {
                    List<TopicEntity> topicList = result.getResultInfo();
                    topics.addAll(topicList);
                }
            }


        }
        // The indicator is cleared one second later, whatever the outcome.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);

        handler.sendEmptyMessage(0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ownerId = getArguments().getString("id");

        // The list is built and the first load started only once; later calls return the cached
        // view with its topics.
        if (contentView == null) {
            contentView = createListView();

            TApplication
                    .getInstance().idleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loadTopics(0, true);
                }
            });

        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that already has a parent cannot be added to another, so the cached view is
        // detached before onCreateView returns it again.
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}
