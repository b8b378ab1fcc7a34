/*
 * Shows questions in four swipeable tabs. Each tab is a pull-to-refresh list filled by one list
 * request keyed by "all", "createMemberId", "involvedMemberId" or "colletMemberId", and every
 * request also carries the search text and the chosen category. Network calls run on worker
 * threads, either a new Thread or the application executor, and results return to the UI thread
 * through uiHandler or posted runnables. Each tab's items live in questionGroups and its page
 * number in pageIndexes, both indexed by tab, and currentTab decides which tab a pull or a page
 * result applies to. A full reload fetches page 1 of all four tabs, a pull down replaces the
 * current tab's list, and a pull up appends the next page. Results from started screens can
 * trigger a reload, switch to the second tab, or remove a deleted question from every tab.
 */
package com.fenlario.activity.topic.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.TApplication;
import com.fenlario.activity.commonadapter.QuestionAdapter;
import com.fenlario.activity.topic.BaseShareTabFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Category;
import com.fenlario.common.entity.CateoryEntity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ResultQuestionInfo;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.ImeHeper;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Implements OnTabActivityResultListener so a host can pass activity results in through
 * onTabActivityResult, which routes them to the same onActivityResult used for results sent to the
 * fragment itself.
 */
@SuppressLint("ResourceAsColor")
public class QuestionTabFragment extends BaseShareTabFragment implements
		OnTabActivityResultListener {

	/**
	 * Set in onCreateView before any init method runs. Every findViewById in this class goes
	 * through it, so initViews, initTitleBar and initTabs depend on it being set first.
	 */
	private View rootView;

	// / <summary>
	/// 当前页
	/// </summary>
	private int[] pageIndexes = new int[4];
	/**
	 * One list per tab, in tab order. An index here is also the ViewPager page, the key in
	 * questionGroups and the slot in pageIndexes.
	 */
	private List<PullToRefreshListView> listViews;
	/**
	 * Kept in step with listViews because createPageList appends one adapter for each list it
	 * builds. Position i therefore serves tab i.
	 */
	private List<QuestionAdapter> adapters = new ArrayList<QuestionAdapter>();
	/**
	 * Read when a request is prepared and when its result arrives, so it decides which tab a
	 * pull-to-refresh or page result is written to.
	 */
	private int currentTab = 0;
	/**
	 * Keys 0 to 3, one group per tab. A full reload puts a new group for each key, and a group
	 * reaches its list only when updateAdapter or onActivityResult calls setGroup with it.
	 */
	private Map<Integer, Group<QuestionEntity>> questionGroups = new HashMap<Integer, Group<QuestionEntity>>(
			6);
	private ViewPager viewPager;
	private boolean refreshing = false;
	/**
	 * prepareRequest sets this to the createTime of the current tab's last item before a next-page
	 * request. Any other direction resets it to empty.
	 */
	protected String lastCreateTime = "";

	private ImageView logoImage;
	/**
	 * Starts as null and is passed unchanged into every questionListParams call.
	 * categoryItemClickListener replaces it with the id at the picked menu position.
	 */
	private String categoryId;
	private ImageView titleLogo;
	private TextView tab1Label;
	private TextView tab2Label;
	private TextView tab3Label;
	private TextView tab4Label;
	private EditText searchEdit;
	private ImageButton searchDeleteButton;
	/**
	 * The search text, null until the first search. The Enter handler and the delete button set it
	 * before the next full reload.
	 */
	String filter;
	/**
	 * Parallel to categoryIds and to the menu rows. Index 0 is the catch-all entry and index i+1
	 * is the server's category i.
	 */
	private String[] categoryNames;
	private PopMenu categoryMenu;
	private String[] categoryIds;
	/**
	 * The member key for the next paged request. prepareRequest sets it from currentTab and
	 * buildQueryUrl reads it; it is empty for tab 0.
	 */
	private String memberField = "";
	/**
	 * Assigned only by fetchInitialData. The other request methods each get their own local
	 * instance.
	 */
	private HttpApi httpApi;
	private TitleBar titleBar;
	private LinearLayout titleLayout;
	private TextView titleText;

	/**
	 * Created without a Looper, so it binds to the thread that builds the fragment. Worker threads
	 * send it messages so that view work runs there. Message 1 rebinds the current tab; 2 and 3
	 * set that tab's pull mode to start-only or both ends.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateAdapter();
				break;

			case 2:
				listViews.get(currentTab).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;

			case 3:
				listViews.get(currentTab).setMode(PullToRefreshBase.Mode.BOTH);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stamps the list header with the current date and time, then reloads the current tab from its
	 * first page on a new thread. Direction 2 is not 1, so prepareRequest clears lastCreateTime
	 * and applyPageResult replaces the list instead of appending.
	 */
	private void reloadFromTop(final PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity()
				.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset before loadData because buildQueryUrl reads this slot when it builds the
				// URL.
				pageIndexes[currentTab] = 1;
				loadData(2, false);
			}

		}).start();
	}

	/**
	 * Sets up search, the category menu and the four tab lists inside the pager. The order
	 * matters: the menu must exist before the background category load adds rows to it, and the
	 * lists must exist before the pager adapter is given them.
	 */
	private void initViews() {
		initSearch();
		// titleLogo and logoImage both point to the class_log view, and tapping it opens the
		// category menu.
		titleLogo = (ImageView) rootView.findViewById(R.id.class_log);
		tab1Label = (TextView) rootView.findViewById(R.id.tab1);
		tab2Label = (TextView) rootView.findViewById(R.id.tab2);
		tab3Label = (TextView) rootView.findViewById(R.id.tab3);
		tab4Label = (TextView) rootView.findViewById(R.id.tab4);
		logoImage = (ImageView) rootView.findViewById(R.id.class_log);

		categoryMenu = new PopMenu(getActivity());
		categoryMenu.setOnItemClickListener(categoryItemClickListener);

		// The menu is made first: the categories are added to it when they arrive.
		TApplication.getInstance().executor.execute(new Runnable() {

			@Override
			public void run() {
				loadCategories();
			}

		});

		titleLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the last picked position so the menu knows which entry is current.
				categoryMenu.showAt(v, selectedCategory);
			}
		});
		// Each createPageList call also appends that list's adapter. These four calls therefore
		// fix tab order for both listViews and adapters.
		listViews = new ArrayList<PullToRefreshListView>();
		// onCreateView can run again on the same fragment instance, and adapters is a field.
		// Clearing it keeps adapters from an earlier view from sitting ahead of the new ones and
		// shifting their indexes.
		adapters.clear();
		listViews.add(createPageList());
		listViews.add(createPageList());
		listViews.add(createPageList());
		listViews.add(createPageList());
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		TopicPageAdapter adapter = new TopicPageAdapter(listViews);
		viewPager.setAdapter(adapter);
		// Opens on the first tab without an animation, matching the tab1 label that initTabs marks
		// as selected.
		viewPager.setCurrentItem(0, false);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Swiping and tab clicks both end here. The label highlight follows currentTab,
				// and the newly visible tab gets its own group bound.
				clearTabSelection();
				currentTab = index;
				selectCurrentTab();
				updateAdapter();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * Runs on a worker thread before a single-tab request. It makes sure the current tab has a
	 * group and picks the member key for that tab. For direction 1 it records the last item's
	 * createTime and advances the page; any other direction clears lastCreateTime. Example: tab 1
	 * holding 20 items on page 1 gives memberField "createMemberId", lastCreateTime from item 19,
	 * and page 2.
	 */
	private void prepareRequest(int direction) {
		if (questionGroups.get(currentTab) == null) {
			Group<QuestionEntity> newList = new Group<QuestionEntity>();
			questionGroups.put(currentTab, newList);
		}
		if (currentTab == 0) {
			memberField = "";
		} else if (currentTab == 1) {
			memberField = "createMemberId";
		} else if (currentTab == 2) {
			memberField = "involvedMemberId";
		} else if (currentTab == 3) {
			memberField = "colletMemberId";
		}
		// Only direction 1 changes the page number. A refresh relies on its caller having already
		// set the page back to 1.
		if (direction == 1) {
			if (questionGroups.get(currentTab).size() > 0)
				lastCreateTime = questionGroups.get(currentTab)
						.get(questionGroups.get(currentTab).size() - 1)
						.getCreateTime();
			pageIndexes[currentTab]++;
		} else {
			lastCreateTime = "";
		}
	}

	/**
	 * Fetches the next page only when the current tab holds more than one item. Example: with a
	 * single item, no request is made and the spinner is simply stopped.
	 */
	private void loadNextPage(final PullToRefreshBase<ListView> refreshView) {

		if (questionGroups.get(currentTab).size() > 1) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					loadData(1, false);
				}
			}).start();
		} else {
			// Posting to the view runs onRefreshComplete on the UI thread, after the refresh
			// listener that started it has returned.
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			});
		}

	}

	/**
	 * Runs on the executor and blocks on the category request. It fills categoryNames and
	 * categoryIds and adds one menu row per entry. If the response or its list is null, the arrays
	 * stay null and the menu stays empty.
	 */
	private void loadCategories() {
		HttpApi httpApi = HttpApi.getInstance(getActivity());
		String param = HttpParameters.getQuestionCategoryUrl();
		Log.w("TAG", "1" + param);
		CateoryEntity result = httpApi.doGetRequest(param, CateoryEntity.class, false,
				false);
		if (result != null && result.getQuestionCategoryList() != null) {
			Group<Category> categoryList = result.getQuestionCategoryList();

			int size = categoryList.size();
			// One slot more than the server list, for the leading catch-all entry. Example: 3
			// categories give arrays of 4, so menu positions 0 to 3 map to ids "", c0, c1, c2.
			categoryNames = new String[size + 1];
			categoryIds = new String[size + 1];
			categoryNames[0] = "全部分类";
			categoryIds[0] = "";
			categoryMenu.addItem(categoryNames[0]);
			for (int i = 0; i < size; i++) {

				categoryNames[i + 1] = categoryList.get(i).getName();
				categoryIds[i + 1] = categoryList.get(i).getId();
				categoryMenu.addItem(categoryNames[i + 1]);
				Log.w("TAG", "2" + categoryNames[i]);
				Log.w("TAG", "2" + categoryIds[i]);

			}
		}
	}

	/**
	 * Wires the search box and its delete button. Both start a full reload of all four tabs using
	 * the current filter.
	 */
	private void initSearch() {
		searchEdit = (EditText) rootView.findViewById(R.id.question_select_et);
		searchDeleteButton = (ImageButton) rootView
				.findViewById(R.id.question_search_delete_ib);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// onKey fires for both key down and key up, so the ACTION_DOWN check runs the
				// search once per Enter press.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						filter = searchEdit.getEditableText().toString();
						Log.w("TAG", "filter=" + filter);
						showLoading(R.string.loading);
						// Rebinds the visible tab's current group while the loading indicator
						// shows, before the background reload replaces every group.
						updateAdapter();
						TApplication.getInstance().executor.execute(new Runnable() {

							@Override
							public void run() {
								questionGroups.clear();
								loadData(0, true);
								hideLoading();
							};
						});
					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// While focused, the delete button shows and the hint is cleared. When focus
				// leaves, the hint returns and the soft keyboard is hidden.
				if (hasFocus) {
					searchDeleteButton.setVisibility(View.VISIBLE);
					searchEdit.setHint("");
				} else {
					searchDeleteButton.setVisibility(View.GONE);
					searchEdit.setHint(R.string.question_search_hint);
					ImeHeper.hideSoftInput(getActivity(), searchEdit);
				}
			}
		});

		// Empties the box and reloads with an empty filter. questionGroups is not cleared on this
		// path, but the full reload puts a group for every tab anyway.
		searchDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchEdit.clearFocus();
				searchEdit.setText("");
				searchDeleteButton.setVisibility(View.GONE);
				showLoading(R.string.loading);
				updateAdapter();
				TApplication.getInstance().executor.execute(new Runnable() {

					@Override
					public void run() {
						// filter is set inside the task, so the new value is in place before
						// loadData builds its URLs on the same thread.
						filter = "";
						loadData(0, true);
						hideLoading();
					}
				});
			}
		});
	}

	/**
	 * Builds one tab page: a pull-to-refresh list with its own adapter, which starts on an empty
	 * group. Pulling down reloads the tab and pulling up loads the next page. The adapter is
	 * appended to adapters so its index matches the list's place in listViews.
	 */
	private PullToRefreshListView createPageList() {

		LayoutInflater factory = LayoutInflater.from(getActivity());
		final QuestionAdapter adapter = new QuestionAdapter(getActivity());

		adapter.setGroup(new Group<QuestionEntity>());

		final PullToRefreshListView listView = (PullToRefreshListView) factory
				.inflate(R.layout.p_pull_listview_layout, null, false);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下推刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadFromTop(refreshView);
			}
			// 上推加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNextPage(refreshView);
			}
		});
		ListView realListView = listView.getRefreshableView();
		// 添加点击事件
		realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The tapped question is read from the row view's tag under the item_share layout
				// key, not from the adapter position.
				selectedQuestion = (QuestionEntity) view
						.getTag(R.layout.item_share);
				openQuestionDetail();
			}
		});
		// 适配器
		realListView.setAdapter(adapter);
		// 滚动监听
		realListView.setOnScrollListener(adapter);

		adapters.add(adapter);
		return listView;
	}

	/**
	 * Pager adapter over a fixed list of views. instantiateItem attaches the stored view and
	 * returns it as the page key, and isViewFromObject compares by identity. destroyItem only
	 * detaches the view, so the same view is attached again when the page comes back.
	 */
	class TopicPageAdapter extends PagerAdapter {
		private List<PullToRefreshListView> mListViews;

		public TopicPageAdapter(List<PullToRefreshListView> views) {
			mListViews = views;
		}

		/**
		 * Returns null for a position outside the list instead of throwing.
		 */
		public PullToRefreshListView getItem(int position) {
			if (position >= 0 && position < mListViews.size()) {
				return mListViews.get(position);
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews != null ? mListViews.size() : 0;
		}

		@Override
		public PullToRefreshListView instantiateItem(ViewGroup container,
				int position) {
			PullToRefreshListView pageView = mListViews.get(position);
			container.addView(pageView);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 为四个导航项设置点击事件，默认选中第一项
	 */
	private void initTabs() {
		// These four views are the same ones initViews stores as tab1Label to tab4Label, so
		// selectCurrentTab later changes the same highlight.
		rootView.findViewById(R.id.tab1).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.tab2).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.tab3).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.tab4).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.tab1).setSelected(true);
	}

	/**
	 * 导航条点击事件 点击后切换到对应页面
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			// Only moves the pager. The highlight and rebinding happen in onPageSelected.
			int id = v.getId();
			if (id == R.id.tab1) {
				viewPager.setCurrentItem(0);
			} else if (id == R.id.tab2) {
				viewPager.setCurrentItem(1);
			} else if (id == R.id.tab3) {
				viewPager.setCurrentItem(2);
			} else if (id == R.id.tab4) {
				viewPager.setCurrentItem(3);
			}
		}

	};

	/**
	 * Clears every label, then highlights the one for currentTab. A value outside 0 to 3 leaves
	 * all four unselected.
	 */
	private void selectCurrentTab() {
		clearTabSelection();
		switch (currentTab) {
		case 0:
			tab1Label.setSelected(true);
			break;
		case 1:
			tab2Label.setSelected(true);
			break;
		case 2:
			tab3Label.setSelected(true);
			break;
		case 3:
			tab4Label.setSelected(true);
			break;
		}

	}

	private void clearTabSelection() {
		tab1Label.setSelected(false);
		tab2Label.setSelected(false);
		tab3Label.setSelected(false);
		tab4Label.setSelected(false);
	}

	/**
	 * Sets the title and makes the right button open the release screen with mode 0 and request
	 * code 2. A RESULT_OK from that screen is handled in onActivityResult by reloading and
	 * switching to tab 1.
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) rootView.findViewById(R.id.bar);

		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("爱问");
		TextView rightBtn = titleBar.getRightBtn();
		titleBar.setTextVieDrawableRight(getActivity(), rightBtn,
				R.drawable.share_release_selector);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						QuestionReleaseActivity.class);
				intent.putExtra("mode", 0);
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * True from the start of fetchInitialData until loadData finishes. While it is set,
	 * updateAdapter does not attach the empty-list view, so the placeholder does not flash before
	 * the first results arrive.
	 */
	private boolean initialLoading = false;

	/**
	 * Fetches page 1 for all four member keys, one blocking request after another on the calling
	 * worker thread. A null response or list stores an empty group, so keys 0 to 3 are all present
	 * afterwards. Message 1 then binds the visible tab on the UI thread.
	 */
	private void fetchInitialData() {
		initialLoading = true;

		httpApi = HttpApi.getInstance(getActivity());

		String param = HttpParameters.questionListParams("all", "1", 1, filter, categoryId);
		String url = param;
		ResultQuestionInfo commond = httpApi.doGetRequest(url, ResultQuestionInfo.class, false, false);
		if (commond != null && commond.getResultQuestionInfo() != null) {
			questionGroups.put(0, commond.getResultQuestionInfo());
		} else
			questionGroups.put(0, new Group<QuestionEntity>());
		param = HttpParameters.questionListParams("createMemberId", "1", 1, filter, categoryId);
		url = param;

		ResultQuestionInfo response = httpApi.doGetRequest(url, ResultQuestionInfo.class, false, false);
		if (response != null && response.getResultQuestionInfo() != null) {
			questionGroups.put(1, response.getResultQuestionInfo());
		} else
			questionGroups.put(1, new Group<QuestionEntity>());

		param = HttpParameters.questionListParams("involvedMemberId", "1", 1, filter, categoryId);
		url = param;

		response = httpApi.doGetRequest(url, ResultQuestionInfo.class, false, false);

		if (response != null && response.getResultQuestionInfo() != null) {
			questionGroups.put(2, response.getResultQuestionInfo());
		} else
			questionGroups.put(2, new Group<QuestionEntity>());

		param = HttpParameters.questionListParams("colletMemberId", "1", 1, filter, categoryId);
		url = param;

		response = httpApi.doGetRequest(url, ResultQuestionInfo.class, false, false);
		if (response != null && response.getResultQuestionInfo() != null) {
			questionGroups.put(3, response.getResultQuestionInfo());
		} else
			questionGroups.put(3, new Group<QuestionEntity>());
		uiHandler.sendEmptyMessage(1);

	}

	/**
	 * Relies on prepareRequest having set memberField for currentTab. An empty key means tab 0,
	 * which uses "all" and page slot 0. Example: tab 2 on page 3 calls
	 * questionListParams("involvedMemberId", "1", 3, filter, categoryId).
	 */
	private String buildQueryUrl() {

		String param = "";
		if (TextUtils.isEmpty(memberField)) {
			param = HttpParameters.questionListParams("all", "1", pageIndexes[0], filter,
					categoryId);

		} else {

			param = HttpParameters.questionListParams(memberField, "1", pageIndexes[currentTab],
					filter, categoryId);
		}
		return param;
	}

	/**
	 * Must run on the UI thread; worker threads reach it through message 1. It binds the current
	 * tab's group to that tab's adapter and does nothing when the group is missing. For an empty
	 * group it attaches a newly created empty-list view, unless the first load is still running.
	 */
	private void updateAdapter() {
		if (questionGroups.get(currentTab) != null) {

			adapters.get(currentTab).setGroup(
					questionGroups.get(Integer.valueOf(currentTab)));
			if (questionGroups.get(Integer.valueOf(currentTab)).size() == 0
					&& !initialLoading) {
				// getActivity() is null once the fragment is detached, and a finishing activity
				// should not get new views.
				if (getActivity() != null && !getActivity().isFinishing()) {
					TextView emptyView = ContextUtil.createEmptyView(getActivity());
					listViews.get(currentTab).setEmptyView(emptyView);
				}

			}
		}
	}

	/**
	 * Opens the detail screen for selectedQuestion with request code 2. Its result codes 1 and 5
	 * are handled in onActivityResult.
	 */
	private void openQuestionDetail() {
		Intent intent = new Intent(getActivity(), QuesDetailActivity.class);
		intent.putExtra("question_ID", selectedQuestion.getId());
		intent.putExtra("question_type", 1);
		startActivityForResult(intent, 2);
	}

	/**
	 * Set by the list item click handler just before openQuestionDetail reads it.
	 */
	protected QuestionEntity selectedQuestion;
	/**
	 * Menu position of the chosen category, where 0 is the leading catch-all entry. It is passed
	 * back to the menu when it opens.
	 */
	int selectedCategory = 0;

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inflates the layout and runs the init methods, which all need rootView, then shows loading.
	 * The early updateAdapter binds only groups that already exist. The executor task runs the
	 * first fetch and a full reload one after the other, then hides loading.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.question_tab, container, false);

		initViews();

		initTitleBar();

		initTabs();

		showLoading(R.string.loading);

		updateAdapter();

		TApplication.getInstance().executor.execute(new Runnable() {
			@Override
			public void run() {
				fetchInitialData();
				loadData(0, true);
				hideLoading();
			}
		});

		return rootView;
	}

	/**
	 * Maps the menu position straight into categoryIds and categoryNames, which share the menu's
	 * order. It shows the picked name as the title, then clears all groups and reloads every tab
	 * for that category.
	 */
	AdapterView.OnItemClickListener categoryItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			selectedCategory = pos;
			categoryMenu.dismiss();
			categoryId = categoryIds[pos];
			// A null name shows as an empty title instead of throwing.
			titleText.setText(categoryNames[pos] == null ? ""
					: categoryNames[pos]);
			showLoading(R.string.loading);

			updateAdapter();
			TApplication.getInstance().executor.execute(new Runnable() {

				@Override
				public void run() {
					questionGroups.clear();
					loadData(0, true);
					hideLoading();
				}
			});

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Releases every adapter before the view hierarchy is torn down. initViews builds new ones
		// if the view is created again.
		for (QuestionAdapter adapter : adapters) {
			adapter.release();
		}
		super.onDestroyView();
	}

	/**
	 * Blocking; every caller in this class runs it on a new Thread or the executor. With all set,
	 * it fetches page 1 for each of the four keys, stores the groups and copies the server's
	 * current page into pageIndexes. Otherwise it prepares and fetches one page for the current
	 * tab in the given direction.
	 */
	void loadData(int direction, boolean all) {

		HttpApi httpApi = HttpApi.getInstance(getActivity());
		if (all) {

			String param = HttpParameters.questionListParams("all", "1", 1, filter, categoryId);
			Timber.d("searchurl: " + param);
			ResultQuestionInfo response = httpApi.doGetRequest(param,
					ResultQuestionInfo.class, false, true);
			// Logs null when there was no response, so response.toJSon() is never called on null.
			Timber.d("search res: " + (response == null ? null : response.toJSon()));
			if (response != null && response.getResultQuestionInfo() != null) {
				questionGroups.put(0, response.getResultQuestionInfo());
				pageIndexes[0] = response.getUmQuestionPage().getCurrentPage();
			} else
				questionGroups.put(0, new Group<QuestionEntity>());
			param = HttpParameters.questionListParams("createMemberId", "1", 1, filter,
					categoryId);
			response = httpApi.doGetRequest(param, ResultQuestionInfo.class, false, true);

			if (response != null && response.getResultQuestionInfo() != null) {
				questionGroups.put(1, response.getResultQuestionInfo());
				pageIndexes[1] = response.getUmQuestionPage().getCurrentPage();
			} else
				questionGroups.put(1, new Group<QuestionEntity>());

			param = HttpParameters.questionListParams("involvedMemberId", "1", 1, filter,
					categoryId);

			response = httpApi.doGetRequest(param, ResultQuestionInfo.class, false, true);
			if (response != null && response.getResultQuestionInfo() != null) {
				questionGroups.put(2, response.getResultQuestionInfo());
				pageIndexes[2] = response.getUmQuestionPage().getCurrentPage();
			} else
				questionGroups.put(2, new Group<QuestionEntity>());

			param = HttpParameters.questionListParams("colletMemberId", "1", 1, filter,
					categoryId);

			response = httpApi.doGetRequest(param, ResultQuestionInfo.class, false, true);
			if (response != null && response.getResultQuestionInfo() != null) {
				questionGroups.put(3, response.getResultQuestionInfo());
				pageIndexes[3] = response.getUmQuestionPage().getCurrentPage();
			} else
				questionGroups.put(3, new Group<QuestionEntity>());
			uiHandler.sendEmptyMessage(1);
		} else {
			prepareRequest(direction);
			fetchPage(ResultQuestionInfo.class, httpApi, all, direction);
		}
		// Cleared on every path, so after the first load finishes an empty tab can show its empty
		// view.
		initialLoading = false;
	}

	/**
	 * Schedules the spinner to stop 1.5 seconds later. A null or empty page leaves the data
	 * untouched. Otherwise the merge is posted to the UI thread: direction 1 appends, and any
	 * other direction replaces the list and keeps its first 30 items. Example: a 45-item refresh
	 * removes indices 44 down to 30.
	 */
	void applyPageResult(final ResultQuestionInfo response, final int direction,
			boolean all) {
		listViews.get(currentTab).postDelayed(new Runnable() {
			@Override
			public void run() {
				listViews.get(currentTab).onRefreshComplete();
			}
		}, 1500);
		if (response == null || response.getResultQuestionInfo() == null
				|| response.getResultQuestionInfo().size() == 0) {

		} else {
			// Captured now, so the posted merge writes to the tab that was current when the
			// response arrived.
			final int tab = currentTab;
			// The merge runs on the UI thread, since the group backs the visible adapter.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (direction == 1) {
						questionGroups.get(tab).addAll(
								response.getResultQuestionInfo());
					} else {
						if (questionGroups.get(tab) != null) {
							if (questionGroups.get(tab).size() > 0)
								questionGroups.get(tab).clear();
						}
						questionGroups.get(tab).addAll(0,
								response.getResultQuestionInfo());
						// keep at most 30 items
						if (questionGroups.get(tab).size() > 30) {
							QuestionEntity entity;
							// Walks down from the end so removals do not shift the positions still
							// to be visited.
							for (int i = questionGroups.get(tab).size() - 1; i >= 30; i--) {
								entity = questionGroups.get(tab).get(i);
								questionGroups.get(tab).remove(entity);
							}
						}
					}
					// Notifies the adapter of the merged data. Message 1 then rebinds the group
					// and rechecks the empty view.
					adapters.get(tab).notifyDataSetChanged();
					uiHandler.sendEmptyMessage(1);
				}
			});
		}
	}

	/**
	 * RESULT_OK reloads everything in the background, scrolls tab 1 to the top and shows it. Code
	 * 5 reloads only when the "change" extra is true. Code 1 removes the question whose id is in
	 * the "id" extra from each tab, at most once per tab, and rebinds any tab it changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					questionGroups.clear();
					loadData(0, true);
				}

			}).start();
			adapters.get(1).notifyDataSetChanged();
			listViews.get(1).getRefreshableView().setSelection(0);
			viewPager.setCurrentItem(1);
		} else if (resultCode == 5) {
			if (data.getBooleanExtra("change", false)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						questionGroups.clear();
						loadData(0, true);
					}

				}).start();
			}
			adapters.get(currentTab).notifyDataSetChanged();
			return;
		} else if (resultCode == 1) {

			String deletedID = data.getStringExtra("id");
			// Uses the loop index as the map key, which works because the full loads fill keys 0
			// to 3 without gaps.
			for (int i = 0; i < questionGroups.size(); i++) {
				for (int j = 0; j < questionGroups.get(i).size(); j++) {
					if (questionGroups.get(i).get(j).getId()
							.equals(deletedID)) {
						if (questionGroups.get(i).remove(
								questionGroups.get(Integer.valueOf(i)).get(j))) {
							adapters.get(i).setGroup(
									questionGroups.get(Integer.valueOf(i)));
						}
						break;
					}
				}
			}
			return;
		}
	}

	/**
	 * The URL comes from the state that prepareRequest just set. The response is cast to
	 * ResultQuestionInfo, so clazz must be that type, as the call in loadData passes it.
	 */
	public <T> void fetchPage(Class<T> clazz, HttpApi httpApi,
			boolean bCacheRes, int direction) {
		Object obj = null;
		obj = httpApi.doGetRequest(buildQueryUrl(), clazz, true, true);
		applyPageResult((ResultQuestionInfo) obj, direction, bCacheRes);
	}

}
