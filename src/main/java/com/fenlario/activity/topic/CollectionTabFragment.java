/*
 * Shows collected topics in a ViewPager of pull-to-refresh lists, with one TimelineAdapter per
 * list and a search bar above them. Every network fetch runs fetchTopics on the executor, which
 * takes either the search branch or prepareTabState followed by requestPage, and stores results in
 * topicGroups keyed by tab index. List edits are posted to the handler, and message 1 then rebinds
 * the current tab's adapter to its group, so topicGroups, timelineAdapters and listViews must stay
 * index-aligned. Results from the topic detail screen patch or remove matching topics across all
 * groups.
 */
package com.fenlario.activity.topic;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.TApplication;
import com.fenlario.activity.commonadapter.TimelineAdapter;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultInfo;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.SearchView;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener {

	/**
	 * Pages shown by the ViewPager. The same list is handed to TopicPageAdapter, and index i must
	 * match timelineAdapters and topicGroups key i.
	 */
	private List<PullToRefreshListView> listViews;

	private List<TimelineAdapter> timelineAdapters = new ArrayList<TimelineAdapter>();
	/**
	 * Index into listViews, timelineAdapters and topicGroups. No code in this class assigns it, so
	 * it stays 0.
	 */
	private int currentTab;

	private SearchView searchView;
	private ViewPager viewPager;
	/**
	 * Topics per tab index. prepareTabState creates a missing entry, the search branch of
	 * fetchTopics replaces key 0, and onActivityResult walks keys 0 to size()-1, so keys have to
	 * be contiguous from 0.
	 */
	private Map<Integer, Group<TopicEntity>> topicGroups = new HashMap<Integer, Group<TopicEntity>>(1);
	/**
	 * Paging cursor sent to the server: empty for a fresh load, or the createdAt of the last
	 * loaded topic when paging upward.
	 */
	protected String keyword = "";
	/**
	 * Collection filter sent with each request, chosen from the tab index in prepareTabState.
	 */
	private String collectionType = "coll";

	protected TopicEntity currentTopic;

	private View rootView;

	/**
	 * Lets worker threads act on views through this handler's thread: 1 rebinds the current
	 * adapter to its group, 2 ends the refresh spinner, 3 allows only pull-down, and 4 allows both
	 * pull directions.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshCurrentAdapter();
				break;
			case 2:
				listViews.get(currentTab).onRefreshComplete();
				break;
			case 3:
				listViews.get(currentTab).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			case 4:
				listViews.get(currentTab).setMode(PullToRefreshBase.Mode.BOTH);
				break;
			}
		};
	};

	/**
	 * Stamps the pull header with the current date and time, then refetches with action 2, which
	 * prepareTabState treats as a fresh load with an empty keyword.
	 */
	private void refreshFromTop(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		executor.execute(new Runnable() {
			public void run() {
				fetchTopics(2, false);
			}
		});
	}

	/**
	 * Must run before the first fetch, because message 1 reads timelineAdapters.get(currentTab)
	 * and only createListTab fills that list.
	 */
	private void setupViewPager() {
		listViews = new ArrayList<PullToRefreshListView>();
		timelineAdapters.clear();

		listViews.add(createListTab());

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		TopicPageAdapter adapter = new TopicPageAdapter(listViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0, false);

		bindSearchListeners();
	}

	/**
	 * Example: with 25 topics in tab 0 and action 1, keyword becomes the createdAt of item 24, so
	 * the next page starts after it; any other action resets keyword to "". This must run before
	 * buildRequestParams, which reads keyword and collectionType.
	 */
	private void prepareTabState(int action) {
		if (topicGroups.get(currentTab) == null) {
			Group<TopicEntity> topicGroup = new Group<TopicEntity>();
			topicGroups.put(currentTab, topicGroup);
		}
		if (currentTab == 0) {
			collectionType = "coll";
		} else if (currentTab == 1) {
			collectionType = "join";
		} else if (currentTab == 2) {
			collectionType = "my";
		}

		if (action == 1) {
			// pull up
			if (topicGroups.get(currentTab).size() > 0) {
				keyword = topicGroups.get(currentTab).get(topicGroups.get(currentTab).size() - 1).getCreatedAt();
			}
		} else {
			keyword = "";
		}
	}

	/**
	 * The request is only sent when more than one topic is loaded. Otherwise the pull-up spinner
	 * is ended through message 2.
	 */
	private void loadMore(PullToRefreshBase<ListView> refreshView) {
		if (topicGroups.get(currentTab).size() > 1) {
			executor.execute(new Runnable() {
				public void run() {
					fetchTopics(1, false);
				}
			});
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Each tab gets its own adapter, which also serves as the list's scroll listener. Adding it to
	 * timelineAdapters in the same call keeps its index equal to the page's index.
	 */
	private PullToRefreshListView createListTab() {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final TimelineAdapter adapter = new TimelineAdapter(getActivity());
		adapter.setGroup(new Group<TopicEntity>());

		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) factory.inflate(R.layout.p_pull_listview_layout,
				null, false);

		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFromTop(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore(refreshView);
			}
		});

		ListView realRefreshListView = pullToRefreshListView.getRefreshableView();

		realRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// currentTopic must be set before openTopicDetail, which reads its id.
				currentTopic = (TopicEntity) (parent.getAdapter().getItem(position));
				openTopicDetail();
			}
		});
		realRefreshListView.setAdapter(adapter);
		realRefreshListView.setOnScrollListener(adapter);
		timelineAdapters.add(adapter);

		return pullToRefreshListView;
	}

	/**
	 * go to topic detail
	 */
	private void openTopicDetail() {
		Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
		intent.putExtra("topic_ID", currentTopic.getTopicId());
		intent.putExtra("topic_type", 1);
		// Request code 2. The detail screen answers through onActivityResult with result code 2
		// for an updated topic or 1 for a deleted one.
		startActivityForResult(intent, 2);
	}

	/**
	 * Runs on the handler's thread through message 1, after any posted group edits have been
	 * applied.
	 */
	private void refreshCurrentAdapter() {
		timelineAdapters.get(currentTab).setGroup(topicGroups.get(currentTab));
	}

	private String getSearchText() {
		return searchView.getEdit_et().getEditableText().toString();
	}

	/**
	 * initialize the Search bar
	 */
	private void bindSearchListeners() {
		// Search and clear both run fetchTopics in search mode on the executor, and the fetch
		// reads whatever text the field holds at that moment.
		searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
			@Override
			public void onSearch(EditText editText, ImageView clearBtn) {
				executor.execute(new Runnable() {
					public void run() {
						fetchTopics(0, true);
					}
				});
			}
		});

		searchView.setOnClearClickListener(new SearchView.OnClearClickListener() {
			@Override
			public void onClear(EditText editText, ImageView clearBtn) {
				executor.execute(new Runnable() {
					public void run() {
						fetchTopics(0, true);
					}
				});
			}
		});
	}

	/**
	 * build URL of the list request
	 */
	private String buildRequestParams() {

		// Requests page 1 with the keyword cursor and collection type set by prepareTabState; the
		// last two arguments stay empty.
		String urlStr = HttpParameters.getFindShareUrl(1, keyword, collectionType, "", "");

		return urlStr;
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the executor thread and returns quietly once the fragment is detached. The search
	 * branch always queries "coll" with the typed text and replaces group 0 wholesale, using an
	 * empty group on failure. Otherwise the pull mode is chosen from the group size before this
	 * fetch: 7 topics sends message 3 (pull-down only), while 12 sends message 4.
	 */
	void fetchTopics(int action, boolean fromBottomSearch) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		TApplication app = (TApplication) activity.getApplication();
		HttpApi httpApi = app.getHttpApi();
		boolean useHttps = true;
		if (fromBottomSearch) {

			ResultInfo restInfo = httpApi.doGetRequest(
					HttpParameters.getFindShareUrl(1, "", "coll", "", getSearchText()),
					ResultInfo.class, false, useHttps);
			if (restInfo != null && restInfo.getResultInfo() != null)
				topicGroups.put(0, restInfo.getResultInfo());
			else
				topicGroups.put(0, new Group<TopicEntity>());

			handler.sendEmptyMessage(1);
		} else {
			if (topicGroups.get(currentTab).size() < 10) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(4);
			}

			prepareTabState(action);
			requestPage(ResultInfo.class, httpApi, fromBottomSearch, action);
		}
	}

	/**
	 * Called on the executor thread. The spinner is ended 1.5 seconds later even when the result
	 * is null or empty, and in that case the groups stay unchanged. Group edits are posted to the
	 * handler before message 1 is sent, so the queue applies them first and the rebind sees the
	 * new list.
	 */
	void handleResult(final ResultInfo restInfo, final int action, boolean fromBottomSearch) {
		listViews.get(currentTab).postDelayed(new Runnable() {

			@Override
			public void run() {
				listViews.get(currentTab).onRefreshComplete();

			}
		}, 1500);
		if (restInfo == null || restInfo.getResultInfo() == null || restInfo.getResultInfo().size() == 0) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
		// Pull-up appends the new page; any other action replaces the group with it.
		if (action == 1) {
			// pull up
			topicGroups.get(currentTab).addAll(restInfo.getResultInfo());
		} else {

			// pull down
			if (topicGroups.get(currentTab) != null && topicGroups.get(currentTab).size() > 0) {
				topicGroups.get(currentTab).clear();
			}

			topicGroups.get(currentTab).addAll(0, restInfo.getResultInfo());

			// Keeps at most 30 topics after a refresh. With 45 topics, indices 44 down to 30 are
			// removed, leaving 30.
			if (topicGroups.get(currentTab).size() > 30) {
				// trim from the end so removals do not shift the items still to visit
				for (int i = topicGroups.get(currentTab).size() - 1; i >= 30; i--) {
					TopicEntity entity = topicGroups.get(currentTab).get(i);
					topicGroups.get(currentTab).remove(entity);
				}
			}

		}
			}
		});

		handler.sendEmptyMessage(1);

	}

	/**
	 * Makes a blocking GET on the caller's thread. The result is cast to ResultInfo whatever class
	 * is passed in.
	 */
	public <T> void requestPage(Class<T> clas, HttpApi httpApi, boolean fromBottomSearch, int action) {
		String urlStr = buildRequestParams();
		boolean useHttps = true;
		T result = httpApi.doGetRequest(urlStr, clas, true, useHttps);
		handleResult((ResultInfo) result, action, fromBottomSearch);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only non-OK result codes are handled: 2 carries the updated topic under "topic", and 1
		// carries a deleted topic's "id".
		if (resultCode != Activity.RESULT_OK) {
			if (resultCode == 2) {
				TopicEntity entity = (TopicEntity) data.getSerializableExtra("topic");
				if (entity == null) {
					return;
				}

				// Copies the getGoodCount, getIfCol and getReplCount values onto the first
				// matching topic in each group.
				for (int i = 0; i < topicGroups.size(); i++) {
					for (int j = 0; j < topicGroups.get(i).size(); j++) {
						TopicEntity changedTopic = topicGroups.get(i).get(j);
						if (changedTopic.getTopicId().equals(entity.getTopicId())) {
							changedTopic.setGoodCount(entity.getGoodCount());
							changedTopic.setIfCol(entity.getIfCol());
							changedTopic.setReplCount(entity.getReplCount());
							break;
						}
					}
				}
				// Only the current tab's adapter is notified.
				timelineAdapters.get(currentTab).notifyDataSetChanged();
			} else if (resultCode == 1) {
				String id = data.getStringExtra("id");
				// Removes the first topic with that id from each group, and rebinds that group's
				// adapter only if the remove succeeded.
				for (int i = 0; i < topicGroups.size(); i++) {
					for (int j = 0; j < topicGroups.get(i).size(); j++) {
						if (topicGroups.get(i).get(j).getTopicId().equals(id)) {
							boolean isDeleted = topicGroups.get(i).remove(topicGroups.get(i).get(j));
							if (isDeleted) {
								timelineAdapters.get(i).setGroup((topicGroups.get(i)));
							}
							break;
						}
					}

				}

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The search view and the pager layout must exist before setupViewPager binds listeners
		// and adapters.
		rootView = inflater.inflate(R.layout.coll_tab, container, false);

		searchView = (SearchView) rootView.findViewById(R.id.p_search);

		setupViewPager();

		// The initial load uses the search branch, so it fills group 0 from the search field's
		// text. The loading indicator is dismissed from the executor thread once the blocking
		// fetch returns.
		showLoading(R.string.loading);
		executor.execute(new Runnable() {
			public void run() {
				fetchTopics(0, true);
				dismissLoading();
			}
		});

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Resets every adapter when the view is torn down; createListTab builds new ones along
		// with the view.
		for (TimelineAdapter adapter : timelineAdapters) {
			adapter.reset();
		}
		super.onDestroyView();
	}

	/**
	 * Serves the prebuilt list pages. Each page view is its own key object, which is why
	 * isViewFromObject uses an identity check.
	 */
	class TopicPageAdapter extends PagerAdapter {

		private List<PullToRefreshListView> pages;

		public TopicPageAdapter(List<PullToRefreshListView> pages) {
			this.pages = pages;
		}

		public PullToRefreshListView addPageView(ViewGroup container, int position) {
			PullToRefreshListView page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public int getCount() {
			if (pages != null)
				return pages.size();
			return 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return addPageView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}
	}

}
