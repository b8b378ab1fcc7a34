/*
 * Drives the task center: four ViewPager pages hold the pending, in-progress, awaiting-evaluation
 * and archived lists. loadTasks fetches all four lists on the executor into tasksByTab, keyed by
 * tab index, then posts to the handler, which sorts and binds the current tab's group on the UI
 * thread. Swiping or picking an entry in the title popup changes the page, and the page listener
 * updates currentTab, the title, the popup highlight and the bound list. A task returned by the
 * create screen is merged into tab 1 in place, while returning from a task's detail with RESULT_OK
 * reloads all four lists.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskListResult;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 任务中心页面
 * 
 */
public class TaskTabFragment extends BaseFragment {

	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Index i is the adapter of page i and of tasksByTab key i; createTabList appends them in page
	 * order.
	 */
	private List<TaskAdapter> tabAdapters = new ArrayList<TaskAdapter>();
	private ViewPager viewPager;
	private ImageView titleArrowIv;
	private TextView titleText;
	private View rootView;
	private Comparator<Task> taskComparator = new TaskComparatorImpl();

	// 记录当前的分组，0表示待定，1表示经办，2表示待评价，3表示归档
	protected int currentTab;

	/**
	 * Written by fetchTaskLists on a worker thread and read by refreshCurrentTab on the UI thread
	 * after the handler message.
	 */
	private HashMap<Integer, Group<Task>> tasksByTab = new HashMap<Integer, Group<Task>>();
	
	/**
	 * Orders tasks newest publish time first; a null publish time counts as 0 and sorts last.
	 */
	class TaskComparatorImpl implements Comparator {
		public int compareByPublishTime(Task task1, Task task2) {
			long t1 = 0;
			long t2 = 0;
			if (task1.getPublishTime() != null) {
				t1 = StringFormatters.parseDateTimeMillis(task1.getPublishTime());
			}
			if (task2.getPublishTime() != null) {
				t2 = StringFormatters.parseDateTimeMillis(task2.getPublishTime());
			}

			if (t1 < t2) {
				return 1;
			} else if (t1 > t2) {
				return -1;
			}
			return 0;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareByPublishTime((Task) o1, (Task) o2);
		}
	}

	// 将ViewPager的View List绑定到一个Adapter
	class TaskPageAdapter extends PagerAdapter {

		private List<ListView> pages;

		public TaskPageAdapter(List<ListView> pages) {
			this.pages = pages;
		}

		/**
		 * 将对应位置的页面加入容器
		 * 
		 * @param container
		 * @param position
		 * @return 加入的页面
		 */
		public ListView addPage(ViewGroup container, int position) {
			// The page view itself is returned as the item key, which isViewFromObject matches by
			// identity.
			ListView listview = pages.get(position);
			container.addView(listview);
			return listview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public int getCount() {
			if (pages != null)
				return pages.size();
			else
				return 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return addPage(container, position);
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// An unrecognised id leaves currentTab as it was; title and list refresh happen in the
			// page-change listener.
			if (id == R.id.task_popup_undetermined) {
				// 0表示待定
				currentTab = 0;
			} else if (id == R.id.task_popup_going) {
				// 1表示经办
				currentTab = 1;
			} else if (id == R.id.task_popup_evalute) {
				// 2表示待评价
				currentTab = 2;
			} else if (id == R.id.task_popup_archive) {
				// 3表示归档
				currentTab = 3;
			}
			viewPager.setCurrentItem(currentTab);

			// The popup closes after a choice, which also resets the title arrow through the
			// dismiss listener.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载列表项数据
				// Posted once fetchTaskLists has filled all four keys, so only the visible tab is
				// bound here; the rest bind when selected.
				refreshCurrentTab();
				break;
			}
		};
	};

	private int screenWidth;

	private void showPopupBelow(View anchor) {
		// Centres the popup on the screen when the anchor starts at the left edge: popup 540 px,
		// screen 1080 px gives -270 + 540 = 270 px to the right, 6 px below.
		int xoff = -popupWindow.getWidth() / 2 + screenWidth / 2;
		popupWindow.showAsDropDown(anchor, xoff, 6);
	}

