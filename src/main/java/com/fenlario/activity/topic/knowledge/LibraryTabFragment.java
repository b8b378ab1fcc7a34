/*
 * Shows document libraries in three swipeable pages: an unfiltered page, a page filtered by
 * ownerMemberId and a page filtered by createPerson. Each page is a pull-up list whose
 * LibraryAdapter and libraryGroups entry share its index. onCreateView builds the pages, title bar
 * and popup, then fetchCategories loads the two-level category tree and, on the executor,
 * loadAllLibraries fetches all three pages and passes them to the handler. Later searches,
 * category picks and pull-ups go through loadLibraries, fetchLibraries and onLoadResult for one
 * page, with a separate paging offset per page. A static instance lets other screens update the
 * first two pages.
 */
package com.fenlario.activity.topic.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.Global;
import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.ui.widget.linklistview.LinkListParentAdapter;
import com.fenlario.common.ui.widget.linklistview.LinkListSubAdapter;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.NotificationsUtil;
import com.fenlario.model.library.Category;
import com.fenlario.model.library.CategoryResult;
import com.fenlario.model.library.Library;
import com.fenlario.model.library.LibraryResult;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LibraryTabFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Every sub-category of every kept parent in one flat list, shown in the sub list when the
     * parent list's header row is picked; null until categories load, or an empty group if that
     * header is picked first.
     */
    Group<Category> allSubCategories;
    private ViewPager viewPager;
    private View rootView;
    /**
     * One adapter per page, appended by createPageView in page order; indexes 0, 1 and 2 must
     * match pageViews and libraryGroups.
     */
    private List<LibraryAdapter> adapters = new ArrayList<LibraryAdapter>();
    /**
     * Per-page data, filled only by message 1 of the initial load; until then it is empty, so code
     * that indexes it needs that load to have arrived.
     */
    private List<Group<Library>> libraryGroups = new ArrayList<Group<Library>>();
    /**
     * Index of the shown page, 0 to 2, kept in step by onPageSelected and used by searches,
     * pull-ups and category picks to pick the page to load.
     */
    protected int currentTab;
    private TitleBar titleBar;

    private LinearLayout titleLayout;
    private TextView titleTv;
    private ImageView arrowIv;

    private PopupWindow popupWindow;
    private int screenWidth;
    private int popupOffsetX;
    private View popupView;

    /**
     * Paging offsets sent as recordStart, one per page; fetchLibraries stores the value from each
     * non-empty response, and resetRecordStart or a category pick sets one back to 0 before a
     * fresh load.
     */
    private int allRecordStart;
    private int collectRecordStart;
    private int myRecordStart;

    private TextView categoryTv;
    /**
     * Category filters sent only for page 0; null or empty means the parameter is left out of the
     * request.
     */
    private String categoryId;
    private String parentCategoryId;
    private EditText searchEt;
    private HttpApi httpApi;
    /**
     * Each popup row selects its page; the page change listener then updates the title and the
     * selected row.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.library_popup_all) {
                viewPager.setCurrentItem(0);
            } else if (id == R.id.library_popup_collect) {
                viewPager.setCurrentItem(1);
            } else if (id == R.id.library_popup_my) {
                viewPager.setCurrentItem(2);
            }
            // The popup closes after any row, including the row of the page already shown.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    private View linkLayout;
    private ListView parentListView, subListView;
    private LinkListParentAdapter parentAdapter;
    private LinkListSubAdapter subAdapter;
    private View parentHeaderView, subHeaderView;
    private TextView parentCategoryTv;
    private List<PullToRefreshListView> pageViews;
    public static LibraryTabFragment instance;
    /**
     * Row picked in the parent list, counted with the header: 0 means all parents and n means
     * entry n - 1 of parentAdapter.
     */
    private int selectedParentPos;

    // 1: bind the loaded groups to all pages, 2: refresh the first two pages
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 : {
                    // addAll appends, so libraryGroups must be empty here (initListViews clears
                    // it) for entries 0 to 2 to line up with the pages.
                    libraryGroups.addAll((List<Group<Library>>) msg.obj);
                    refreshAdapters();
                    break;
                }
                case 2 : {
                    notifyAdapters();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Finds a parent category by id in parentAdapter's group and returns its name, or an empty
     * string when the id is null, nothing is loaded or no entry matches. A match also moves
     * selectedParentPos to that row plus one for the header: a match at index 2 sets it to 3.
     */
    private String findCategoryName(String id) {
        String result = "";
        if(id == null || parentAdapter == null || parentAdapter.getGroup() == null || parentAdapter.getGroup().size() == 0) {
            return result;
        }
        Group<Category> group = parentAdapter.getGroup();
        for (int i = 0; i < group.size(); i++) {
            Category c = group.get(i);
            if(c.getId().equals(id)) {
                result = c.getCategoryName();
                selectedParentPos = i+1;
                break;
            }
        }
        return result;
    }

    private void showPopup(View view) {
        // getWidth is the 180 dp width set in initPopup. At 540 px on a 1080 px screen the offset
        // is -270 + 540 = 270, so a popup anchored at x 0 spans 270 to 810 and sits centred; the 6
        // px y offset leaves a small gap below the title bar.
        popupOffsetX = -popupWindow.getWidth() / 2 + (screenWidth / 2);
        popupWindow.showAsDropDown(view, popupOffsetX, 6);
    }

    /**
     * Pull-up handler: a load-more for the shown page, which appends the next rows from that
     * page's stored offset.
     */
    private void loadMore(PullToRefreshBase<ListView> refreshView) {
        loadLibraries(true, currentTab);
    }

    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_tab_of_library, null, true);
        // The width is fixed so showPopup can compute the centring offset from getWidth; the
        // height follows the content.
        popupWindow = new PopupWindow(popupView, ContextUtil.dip2px(getActivity(), 180), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup close it, which fires
        // the dismiss listener and turns the arrow back down.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowIv.setImageResource(R.drawable.ic_arrow_white_down);
            }
        });
        popupView.findViewById(R.id.library_popup_all).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.library_popup_collect).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.library_popup_my).setOnClickListener(popupClickListener);

        // Page 0 is shown first, so its row starts selected; updateTabState keeps the selection in
        // step afterwards.
        popupView.findViewById(R.id.library_popup_all).setSelected(true);
    }

    /**
     * Sets one page's offset back to 0 so its next load starts at the first record; any position
     * outside 0 to 2 changes nothing.
     */
    private void resetRecordStart(int position) {
        if (position == 0) {
            allRecordStart = 0;
        } else if (position == 1) {
            collectRecordStart = 0;
        } else if (position == 2) {
            myRecordStart = 0;
        }
    }

    /**
     * Blocking POST for one page, called from background threads by loadAllLibraries and
     * loadLibraries. It returns an empty group, never null, when the response is null or lists
     * nothing. The offset is stored only when rows came back and the response has page info, so an
     * empty load-more keeps the old offset and the next pull-up asks from the same place.
     */
    private Group<Library> fetchLibraries(int position) {
        HttpApi httpApi = HttpApi.getInstance(getActivity());
        LibraryResult result;
        Group<Library> groups = new Group<Library>();
        result = httpApi.doPostRequest(HttpParameters.getDocLibraryListUrl(), buildLibraryParams(position), LibraryResult.class, false, true);
        if (result != null && result.getDocLibraryList() != null && result.getDocLibraryList().size() > 0) {
            groups.addAll(result.getDocLibraryList());
            if (result.getDocLibraryPage() != null) {
                if (position == 0) {
                    allRecordStart = result.getDocLibraryPage().getRecordStart();
                } else if (position == 1) {
                    collectRecordStart = result.getDocLibraryPage().getRecordStart();
                } else if (position == 2) {
                    myRecordStart = result.getDocLibraryPage().getRecordStart();
                }
            }
        }
        return groups;
    }

    private void fetchCategories() {
        // Shows the loading indicator, fetches the category tree with a GET in the background,
        // fills both category lists, then starts the initial load of all three pages.
        new AsyncTask<Void, Void, CategoryResult>() {
            @Override
            protected void onPreExecute() {
                showLoading(R.string.loading);
            }

            private CategoryResult loadInBackground(Void... arg0) {
                HttpApi httpApi = HttpApi.getInstance(getActivity());
                return httpApi.doGetRequest(HttpParameters.getDocCategoryUrl(), CategoryResult.class, false, false);
            }

            protected void showCategories(CategoryResult result) {
                if (result != null && result.getDocCategory() != null
                        && result.getDocCategory().size() > 0) {
                    Group<Category> categories = result.getDocCategory();
                    Group<Category> headers = new Group<Category>();
                    parentAdapter.setGroup(categories);
                    Category category;
                    // Entries that are null or have no name are removed from the group passed to
                    // parentAdapter above; the sub-lists of the rest are gathered into one flat
                    // list for the header row.
                    for (Iterator<Category> iterator = categories.iterator(); iterator.hasNext(); ) {
                        category = iterator.next();
                        if (category == null || TextUtils.isEmpty(category.getCategoryName())) {
                            iterator.remove();
                        } else {
                            if(category.getSubDocCategoryList() != null && category.getSubDocCategoryList().size() != 0) {
                                headers.addAll(category.getSubDocCategoryList());
                            }
                        }
                    }
                    allSubCategories = headers;
                    subAdapter.setGroup(headers);
                }
                // This runs even when the category request failed, so the pages still load; the
                // indicator shown in onPreExecute is hidden only after the three fetches have run.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadAllLibraries();
                        hideLoading();
                    }
                });
            }

            @Override
            protected CategoryResult doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(CategoryResult result) {
                showCategories(result);
            }
        }.execute();

    }

    /**
     * Every page sends the search text and its own offset; page 0 adds the category filters when
     * set, page 1 adds ownerMemberId and page 2 adds createPerson, both from Global.getMemberId().
     * A position outside 0 to 2 gives an empty form.
     */
    private FormEncodingBuilder buildLibraryParams(int position) {
        FormEncodingBuilder fb = new FormEncodingBuilder();
        if (position == 0) {
            if (!TextUtils.isEmpty(categoryId)) {
                fb.add("categoryId", categoryId);
            }
            if (!TextUtils.isEmpty(parentCategoryId)) {
                fb.add("categoryParentId", parentCategoryId);
            }
            fb.add("searchStr", searchEt.getEditableText().toString() == null ? "" : searchEt.getEditableText().toString());
            fb.add("recordStart", "" + allRecordStart);
        } else if (position == 1) {
            fb.add("searchStr", searchEt.getEditableText().toString() == null ? "" : searchEt.getEditableText().toString());
            fb.add("ownerMemberId", Global.getMemberId());
            fb.add("recordStart", "" + collectRecordStart);
        } else if (position == 2) {
            fb.add("searchStr", searchEt.getEditableText().toString() == null ? "" : searchEt.getEditableText().toString());
            fb.add("createPerson", Global.getMemberId());
            fb.add("recordStart", "" + myRecordStart);
        }
        return fb;
    }

    /**
     * Closes the category panel and makes the title and the popup's selected row match currentTab,
     * leaving exactly one row selected; a value outside 0 to 2 only closes the panel.
     */
    private void updateTabState() {
        linkLayout.setVisibility(View.GONE);
        switch (currentTab) {
            case 0: {
                titleTv.setText(R.string.tip_all_library);

                popupView.findViewById(R.id.library_popup_all).setSelected(true);
                popupView.findViewById(R.id.library_popup_collect).setSelected(false);
                popupView.findViewById(R.id.library_popup_my).setSelected(false);
                break;
            }
            case 1: {
                titleTv.setText(R.string.tip_collect_library);
                popupView.findViewById(R.id.library_popup_all).setSelected(false);
                popupView.findViewById(R.id.library_popup_collect).setSelected(true);
                popupView.findViewById(R.id.library_popup_my).setSelected(false);
                break;
            }
            case 2: {
                titleTv.setText(R.string.tip_publish_library);
                popupView.findViewById(R.id.library_popup_all).setSelected(false);
                popupView.findViewById(R.id.library_popup_collect).setSelected(false);
                popupView.findViewById(R.id.library_popup_my).setSelected(true);
                break;
            }
        }
    }

    private void initListViews() {
        linkLayout = rootView.findViewById(R.id.linkListViewLayout);
        parentCategoryTv = (TextView) rootView.findViewById(R.id.library_category_parent_tv);
        categoryTv = (TextView) rootView.findViewById(R.id.library_category_sub_tv);
        rootView.findViewById(R.id.library_category_ll).setOnClickListener(this);
        parentListView = (ListView) rootView.findViewById(R.id.parentListView);

        // Each list gets a header row at position 0, so a row at position p comes from adapter
        // index p - 1 and position 0 stands for all categories.
        parentListView.addHeaderView(parentHeaderView);
        parentAdapter = new LinkListParentAdapter(getActivity());
        parentListView.setAdapter(parentAdapter);
        subListView = (ListView) rootView.findViewById(R.id.subListView);
        subListView.addHeaderView(subHeaderView);
        subAdapter = new LinkListSubAdapter(getActivity());
        subListView.setAdapter(subAdapter);

        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a parent only changes which sub-categories are listed; nothing loads
                // until a sub row is picked.
                selectedParentPos = position;
                parentAdapter.setSelectedPosition(position);
                if (position > 0) {
                    Category category = (Category) parentAdapter.getItem(position - 1);
                    subAdapter.setGroup(category.getSubDocCategoryList());

                } else {
                    // Categories may not have arrived yet, so the header row falls back to an
                    // empty list.
                    if (allSubCategories == null) {
                        allSubCategories = new Group<Category>();
                    }
                    subAdapter.setGroup(allSubCategories);
                }
            }
        });

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                linkLayout.setVisibility(View.GONE);
                // The parent label and filter come from the parent row picked last.
                if(selectedParentPos > 0) {
                    Category category = (Category) parentAdapter.getItem(selectedParentPos -1);
                    parentCategoryId = category.getId();
                    parentCategoryTv.setText(category.getCategoryName());
                } else {
                    parentCategoryId = null;
                    parentCategoryTv.setText(R.string.tip_all_category);
                }
                // A picked sub-category sets its own id as categoryId and its parentId as the
                // parent filter, and relabels the parent through findCategoryName, which also
                // moves selectedParentPos. Picking the sub header clears categoryId and keeps the
                // parent filter, which is null when the parent header was chosen.
                if (position > 0) {
                    Category category = (Category) subAdapter.getItem(position -1);
                    categoryTv.setText(category.getCategoryName());
                    String pname = findCategoryName(category.getParentId());
                    if (!TextUtils.isEmpty(pname)) {
                        parentCategoryTv.setText(pname);
                    }
                    categoryId = category.getId();
                    parentCategoryId = category.getParentId();
                } else {
                    categoryId = null;
                    categoryTv.setText(R.string.tip_all_category);
                }
                // The filter changed, so page 0 restarts at its first record; the fresh load goes
                // to the shown page, although only page 0 sends the category filters.
                allRecordStart = 0;
                loadLibraries(false, currentTab);
            }
        });

        pageViews = new ArrayList<PullToRefreshListView>();
        // Both lists are cleared before the pages are rebuilt, because createPageView appends one
        // adapter per page and message 1 appends one group per page; entries left from an earlier
        // view would shift the indexes.
        adapters.clear();
        libraryGroups.clear();
        pageViews.add(createPageView());
        pageViews.add(createPageView());
        pageViews.add(createPageView());

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        TopicPageAdapter mPageAdapter = new TopicPageAdapter(pageViews);
        viewPager.setAdapter(mPageAdapter);
        // Shows page 0 at once, without a scroll animation.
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
                // Switching pages rebinds every adapter to libraryGroups, which holds each page's
                // latest fresh load, search results included.
                currentTab = pos;
                updateTabState();
                refreshAdapters();
            }

        });

        // buildLibraryParams reads searchEt, so the search field has to be set up before any load
        // runs.
        initSearch();
    }

    private void initSearch() {
        searchEt = (EditText) rootView.findViewById(R.id.address_select_et);
        final ImageButton deleteButton = (ImageButton) rootView.findViewById(R.id.address_search_delete_ib);

        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the key-down of Enter starts a search: the shown page's offset goes back to
                // 0 and a fresh load replaces its list. Returning true consumes that event; other
                // keys reach the field as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    resetRecordStart(currentTab);
                    result = true;
                    loadLibraries(false, currentTab);
                }
                return result;
            }
        });
        // The delete button shows only while the field has focus; losing focus restores the hint
        // and hides the keyboard.
        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deleteButton.setVisibility(View.VISIBLE);
                    searchEt.setHint("");
                } else {
                    deleteButton.setVisibility(View.GONE);
                    searchEt.setHint(R.string.tip_search);
                    ImeHeper.hideSoftInput(getActivity(), searchEt);
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus lets the focus listener restore the hint and hide the keyboard;
                // the text is then emptied and the page reloaded from its first record without a
                // search string.
                searchEt.clearFocus();
                searchEt.setText("");
                deleteButton.setVisibility(View.GONE);
                resetRecordStart(currentTab);
                loadLibraries(false, currentTab);
            }
        });
    }

    /**
     * Each page starts with an empty group in its adapter; the adapter is appended to adapters, so
     * the call order fixes its page index.
     */
    private PullToRefreshListView createPageView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        LibraryAdapter adapter = new LibraryAdapter(getActivity());
        adapter.setGroup(new Group<Library>());

        PullToRefreshListView pullListView = (PullToRefreshListView) inflater.inflate(R.layout.p_pull_listview_layout, null, false);
        // Only pulling up at the end of the list is enabled, and onPullUpToRefresh turns it into a
        // load-more; the pull-down callback is empty.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }
        });

        ListView listView = pullListView.getRefreshableView();
        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImeHeper.hideSoftInput(getActivity(), v);
                return false;
            }
        });
        listView.setAdapter(adapter);
        // The adapter also receives the list's scroll events.
        listView.setOnScrollListener(adapter);
        adapters.add(adapter);
        return pullListView;
    }

    /**
     * Serves the three prebuilt page views. instantiateItem adds the stored view and returns that
     * view as the key, which is why isViewFromObject compares identity. destroyItem only detaches
     * it, so a page keeps its adapter and data when the pager drops it and the same view comes
     * back later.
     */
    class TopicPageAdapter extends PagerAdapter {
        private List<PullToRefreshListView> pageViews;

        public TopicPageAdapter(List<PullToRefreshListView> pagerViews) {
            this.pageViews = pagerViews;
        }

        @Override
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public PullToRefreshListView addPage(ViewGroup container, int position) {
            PullToRefreshListView pageListView = pageViews.get(position);
            container.addView(pageListView);
            return pageListView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PullToRefreshListView pageView = pageViews.get(position);
            container.removeView(pageView);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPage(container, position);
        }
    }

    /**
     * Binds each adapter to the libraryGroups entry at the same index. It does nothing before the
     * initial load fills libraryGroups, and the loop runs to adapters.size(), so libraryGroups
     * needs at least that many entries. An empty group also gives its page a new empty view, but
     * only while the activity is alive, because creating the view needs it.
     */
    private void refreshAdapters() {
        if (adapters.size() > 0 && libraryGroups.size() > 0) {
            PullToRefreshListView pageListView;
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).setGroup(libraryGroups.get(i));
                if (libraryGroups.get(i).size() == 0) {
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        TextView mEmptyView = ContextUtil.createEmptyView(getActivity());
                        pageListView = pageViews.get(i);
                        pageListView.setEmptyView(mEmptyView);
                    }
                }
            }
        }
    }

    /**
     * Redraws pages 0 and 1 only, the two that addCollectLibrary and removeCollectLibrary change;
     * the size checks skip it before the initial load.
     */
    private void notifyAdapters() {
        if (adapters.size() > 1 && libraryGroups.size() > 1) {
            adapters.get(0).notifyDataSetChanged();
            adapters.get(1).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) rootView.findViewById(R.id.bar);
        titleLayout = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        arrowIv = (ImageView) titleLayout.findViewById(R.id.tianan_arrow_iv);
        arrowIv.setVisibility(View.VISIBLE);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPopup opens the popup, so isShowing is normally true here and the arrow
                // points up; the dismiss listener turns it down again.
                showPopup(titleBar);
                if (popupWindow.isShowing()) {
                    arrowIv.setImageResource(R.drawable.ic_arrow_white_up);
                } else {
                    arrowIv.setImageResource(R.drawable.ic_arrow_white_down);
                }
            }
        });
    }

    /**
     * Runs on the executor thread, so the three fetches are sequential blocking calls; indexes 0,
     * 1 and 2 of libraryGroups line up with the three pages and adapters. The three lists are
     * handed to the main thread together through message 1, because libraryGroups and the
     * adapters must not be touched from this thread.
     */
    private void loadAllLibraries() {
        List<Group<Library>> groups = new ArrayList<Group<Library>>();
        groups.add(fetchLibraries(0));
        groups.add(fetchLibraries(1));
        groups.add(fetchLibraries(2));
        handler.obtainMessage(1, groups).sendToTarget();
    }

    /**
     * Loads one page on an AsyncTask: fetchLibraries in the background, then onLoadResult on the
     * main thread. The tab parameter shadows the field and is captured, so a page change during
     * the request still delivers the rows to the page that asked. A fresh load does not reset the
     * offset itself; callers reset it first. Only a fresh load shows and hides the loading
     * indicator, while a load-more relies on the pull-up footer.
     */
    public void loadLibraries(final boolean isLoadMore, final int currentTab) {
        new AsyncTask<Void, Void, Group<Library>>() {
            Exception exception;

            @Override
            protected void onPreExecute() {
                if (!isLoadMore) {
                    showLoading(R.string.loading);
                }
            }

            private Group<Library> loadInBackground(Void... arg0) {
                return fetchLibraries(currentTab);
            }

            protected void showLibraries(Group<Library> groups) {
                if (!isLoadMore) {
                    hideLoading();
                }
                onLoadResult(groups, exception, isLoadMore, currentTab);
            }

            @Override
            protected Group<Library> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Group<Library> result) {
                showLibraries(result);
            }
        }.execute();
    }

    /**
     * Applies a finished load to the tab that asked for it. A fresh load replaces the tab's group in
     * libraryGroups and binds it, and an empty fresh load clears the list. A load-more appends to
     * that group and rebinds it, so an empty load-more leaves the list unchanged.
     */
    void onLoadResult(Group<Library> libraries, Exception exception, boolean isLoadMore, final int currentTab) {
        // The 1500 ms delay keeps the pull-up footer visible briefly even when the response is
        // fast.
        pageViews.get(currentTab).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This resets the footer of the page that asked, which may no longer be the page
                // shown.
                pageViews.get(currentTab).onRefreshComplete();
            }
        }, 1500);
        // An error leaves the page's data untouched and only shows a toast.
        if (exception != null) {
            NotificationsUtil.showErrorToast(getActivity(), exception);
        } else {
            if (libraries == null || libraries.size() == 0) {
                if (!isLoadMore) {
                    // set only replaces an existing entry, so this relies on libraryGroups already
                    // holding three entries from the initial load.
                    libraryGroups.set(currentTab, new Group<Library>());
                    adapters.get(currentTab).setGroup(libraryGroups.get(currentTab));
                }
            } else {
                if (isLoadMore) {
                    libraryGroups.get(currentTab).addAll(libraries);
                    adapters.get(currentTab).setGroup(libraryGroups.get(currentTab));
                } else {
                    // A fresh load (a search or a category) becomes the tab's group, so a later
                    // load-more appends to what is displayed.
                    libraryGroups.set(currentTab, libraries);
                    adapters.get(currentTab).setGroup(libraries);
                }
            }
        }
    }

    /**
     * Puts a library at the top of page 1's list and posts message 2, so pages 0 and 1 are redrawn
     * later on the handler's thread, not inside this call. libraryGroups must already hold page 1,
     * meaning the initial load has arrived.
     */
    public void addCollectLibrary(Library library) {
        libraryGroups.get(1).add(0, library);
        handler.sendEmptyMessage(2);
    }

    /**
     * Removes the library from page 1's list and clears the collected flag on each page 0 entry
     * with the same id, so the item stays on page 0 but no longer shows as collected; the redraw
     * is posted as in addCollectLibrary.
     */
    public void removeCollectLibrary(Library library) {
        Group<Library> group = libraryGroups.get(0);
        libraryGroups.get(1).remove(library);
        if(group != null && group.size() > 0) {
            for (Library library_ : group) {
                if (library_.getId().equals(library.getId())) {
                    library_.setIfCollectByMe(false);
                }
            }
        }
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        // The category row toggles the two-level category panel; updateTabState and a sub-category
        // pick close it again.
        switch (v.getId()) {
            case R.id.library_category_ll:
                linkLayout.setVisibility(linkLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static reference lets other screens call addCollectLibrary and removeCollectLibrary;
        // onDestroy clears it.
        instance = this;
        // The header views must exist before initListViews adds them, and screenWidth before the
        // popup is first shown. initListViews builds the adapters that fetchCategories fills, so
        // the network loads start last.
        rootView = inflater.inflate(R.layout.library_layout, container, false);
        parentHeaderView = inflater.inflate(R.layout.link_listview_header, null);
        subHeaderView = inflater.inflate(R.layout.link_sub_listview_header, null);

        httpApi = HttpApi.getInstance(getActivity());
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        initListViews();
        initTitleBar();
        initPopup();
        fetchCategories();
        return rootView;
    }

    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    public void onDestroyView() {
        // Releases the resources of each adapter; initListViews clears the lists when the view is
        // built again.
        for (LibraryAdapter adapter : adapters) {
            adapter.release();
        }
        super.onDestroyView();
    }
}
