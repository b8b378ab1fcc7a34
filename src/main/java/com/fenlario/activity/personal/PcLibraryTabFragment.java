/*
 * Shows a person's document library as a two-level category picker above a single pull-to-refresh
 * list of libraries. onCreateView builds the views once and calls loadCategories. When that
 * finishes it fills the parent and sub category lists, then fetches the first page of libraries
 * off the UI thread. That page is stored in libraryGroups and bound to the list through
 * messageHandler. Pulling up at the list's end calls loadMore, which fetches more rows using the
 * recordStart from the previous response, and onLibrariesLoaded appends them. Both category lists
 * carry a header at row 0 meaning all categories, so item positions are shifted by one, and the
 * cached root view is detached from its parent in onDestroyView.
 */
package com.fenlario.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.linklistview.LinkListParentAdapter;
import com.fenlario.common.ui.widget.linklistview.LinkListSubAdapter;
import com.fenlario.common.utils.NotificationsUtil;
import com.fenlario.model.library.Category;
import com.fenlario.model.library.CategoryResult;
import com.fenlario.model.library.Library;
import com.fenlario.model.library.LibraryResult;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the category panel, the single list page and the paging state; listPages, pageAdapters and
 * libraryGroups are all indexed by page, and one page is created.
 */
public class PcLibraryTabFragment extends BaseFragment {

    private View rootView;
    private ViewPager viewPager;
    private View parentHeaderView, subHeaderView;

    private View linkListLayout;
    private ListView parentListView, subListView;
    private LinkListParentAdapter parentAdapter;
    private LinkListSubAdapter subAdapter;
    private TextView parentTitleView, subTitleView;
    private View footerView;


    /**
     * Read from the "id" argument on every onCreateView and sent as the createPerson form field.
     */
    private String createPerson;
    /**
     * Offset sent as recordStart; it starts at 0 and is replaced by the server's value after each
     * non-empty response that carries page info, so the next request continues from there.
     */
    private int recordStart;
    /**
     * Position in parentListView coordinates: 0 is the header meaning all categories, and row n
     * maps to parent item n-1; set by parent clicks and by findCategoryName.
     */
    private int selectedParentPosition;
    /**
     * Every subcategory of every parent, flattened into one group; shown in the sub list when the
     * all-categories header is chosen.
     */
    Group<Category> categoryGroup;
    /**
     * One PullToRefreshListView per pager page, index-aligned with pageAdapters and libraryGroups.
     */
    private List<PullToRefreshListView> listPages;
    private List<PcLibraryAdapter> pageAdapters = new ArrayList<>();
    /**
     * Accumulated rows per page; index 0 is added by loadInitialLibraries and grows when loadMore
     * results are appended.
     */
    private List<Group<Library>> libraryGroups = new ArrayList<>();

