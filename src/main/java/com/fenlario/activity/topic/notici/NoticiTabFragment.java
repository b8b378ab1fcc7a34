/*
 * Shows a pull-to-refresh list of topics inside a one-page ViewPager. Each tab's topics are held
 * as a Group in topicGroups and pushed into the matching NoticiAdapter. onCreateView builds the
 * views first, then runs a task on executor that fills tab 0 from cached data and follows with a
 * cache-flagged request. Pulling up loads older entries, using the createdAt of the last loaded
 * topic as the cursor. Fetch code reports back by posting messages to handler, which either
 * updates the adapter or ends the refresh animation. Returned activity results carrying a topic id
 * remove that topic from every loaded group.
 */
package com.fenlario.activity.topic.notici;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.TApplication;
import com.fenlario.activity.commonadapter.NoticiAdapter;
import com.fenlario.activity.topic.BaseShareTabFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticiTabFragment extends BaseShareTabFragment
        implements OnTabActivityResultListener {
    /**
     * Inflated in onCreateView and searched by initViews for the title bar and pager.
     */
    private View rootView;
    private ViewPager viewPager;
    /**
     * Holds one list view per page, and its index matches tabIndex and the adapters list.
     */
    private List<PullToRefreshListView> listViews;
    /**
     * Filled by createListView in the same order as listViews, so adapters.get(i) belongs to
     * listViews.get(i).
     */
    private List<NoticiAdapter> adapters = new ArrayList<NoticiAdapter>();
    /**
     * Picks the entry of listViews, adapters and topicGroups that the paging code works on. This
     * class never assigns it, so here it is 0.
     */
    protected int tabIndex;
    /**
     * Keyed by tab index. The removal loops run j from 0 to size minus 1, so they rely on the keys
     * being consecutive from 0.
     */
    private Map<Integer, Group<TopicEntity>> topicGroups = new HashMap<Integer, Group<TopicEntity>>();
    /**
     * Paging cursor read by buildParams and the cache URLs. An empty value asks for the newest
     * page, and prepareQuery sets or clears it before each network fetch.
     */
    protected String lastCreatedAt = "";
    private String filterType = "all";

    /**
     * Message 1 pushes the current tab's group into its adapter, and message 2 ends the refresh
     * indicator. This lets fetch code hand UI work back to the thread that created the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateAdapter();
                    break;
                case 2:
                    listViews.get(tabIndex).onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stamps the header with the current date and time in abbreviated form, then fetches with
     * position 2. Since that is not 1, prepareQuery clears the cursor and handleResult replaces
     * the list.
     */
    private void refreshNewest(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchTopics(2, false);
            }
        });

    }

    // Sets up the paging state for the current tab; 1 means "load more"
    private void prepareQuery(int load_more) {
        // Creates the group lazily so handleResult can add to it without a null check on the
        // load-more path.
        if (topicGroups.get(tabIndex) == null) {
            Group<TopicEntity> group = new Group<TopicEntity>();
            topicGroups.put(tabIndex, group);

        }
        if (tabIndex == 0) {
            // 全部
            filterType = "all";
        } else if (tabIndex == 1) {
        } else if (tabIndex == 2) {
        }
        // For example, with 20 topics loaded the cursor becomes the createdAt of the item at index
        // 19. An empty group leaves the previous cursor in place.
        if (load_more == 1) {
            if (topicGroups.get(tabIndex).size() > 0) {
                lastCreatedAt = topicGroups.get(tabIndex)
                        .get(topicGroups.get(tabIndex).size() - 1).getCreatedAt();
            }
        } else {
            lastCreatedAt = "";
        }
    }

    /**
     * Fetches only when more than one topic is loaded. Otherwise it sends message 2 so the pull-up
     * indicator stops at once.
     */
    private void loadOlder(PullToRefreshBase<ListView> refreshView) {
        if (topicGroups.get(tabIndex).size() > 1) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchTopics(1, false);
                }
            });
        } else {
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * Builds a single list page. Clearing adapters first keeps its indices aligned with the new
     * listViews when the view is recreated.
     */
    private void initViews() {

        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.bar);
        titleBar.getTitleTv().setText(R.string.bulletin_list);
        listViews = new ArrayList<PullToRefreshListView>();
        adapters.clear();

        listViews.add(createListView());
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        TopicPageAdapter pagerAdapter = new TopicPageAdapter(listViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, false);

    }

    /**
     * The pages are prebuilt list views. instantiateItem adds the view itself and returns it as
     * the page key, which is why isViewFromObject compares by identity.
     */
    class TopicPageAdapter extends PagerAdapter {
        private List<PullToRefreshListView> views;

        public TopicPageAdapter(List<PullToRefreshListView> views) {
            this.views = views;
        }

        public PullToRefreshListView addPage(ViewGroup container, int index) {
            PullToRefreshListView listView = views.get(index);

            container.addView(listView);
            return listView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in views so it can be added again later.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPage(container, position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * The mode PULL_FROM_END enables the pull-up gesture, which leads to loadOlder.
     */
    private PullToRefreshListView createListView() {
        LayoutInflater lf = LayoutInflater.from(getActivity());
        NoticiAdapter adapter = new NoticiAdapter(getActivity());
        // Starts with an empty group so the list has data to bind before the first result arrives.
        adapter.setGroup(new Group<TopicEntity>());
        PullToRefreshListView listView = (PullToRefreshListView) lf.inflate(
                R.layout.p_pull_listview_layout, null, false);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshNewest(refreshView);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOlder(refreshView);
            }
        });
        ListView reallistView = listView.getRefreshableView();

        reallistView.setDivider(null);
        reallistView.setAdapter(adapter);
        // The adapter also receives scroll events from the list.
        reallistView.setOnScrollListener(adapter);
        // Appending here keeps the adapters index aligned with listViews.
        adapters.add(adapter);
        return listView;
    }

    /**
     * Runs from handler message 1. The empty-view placeholder appears only when the group is
     * empty, the cached first load has finished, and the activity is still alive.
     */
    private void updateAdapter() {
        if (topicGroups.get(tabIndex) != null) {
            adapters.get(tabIndex).setGroup(topicGroups.get(tabIndex));
            if (topicGroups.get(tabIndex).size() == 0 && !initialLoad) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    TextView empty = ContextUtil.createEmptyView(getActivity());
                    listViews.get(tabIndex).setEmptyView(empty);
                }

            }
        }

    }

    /**
     * Builds the share query from the current cursor and filterType, passing an empty string where
     * the cache URLs pass "N".
     */
    private String buildParams() {
        String params = HttpParameters.getFindShareUrl(
                2, lastCreatedAt, filterType, "", "");
        return params;
    }

    /**
     * With result code 1 and a returned id, removes the first matching topic from each group and
     * refreshes that tab's adapter. The break only leaves the inner loop, so every group is still
     * searched.
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1 && data != null) {
            String topicId = data.getStringExtra("id");
            for (int j = 0; j < topicGroups.size(); j++) {
                for (int i = 0; i < topicGroups.get(j).size(); i++) {
                    if (topicGroups.get(j).get(i).getTopicId().equals(topicId)) {
                        if (topicGroups.get(j).remove(topicGroups.get(j).get(i))) {
                            adapters.get(j).setGroup(topicGroups.get(j));
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns quietly when the fragment is detached. The cache branch always replaces key 0,
     * whatever tabIndex is. Clearing initialLoad afterwards lets later empty results show the
     * empty view.
     */
    void fetchTopics(int POSITION, boolean is_cache) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        HttpApi api = ((TApplication) activity.getApplication()).getHttpApi();
        if (is_cache) {
            String url = HttpParameters.getFindShareUrl(2,
                    lastCreatedAt, filterType, "N", "");
            ResultInfo jn = api.doGetRequest(url, ResultInfo.class, false, true);
            if (jn != null && jn.getResultInfo() != null) {
                topicGroups.put(0, jn.getResultInfo());
            } else {
                topicGroups.put(0, new Group<TopicEntity>());
            }
            handler.sendEmptyMessage(1);
        } else {

            prepareQuery(POSITION);
            requestPage(ResultInfo.class, api, is_cache, POSITION);
        }
        initialLoad = false;
    }

    /**
     * The indicator is stopped 1500 ms later whatever the outcome. A null or empty result leaves
     * the group unchanged and sends no update.
     */
    void handleResult(ResultInfo jn, int POSITION, boolean is_cache) {
        listViews.get(tabIndex).postDelayed(new Runnable() {
            @Override
            public void run() {
                listViews.get(tabIndex).onRefreshComplete();
            }
        }, 1500);
        if (jn != null && jn.getResultInfo() != null && jn.getResultInfo().size() != 0) {
            // Position 1 appends older topics to the end. Any other position clears the group and
            // inserts the new page at the front.
            if (POSITION == 1) {
                topicGroups.get(tabIndex).addAll(jn.getResultInfo());
            } else {
                if (topicGroups.get(tabIndex) != null && topicGroups.get(tabIndex).size() > 0) {
                    topicGroups.get(tabIndex).clear();
                }
                topicGroups.get(tabIndex).addAll(0, jn.getResultInfo());
                // Keep at most 30 topics after a refresh
                if (topicGroups.get(tabIndex).size() > 30) {
                    // Walks from the end so removals do not shift indices still to be visited. For
                    // example, 45 topics lose indices 44 down to 30, which leaves 30.
                    for (int i = topicGroups.get(tabIndex).size() - 1; i >= 30; i--) {
                        TopicEntity groupItemModel = topicGroups.get(tabIndex).get(i);
                        topicGroups.get(tabIndex).remove(groupItemModel);
                    }
                }
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Performs the request and passes the outcome straight to handleResult. The response is cast
     * to ResultInfo, so clazz must produce one.
     */
    public <T> void requestPage(Class<T> clazz, HttpApi httpApi, boolean is_cache, int POSITION) {
        String url = buildParams();
        ResultInfo jn = (ResultInfo) httpApi.doGetRequest(url, clazz, true, true);
        handleResult(jn, POSITION, is_cache);
    }

    /**
     * Set to true by loadFirstPage so that updateAdapter does not show the empty view while only
     * cached data is loaded.
     */
    private boolean initialLoad = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets every adapter before the views go away. The next onCreateView creates fresh adapters
     * through initViews.
     */
    @Override
    public void onDestroyView() {
        for (NoticiAdapter a : adapters) {
            a.reset();
        }
        super.onDestroyView();
    }

    /**
     * Reads the stored response for the share URL with the access token appended, puts it or an
     * empty group under key 0, and posts message 1.
     */
    void loadFirstPage() {
        initialLoad = true;

        HttpApi api = TApplication.getInstance().getHttpApi();
        String url = HttpParameters.getFindShareUrl(2,
                lastCreatedAt, filterType, "N", "");
        String appendAccessToken = HttpApi.appendAccessToken(url);
        ResultInfo jn = api.getCachedData(appendAccessToken, ResultInfo.class);
        if (jn != null && jn.getResultInfo() != null) {
            topicGroups.put(0, jn.getResultInfo());
        } else {
            topicGroups.put(0, new Group<TopicEntity>());
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Like onTabActivityResult, but it triggers on request code 2 with any result code, as long as
     * data is present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            String topicId = data.getStringExtra("id");
            for (int j = 0; j < topicGroups.size(); j++) {
                for (int i = 0; i < topicGroups.get(j).size(); i++) {
                    if (topicGroups.get(j).get(i).getTopicId().equals(topicId)) {
                        if (topicGroups.get(j).remove(topicGroups.get(j).get(i))) {
                            adapters.get(j).setGroup(topicGroups.get(j));
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Views are built before the task starts, so adapters exist when handler messages arrive. The
     * task shows cached data first, then runs the cache-flagged request that clears initialLoad,
     * and dismisses the loading indicator last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notice_tab, container, false);
        initViews();
        showLoading(R.string.loading);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
                fetchTopics(0, true);
                NoticiTabFragment.this.dismissLoading();
            }
        });
        return rootView;
    }

}
