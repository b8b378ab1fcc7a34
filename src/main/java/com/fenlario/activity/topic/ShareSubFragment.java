/*
 * Shows one tab of the shared-topic timeline in a pull-to-refresh list, with the tab kind taken
 * from the fragment arguments. On view creation it shows the parent's loading dialog and reads a
 * cached first page on the background executor; if there is no cache it fetches the first page
 * from the network instead. Every background load ends by posting a Message to the main-thread
 * handler. The handler either replaces the list (what 1) or appends to it (what 4), finishes the
 * refresh animation, and switches which pull directions are allowed. Pull-down reloads from an
 * empty cursor, pull-up pages on from the last topic's creation time, and results returned from
 * detail or delete screens patch the list in place.
 */
package com.fenlario.activity.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.commonadapter.TimelineAdapter;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.ccplus.R;

import timber.log.Timber;

public class ShareSubFragment extends BaseShareTabFragment {
    /**
     * The order matters: the tab host creates its pages in this order, and index 2 ("my") is the
     * only tab that inserts a newly released topic.
     */
    public static String[] tabTypes = {"all", "hot", "my", "group"};
    /**
     * An empty string requests the first page; otherwise this holds the createdAt value of the
     * last loaded topic and is sent as the paging cursor.
     */
    protected String lastCursor = "";
    protected TopicEntity selectedTopic;
    TimelineAdapter adapter;
    PullToRefreshListView listView;
    Group<TopicEntity> topics = new Group<TopicEntity>();
    /**
     * Set to true on the executor thread just before the cache is read, and cleared by loadTopics.
     * updateTopics reads it to decide whether a refresh should follow the cached page.
     */
    private boolean loadingCache;
    private String tabType = tabTypes[0];
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 replaces the list and dismisses the parent's loading dialog, 2
            // allows only pull-down, 3 allows both directions, and 4 appends a page.
            switch (msg.what) {
                case 1:
                    completeRefresh();
                    updateTopics(msg);
                    if (ShareTabFragment.current != null) {
                        ShareTabFragment.current.reload();
                    }
                    break;
                case 2:
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                case 3:
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 4:
                    completeRefresh();
                    appendTopics(msg);
                    break;
            }
        }
    };

    private PullToRefreshListView createListView(LayoutInflater inflater, ViewGroup container) {
        adapter = new TimelineAdapter(getActivity(), topics);
        listView = (PullToRefreshListView) inflater.inflate(R.layout.p_pull_listview_layout, container, false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadLatest(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }
        });
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The topic is read from a view tag keyed by the item layout id, not looked up by
                // position.
                selectedTopic = (TopicEntity) view.getTag(R.layout.item_share);
                openTopicDetail();
            }
        });
        refreshableView.setAdapter(adapter);
        // The adapter is also the list's scroll listener.
        refreshableView.setOnScrollListener(adapter);
        listView.setTag(true);
        return listView;
    }

    public static ShareSubFragment newInstance(String key) {
        ShareSubFragment fragment = new ShareSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("common_key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the whole list with a new result and caps it at 30 entries. A null or empty result
     * leaves the current list as it is. For example, 45 results are trimmed by removing indices 44
     * down to 30, which leaves 30 entries.
     */
    private void updateTopics(Message msg) {
        Group<TopicEntity> result = (Group<TopicEntity>) msg.obj;
        if (result != null && result.size() > 0) {
            topics.clear();
            topics.addAll(result);
            // keep at most 30 entries
            if (topics.size() > 30) {
                for (int i = topics.size() - 1; i >= 30; i--) {
                    TopicEntity topicEntity = topics.get(i);
                    topics.remove(topicEntity);
                }
            }
            adapter.notifyDataSetChanged();
            // When the data came from the cache, the list is put into its refreshing state 500 ms
            // later so that a network refresh follows the cached page.
            if (topics.size() > 0 && loadingCache) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing(true);
                    }
                }, 500);
            }
            if (topics.size() == 0 && !loadingCache && getActivity() != null && !getActivity().isFinishing()) {
                TextView emptyView = ContextUtil.createEmptyView(getActivity());
                listView.setEmptyView(emptyView);
            }
        }
    }

    /**
     * The last-updated label shows the current date and time in abbreviated form. Mode 2 clears
     * the cursor in setPageCursor, so the reply replaces the list through message 1.
     */
    private void loadLatest(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadTopics(2, false);
            }
        });
    }

    private void completeRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Mode 1 (load more) pages from the createdAt of the last topic; any other mode resets to the
     * first page. In mode 1 with an empty list, the previous cursor is kept.
     */
    private void setPageCursor(int mode) {
        if (mode == 1) {
            if (topics.size() > 0) {
                lastCursor = topics.get(topics.size() - 1).getCreatedAt();
            }
        } else {
            lastCursor = "";
        }
    }

    /**
     * Unlike updateTopics, no 30-entry cap is applied, so the list grows with each page.
     */
    private void appendTopics(Message msg) {
        Group<TopicEntity> result = (Group<TopicEntity>) msg.obj;
        if (result != null && result.size() > 0) {
            topics.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mode 1 sets the cursor from the last topic, and sendResult routes the reply to message 4,
     * which appends it.
     */
    private void loadMore(PullToRefreshBase<ListView> refreshView) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadTopics(1, false);
            }
        });
    }

    /**
     * The detail screen's result comes back through onActivityResult, which updates counts or
     * removes the topic.
     */
    private void openTopicDetail() {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("topic_ID", selectedTopic.getTopicId());
        intent.putExtra("topic_type", 1);
        startActivityForResult(intent, ShareTabFragment.DETAIL_TOPIC_REQUEST);
    }

    /**
     * The cache lookup key is the first-page request URL with the access token appended. On a
     * cache miss the full first load runs on the same background thread.
     */
    private void loadCache() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                loadingCache = true;
                ResultInfo result = HttpApi.getInstance(getActivity()).getCachedData(HttpApi.appendAccessToken(buildRequestParams()), ResultInfo.class);
                if (result == null || result.getResultInfo() == null) {
                    loadTopics(0, true);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.obj = result.getResultInfo();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    Timber.d("LoadCache耗时：" + (System.currentTimeMillis() - time) + " ms");
                }
            }
        });
    }

    /**
     * The page number is always 1; only the cursor and the tab type change between requests.
     */
    private String buildRequestParams() {
        return HttpParameters.getFindShareUrl(1, lastCursor, tabType, "", "");
    }

    /**
     * Runs on the executor thread. Modes: 0 is the first load, 1 loads more, and 2 loads the
     * latest. A first load ignores the mode, does not touch the cursor, and always replaces the
     * list through message 1.
     */
    void loadTopics(int mode, boolean isFirstLoading) {
        if (isFirstLoading) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ShareTabFragment.current != null) {
                        ShareTabFragment.current.showLoading();
                    }
                }
            });
        }
        loadingCache = false;
        HttpApi api = HttpApi.getInstance(getActivity());
        if (isFirstLoading) {
            ResultInfo result = (ResultInfo) api.doGetRequest(HttpParameters.getFindShareUrl(1, lastCursor, tabType, "", ""), ResultInfo.class, false, true);
            Message msg = handler.obtainMessage();
            msg.obj = result != null ? result.getResultInfo() : null;
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            // Fewer than 10 topics turns off pull-up. For example, 7 topics sends message 2
            // (pull-down only), and 10 or more sends message 3 (both directions).
            if (topics == null || topics.size() >= 10) {
                handler.sendEmptyMessage(3);
            } else {
                handler.sendEmptyMessage(2);
            }
            // The cursor has to be set before requestTopics, because buildRequestParams reads it.
            setPageCursor(mode);
            requestTopics(ResultInfo.class, api, false, mode);
        }
    }

    /**
     * A null reply still posts a message with a null obj; the handler then only ends the refresh
     * and leaves the list unchanged.
     */
    void sendResult(ResultInfo resultInfo, int mode, boolean isCanceled) {
        if (mode == 1) {
            Message msg = handler.obtainMessage();
            msg.obj = resultInfo != null ? resultInfo.getResultInfo() : null;
            msg.what = 4;
            handler.sendMessage(msg);
        } else {
            Message msg = handler.obtainMessage();
            msg.obj = resultInfo != null ? resultInfo.getResultInfo() : null;
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    public <T> void requestTopics(Class<T> cls, HttpApi api, boolean isFirstLoading, int mode) {
        ResultInfo result = (ResultInfo) api.doGetRequest(buildRequestParams(), cls, true, true);
        sendResult(result, mode, isFirstLoading);
    }

    /**
     * Case one is a successful release or detail result (RESULT_OK with the detail request), which
     * only the "my" tab applies, by inserting the topic at the top and scrolling to it. Case two
     * is a resultCode equal to DETAIL_TOPIC_REQUEST, which copies the like count, collect flag and
     * reply count onto the matching topic by id. Case three is a resultCode equal to
     * DELETE_TOPIC_REQUEST, which removes the topic with that id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == ShareTabFragment.DETAIL_TOPIC_REQUEST) {
            TopicEntity topic = (TopicEntity) data.getSerializableExtra("topic");
            if (tabType.equals(tabTypes[2])) {
                topics.add(0, topic);
                adapter.notifyDataSetChanged();
                listView.getRefreshableView().setSelection(0);
            }
        } else if (resultCode == ShareTabFragment.DETAIL_TOPIC_REQUEST) {
            TopicEntity topic = (TopicEntity) data.getSerializableExtra("topic");
            if (topic != null) {
                for (int ti = 0; ti < topics.size(); ti++) {
                    TopicEntity t = topics.get(ti);
                    if (t.getTopicId().equals(topic.getTopicId())) {
                        t.setGoodCount(topic.getGoodCount());
                        t.setIfCol(topic.getIfCol());
                        t.setReplCount(topic.getReplCount());
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == ShareTabFragment.DELETE_TOPIC_REQUEST) {
            String topicId = data.getStringExtra("id");
            for (int ti = 0; ti < topics.size(); ti++) {
                if (topics.get(ti).getTopicId().equals(topicId)) {
                    boolean removed = topics.remove(topics.get(ti));
                    if (removed) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Falls back to "all" when the key is absent.
            tabType = getArguments().getString("common_key", tabTypes[0]);
        }
        listView = createListView(inflater, container);
        if (ShareTabFragment.current != null) {
            ShareTabFragment.current.showLoading();
        }
        // The cursor is reset before loadCache so that the cache key matches the first-page
        // request.
        lastCursor = "";
        loadCache();
        return listView;
    }
}