	/**
	 * 任务更新后，不要重新加载列表，而是找到相应的任务，替换掉
	 * 
	 * @param group
	 * @param t
	 */
	private void updateTaskInGroup(Group<Task> group, Task t) {
		for (int i = 0; i < group.size(); i++) {
			Task task = group.get(i);
			if (task.getId().equals(t.getId())) {
				// found it
				group.remove(i);
				
				// Status 5 drops the task; memberaction 2 keeps it only when
				// TaskHelper.getInterposeType gives 1; any other task goes back at index i.
				if (t.getStatus() != 5) {
					if (t.getMemberaction() == 2) {
						int type = TaskHelper.getInterposeType(t);
						if (type == 1) {
							group.add(i, t);
						}
					} else {
						group.add(i, t);
					}
				}
				// Stops at the first matching id, so a later duplicate in the group is left alone.
				return;
			}
		}
		// not found
		group.add(t);
	}

	// 跳转到任务详情
	private void openTaskDetail(Task t) {
		Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
		intent.putExtra("id", t.getId());
		// Request code 2 makes onActivityResult reload every list on RESULT_OK.
		startActivityForResult(intent, 2);
	}

	private void loadTasks() {
		showProgress(R.string.loading);
		// The four list requests block, so they run on the executor; the progress shown here is
		// dismissed once they finish.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				fetchTaskLists();
				dismissProgress();
			}
		});
	}

	// 初始化页面上弹出的标签栏
	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.task_popup_tab, null, true);
		// Fixed 180 dp width, which showPopupBelow needs to centre it; focusable and
		// outside-touchable with a transparent background so a tap outside closes it.
		popupWindow = new PopupWindow(popupView, ContextUtil.dipToPx(getActivity(), 180), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				titleArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
			}
		});
		// 首先将所有标签的监听器绑定为tabClickListener
		popupView.findViewById(R.id.task_popup_undetermined).setOnClickListener(tabClickListener);
		popupView.findViewById(R.id.task_popup_going).setOnClickListener(tabClickListener);
		popupView.findViewById(R.id.task_popup_evalute).setOnClickListener(tabClickListener);
		popupView.findViewById(R.id.task_popup_archive).setOnClickListener(tabClickListener);

		// 将默认的选项设为选中,方便被选中的样式可以套上
		popupView.findViewById(R.id.task_popup_undetermined).setSelected(true);

	}

	private void clearPopupSelection() {
		popupView.findViewById(R.id.task_popup_undetermined).setSelected(false);
		popupView.findViewById(R.id.task_popup_going).setSelected(false);
		popupView.findViewById(R.id.task_popup_evalute).setSelected(false);
		popupView.findViewById(R.id.task_popup_archive).setSelected(false);
	}

	// 更新title当中的title文字
	private void updateTabTitle() {
		// Clearing first leaves exactly one entry highlighted, the one matching currentTab.
		clearPopupSelection();
		switch (currentTab) {
		case 0:
			titleText.setText(R.string.task_popup_undetermined);
			popupView.findViewById(R.id.task_popup_undetermined).setSelected(true);
			break;
		case 1:
			titleText.setText(R.string.task_popup_going);
			popupView.findViewById(R.id.task_popup_going).setSelected(true);
			break;
		case 2:
			titleText.setText(R.string.task_popup_toBeEvalute);
			popupView.findViewById(R.id.task_popup_evalute).setSelected(true);
			break;
		case 3:
			titleText.setText(R.string.task_popup_archive);
			popupView.findViewById(R.id.task_popup_archive).setSelected(true);
			break;
		}
	}

	// 设置页面顶部title标题栏文字动作
	private void initTitleBar() {
		final TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.bar);

		LinearLayout titlell = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleArrowIv = (ImageView) titlell.findViewById(R.id.tianan_arrow_iv);
		titleArrowIv.setVisibility(View.VISIBLE);
		titlell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShowing is checked after the show call, so the arrow points up while the popup
				// is open.
				showPopupBelow(titleBar);
				if (popupWindow.isShowing()) {
					titleArrowIv.setImageResource(R.drawable.ic_arrow_white_up);
				} else {
					titleArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
				}
			}
		});

		TextView rightButton = titleBar.getRightBtn();
		titleBar.setTextVieDrawableRight(getActivity(), rightButton, R.drawable.share_release_selector);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCreateTask();
			}
		});
	}

	// 初始化page
	private void initViewPager() {
		// onCreateView can run again for a recreated view, so old adapters are dropped before four
		// new pages are added in tab order.
		tabAdapters.clear();
		List<ListView> tabs = new ArrayList<ListView>();
		tabs.add(createTabList());
		tabs.add(createTabList());
		tabs.add(createTabList());
		tabs.add(createTabList());
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// 实例化page的List，绑定到PagerAdapter
		TaskPageAdapter pageAdapter = new TaskPageAdapter(tabs);

		viewPager.setAdapter(pageAdapter);
		// Starts on page 0 without animation, matching currentTab's initial 0.
		viewPager.setCurrentItem(0, false);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Both swipes and popup choices end here, keeping currentTab, the title and the
				// bound list in step.
				currentTab = position;
				updateTabTitle();
				refreshCurrentTab();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private ListView createTabList() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Each page gets its own adapter starting with an empty group, so it draws nothing until
		// data is bound.
		TaskAdapter adapter = new TaskAdapter(getActivity());
		adapter.setGroup(new Group<Task>());
		ListView listView = (ListView) inflater.inflate(R.layout.p_listview_layout, null, false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked task is read from the row view's tag stored under the item layout
				// id, not looked up by position.
				Task t = (Task) view.getTag(R.layout.task_child_item_layout);
				openTaskDetail(t);
			}
		});

		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		tabAdapters.add(adapter);
		return listView;
	}

	private void refreshCurrentTab() {
		// Sorts the stored group in place, so the map and the adapter share one ordered list; a
		// tab not loaded yet passes null.
		Group<Task> tasks = tasksByTab.get(currentTab);
		if (tasks != null && tasks.size() > 0) {
			Collections.sort(tasks, taskComparator);
		}
		tabAdapters.get(currentTab).setGroup(tasks);
	}

	// 获取所有列表
	private void fetchTaskLists() {
		// Four blocking requests in tab order; a failed one stores an empty Group, so every key 0
		// to 3 exists before the handler message.
		HttpApi httpApi = HttpApi.getInstance(getActivity());

		// 0为待定
		String undetermined = HttpParameters.getTaskListUrl("draft", "1");
		TaskListResult res = httpApi.doGetRequest(undetermined, TaskListResult.class, false, false);
		if (res != null && res.getTaskList() != null) {
			tasksByTab.put(0, res.getTaskList());
		} else {
			tasksByTab.put(0, new Group<Task>());
		}

		// 1为进行中
		String going = HttpParameters.getTaskListUrl("all", "1");
		res = httpApi.doGetRequest(going, TaskListResult.class, false, false);
		if (res != null && res.getTaskList() != null) {
			tasksByTab.put(1, res.getTaskList());
		} else {
			tasksByTab.put(1, new Group<Task>());
		}

		// 2为待评价
		String toBeEvalute = HttpParameters.getTaskListUrl("appraise", "3");
		res = httpApi.doGetRequest(toBeEvalute, TaskListResult.class, false, false);
		if (res != null && res.getTaskList() != null) {
			tasksByTab.put(2, res.getTaskList());
		} else {
			tasksByTab.put(2, new Group<Task>());
		}

		// 3为已归档
		String archives = HttpParameters.getTaskListUrl("all", "2");
		res = httpApi.doGetRequest(archives, TaskListResult.class, false, false);
		if (res != null && res.getTaskList() != null) {
			tasksByTab.put(3, res.getTaskList());
		} else {
			tasksByTab.put(3, new Group<Task>());
		}

		handler.sendEmptyMessage(1);
	}

	private int getCurrentTabIndex() {
		return viewPager.getCurrentItem();

	}

	// 发起任务
	private void openCreateTask() {
		Intent intent = new Intent(getActivity(), TaskOriginateActivity.class);
		intent.putExtra("mode", 0);
		// Request code 1 marks a result from the create screen; mode 0 is passed to that screen.
		int requestCode = 1;
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than RESULT_OK is ignored for both request codes.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == 1) {
				// 当前标签不在进行中时，切换至进行中，否则，直接刷新该列表
				Task t = JSonUtils.fromJson(data.getStringExtra("task"), Task.class);
				Group<Task> taskGroup = tasksByTab.get(1);
				// 刷新已经存在的任务
				updateTaskInGroup(taskGroup, t);

				// Switching pages fires onPageSelected, which sorts and binds tab 1; when already
				// there the refresh is called directly.
				if (getCurrentTabIndex() != 1) {
					viewPager.setCurrentItem(1, false);
				} else {
					refreshCurrentTab();
				}
			} else if (requestCode == 2) {
				loadTasks();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics display = new DisplayMetrics();
		// Screen width in pixels, read here and used by showPopupBelow to centre the popup.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.task_layout, container, false);
		// The pager is built before the title bar and popup, and loadTasks runs last once every
		// view exists.
		initViewPager();
		initTitleBar();
		initPopup();
		loadTasks();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Each page adapter's refresh runs before the fragment's view is torn down.
		for (TaskAdapter adapter : tabAdapters) {
			adapter.refresh();
		}
		super.onDestroyView();
	}

}