    /**
     * The person id travels in the arguments Bundle so it is kept when the fragment is re-created;
     * onCreateView reads it back under the same "id" key.
     */
    public static PcLibraryTabFragment newInstance(String createPerson) {
        PcLibraryTabFragment fragment = new PcLibraryTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", createPerson);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; message 1 rebinds the first
     * page and other codes are ignored. loadInitialLibraries posts to it from a background thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshLibraryList();
                    break;
            }
        }
    };


    /**
     * Does nothing until libraryGroups holds the first page; get(0) is read before loading. The
     * size check uses the count before this load, and fewer than 10 rows turns pulling off for
     * good.
     */
    private void loadMore(final PullToRefreshBase<ListView> refresh) {
        // Until the first page has arrived there is nothing to extend, so the pull is just ended;
        // onRefreshComplete is posted to the view's queue so it runs after the current callback
        // returns.
        if (libraryGroups.isEmpty()) {
            refresh.post(new Runnable() {
                public void run() {
                    refresh.onRefreshComplete();
                }
            });
            return;
        }
        if (libraryGroups.get(0).size() < 10) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    listPages.get(0).setMode(PullToRefreshBase.Mode.DISABLED);
                }
            });
        }
        // refresh=true makes onLibrariesLoaded append the rows to libraryGroups.get(0) instead of
        // replacing what the list shows.
        loadLibraries(true, 2);
    }

    /**
     * Blocking POST, so it must run off the UI thread. Returns a new group that may be empty but
     * is not null; when the response carries page info, recordStart advances so the next call
     * fetches the following rows.
     */
    private Group<Library> fetchLibraries(int page) {
        HttpApi httpApi = HttpApi.getInstance(getActivity());
        Group<Library> loadLibraries = new Group<>();
        LibraryResult topicResult = httpApi.doPostRequest(
                HttpParameters.getDocLibraryListUrl(), buildLibraryParams(page),
                LibraryResult.class, false, true);
        if (topicResult != null && topicResult.getDocLibraryList() != null
                && topicResult.getDocLibraryList().size() > 0) {

            loadLibraries.addAll(topicResult.getDocLibraryList());
            if (topicResult.getDocLibraryPage() != null)
                recordStart = topicResult.getDocLibraryPage().getRecordStart();
        }
        return loadLibraries;
    }

    /**
     * Looks up a top-level category by id and returns its name, or "" when the id, adapter or
     * group is missing or nothing matches; a match also moves selectedParentPosition to that
     * parent.
     */
    private String findCategoryName(String categoryId) {
        if (categoryId == null || parentAdapter == null || parentAdapter.getGroup() == null || parentAdapter.getGroup().size() == 0) {
            return "";
        }
        Group<Category> parentGroup = parentAdapter.getGroup();
        for (int i = 0; i < parentGroup.size(); i++) {
            Category parent = parentGroup.get(i);
            if (parent.getId().equals(categoryId)) {
                // The header occupies row 0, so a match at group index 2 becomes list row 3.
                selectedParentPosition = i + 1;
                return parent.getCategoryName();
            }
        }
        return "";
    }

    /**
     * Fetches the category tree in the background, then on the UI thread fills both adapters and
     * starts the first library load; that load starts even when the category response is null or
     * empty.
     */
    private void loadCategories() {
        new AsyncTask<Void, Void, CategoryResult>() {

            protected CategoryResult fetchCategories(Void... params) {
                HttpApi httpApi = HttpApi.getInstance(getActivity());
                CategoryResult categoryResult = httpApi.doGetRequest(
                        HttpParameters.getDocCategoryUrl(), CategoryResult.class, false, false);
                return categoryResult;
            }

            protected void applyCategories(CategoryResult categoryResult) {
                if (categoryResult != null && categoryResult.getDocCategory() != null
                        && categoryResult.getDocCategory().size() > 0) {
                    Group<Category> parentGroupList = categoryResult.getDocCategory();
                    // Subcategories of every parent are concatenated in parent order, skipping
                    // parents with none, to form the all-categories sub list kept in
                    // categoryGroup.
                    Group<Category> subTempGroup = new Group<>();
                    parentAdapter.setGroup(parentGroupList);
                    for (Category category : parentGroupList) {
                        if (category.getSubDocCategoryList() == null
                                || category.getSubDocCategoryList().size() == 0) {
                            continue;
                        }
                        subTempGroup.addAll(category.getSubDocCategoryList());
                    }
                    categoryGroup = subTempGroup;
                    subAdapter.setGroup(subTempGroup);
                }
                // the first page is loaded off the UI thread
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadInitialLibraries();
                    }
                });
            }

            @Override
            protected CategoryResult doInBackground(Void... params) {
                return fetchCategories(params);
            }

            @Override
            protected void onPostExecute(CategoryResult result) {
                applyCategories(result);
            }
        }.execute();
    }

    /**
     * Form fields for the library list request: an empty search string, the person id taken from
     * the arguments, and the current recordStart offset.
     */
    private FormEncodingBuilder buildLibraryParams(int page) {
        // build the post params
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("searchStr", "");
        params.add("createPerson", createPerson);
        params.add("recordStart", recordStart + "");

        return params;
    }

    private void initViews() {
        // 标题
        rootView.findViewById(R.id.bar).setVisibility(View.GONE);
        linkListLayout = rootView
                .findViewById(R.id.linkListViewLayout);
        parentTitleView = (TextView) rootView.findViewById(R.id.library_category_parent_tv);
        subTitleView = (TextView) rootView.findViewById(R.id.library_category_sub_tv);
        // Tapping the category bar toggles the picker panel between visible and gone.
        rootView.findViewById(R.id.library_category_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkListLayout.setVisibility(linkListLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        parentListView = (ListView) rootView.findViewById(R.id.parentListView);
        // Headers are added before setAdapter, which older platform versions require, and they
        // shift every item position by one so row 0 is the all-categories entry.
        parentListView.addHeaderView(parentHeaderView);
        parentAdapter = new LinkListParentAdapter(getActivity());
        parentListView.setAdapter(parentAdapter);
        subListView = (ListView) rootView.findViewById(R.id.subListView);
        subListView.addHeaderView(subHeaderView);
        subAdapter = new LinkListSubAdapter(getActivity());
        subListView.setAdapter(subAdapter);

        // 搜索
        rootView.findViewById(R.id.library_search_rl).setVisibility(View.GONE);

        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stored in list coordinates, header included, and read back when a sub entry is
                // clicked.
                selectedParentPosition = position;
                parentAdapter.setSelectedPosition(position);
                // Row 3 shows the subcategories of parent item 2; row 0 shows the flattened
                // categoryGroup.
                if (position > 0) {
                    Category category = (Category) parentAdapter.getItem(position - 1);
                    subAdapter.setGroup(category.getSubDocCategoryList());
                } else {
                    // categoryGroup is still null if categories have not loaded, so an empty group
                    // is bound and stored instead.
                    if (categoryGroup == null) categoryGroup = new Group<>();
                    subAdapter.setGroup(categoryGroup);
                }
            }
        });

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                linkListLayout.setVisibility(View.GONE);

                // The parent title follows the last parent selection, but choosing a concrete sub
                // entry can override it below.
                if (selectedParentPosition > 0) {
                    Category category = (Category) parentAdapter.getItem(selectedParentPosition - 1);
                    parentTitleView.setText(category.getCategoryName());
                } else {
                    parentTitleView.setText(R.string.tip_all_category);
                }

                if (position > 0) {
                    Category category = (Category) subAdapter
                            .getItem(position - 1);
                    subTitleView.setText(category.getCategoryName());
                    // 查找父类
                    String parentId = category.getParentId();
                    // The sub item's own parent id takes precedence because the all-categories sub
                    // list mixes children of every parent; findCategoryName also moves
                    // selectedParentPosition to that parent.
                    String parentName = findCategoryName(parentId);

                    if (!TextUtils.isEmpty(parentName)) {
                        parentTitleView.setText(parentName);
                    }

                } else {
                    subTitleView.setText(R.string.tip_all_category);
                }
            }
        });

        // viewpage
        listPages = new ArrayList<>();
        // Cleared before createListPage adds its adapter, so pageAdapters stays index-aligned with
        // listPages.
        pageAdapters.clear();
        listPages.add(createListPage());
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // The pager holds exactly the prebuilt pages in listPages, here only index 0.
        TopicPageAdapter topicPageAdapter = new TopicPageAdapter(listPages);

        viewPager.setAdapter(topicPageAdapter);
        viewPager.setCurrentItem(0, false);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Rebinds libraryGroups.get(0), so the first page must already be stored when a
                // page is selected.
                refreshLibraryList();
            }
        });
    }

    /**
     * Builds one list page whose adapter starts with an empty group. The mode is pull-from-end
     * only, so pulling up to load more is the only gesture, and the adapter also receives the
     * inner ListView's scroll events.
     */
    private PullToRefreshListView createListPage() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final PcLibraryAdapter adapter = new PcLibraryAdapter(getActivity());
        Group<Library> libraryGroup = new Group<>();
        adapter.setGroup(libraryGroup);
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) layoutInflater.inflate(R.layout.p_pull_listview_layout, null, false);

        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }
        });
        ListView dataList = pullToRefreshListView.getRefreshableView();
        dataList.setAdapter(adapter);
        dataList.setOnScrollListener(adapter);
        footerView = layoutInflater.inflate(R.layout.list_head_layout, null);
        dataList.addFooterView(footerView);
        // Added at the same index the returned view gets in listPages.
        pageAdapters.add(adapter);

        return pullToRefreshListView;
    }

    /**
     * Binds the stored first page to the first list's adapter; reached through message 1 and
     * through page selection.
     */
    private void refreshLibraryList() {
        pageAdapters.get(0).setGroup(libraryGroups.get(0));
    }

    /**
     * Runs on a background executor: it fetches, then hands the group to the UI thread. The add is
     * posted before message 1 is sent, and the handler processes both in queue order, so
     * refreshLibraryList finds the group at index 0.
     */
    private void loadInitialLibraries() {
        final Group<Library> firstPage = fetchLibraries(2);
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                libraryGroups.add(firstPage);
            }
        });
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * Last step of each loadLibraries call, on the UI thread. An error shows a toast. An empty
     * result clears the list when refresh is false and leaves it as is when refresh is true. Data
     * with refresh true is appended to libraryGroups.get(0) and rebound. Data with refresh false
     * is shown directly without touching libraryGroups.
     */
    void onLibrariesLoaded(Group<Library> libraryGroup, Exception exception, boolean refresh) {
        // The pull spinner closes one second later whatever the outcome.
        listPages.get(0).postDelayed(new Runnable() {
            @Override
            public void run() {
                listPages.get(0).onRefreshComplete();
            }
        }, 1000);

        if (exception != null) {
            NotificationsUtil.showErrorToast(getActivity(), exception);

        } else if (libraryGroup == null || libraryGroup.size() == 0) {
            if (!refresh) {// 从空置刷新
                pageAdapters.get(0).setGroup(new Group<Library>());

            }

        } else if (refresh) { // append if load more
            libraryGroups.get(0).addAll(libraryGroup);
            pageAdapters.get(0).setGroup(libraryGroups.get(0));

        } else {
            pageAdapters.get(0).setGroup(libraryGroup);
        }
    }

    /**
     * refresh chooses append versus replace in onLibrariesLoaded; page is passed on to
     * fetchLibraries.
     */
    public void loadLibraries(final boolean refresh, final int page) {
        new AsyncTask<Void, Void, Group<Library>>() {
            // Passed to onLibrariesLoaded with the result; when it is non-null, the toast branch
            // wins over any data.
            Exception exception;

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Group<Library> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            protected Group<Library> loadInBackground(Void... unused) {
                return fetchLibraries(page);
            }

            @Override
            protected void onPostExecute(Group<Library> data) {
                onLoaded(data);
            }

            protected void onLoaded(Group<Library> data) {
                onLibrariesLoaded(data, exception, refresh);
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read on every call, even when the cached rootView is reused.
        createPerson = getArguments().getString("id");

        // The view tree, its listeners and the data load are built once per fragment instance;
        // later calls return the same rootView.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.library_layout, container,
                    false);
            parentHeaderView = inflater.inflate(
                    R.layout.link_listview_header, null);
            subHeaderView = inflater
                    .inflate(R.layout.link_sub_listview_header, null);

            initViews();
            loadCategories();
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Each page adapter is reset before the view is detached.
        for (PcLibraryAdapter adapter : pageAdapters) {
            adapter.onDataReset();
        }

        // A view can have only one parent, so the cached rootView is removed from its container
        // here, ready to be attached again by the next onCreateView.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Serves the prebuilt pages by index instead of inflating new ones; instantiateItem returns
     * the page view itself, which is why isViewFromObject compares by identity.
     */
    class TopicPageAdapter extends PagerAdapter {

        private List<PullToRefreshListView> pages;

        public TopicPageAdapter(List<PullToRefreshListView> pages) {
            this.pages = pages;
        }

        public PullToRefreshListView addPageView(ViewGroup container, int position) {
            PullToRefreshListView view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the page stays in the list so instantiateItem can add it
            // again.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPageView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
