/*
 * Shows four requisition lists in a ViewPager, with a title-bar popup that also switches between
 * them. onCreateView builds one ListView and adapter per page, then loads the groups for type
 * codes "2", "1", "3" and "4" on the executor. The loaded groups replace the old ones on the UI
 * thread, and the visible page is sorted newest-first and displayed. selectedTab is the shared
 * index into groups, adapters, typeCodes and the pager. Tapping an item opens
 * RequisitionDetailActivity with request code 1, whose result removes or replaces the item in the
 * current group.
 */
package com.fenlario.activity.requisition;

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
import android.text.TextUtils;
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
import com.fenlario.model.requisiton.RequisitionMaster;
import com.fenlario.model.requisiton.RequisitionMonthList;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RequisitionTabFragment extends BaseFragment {
	private View rootView;
	/**
	 * One adapter per page in page order, so selectedTab indexes it directly.
	 */
	private List<RequisitionAdapter> adapters = new ArrayList<RequisitionAdapter>();
	/**
	 * Screen width in pixels, read once in onCreate and used to centre the popup.
	 */
	private int screenWidth;
	/**
	 * Page index 0 to 3, set by page swipes or popup taps.
	 */
	protected int selectedTab;
	private Comparator<RequisitionMaster> timeComparator = new TimeComparatorImpl();
	/**
	 * Empty until the first load finishes, and refreshCurrentGroup returns early in that case. It
	 * is only reassigned on the UI thread.
	 */
	private List<Group<RequisitionMaster>> groups = new ArrayList<Group<RequisitionMaster>>() {
	};
	// type codes in the order the groups were loaded
	private List<String> typeCodes = new ArrayList<String>();
	private ImageView arrowIcon;
	private TextView titleText;
	private View popupView;
	private PopupWindow popupWindow;
	private ViewPager viewPager;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshCurrentGroup();
				break;
			default:
				break;
			}
		}
	};

	// newest first
	class TimeComparatorImpl implements Comparator<RequisitionMaster> {
		@Override
		public int compare(RequisitionMaster o1, RequisitionMaster o2) {
			return compareCreateTime(o1, o2);
		}

		/**
		 * A null createTime counts as 0, so such items sort last. For example, times 100 and 200
		 * return 1, which places the 200 item first.
		 */
		public int compareCreateTime(RequisitionMaster o1, RequisitionMaster o2) {
			long time1 = 0;
			long time2 = 0;
			if (o1.getCreateTime() != null) {
				time1 = StringFormatters.parseDateTimeMillis(o1.getCreateTime());
			}
			if (o2.getCreateTime() != null) {
				time2 = StringFormatters.parseDateTimeMillis(o2.getCreateTime());
			}
			return time1 < time2 ? 1 : time1 > time2 ? -1 : 0;
		}
	}

	/**
	 * A blocking GET that also records typeCode, so typeCodes index i names the group at loaded
	 * index i. Codes are chosen by value: 2 audit, 1 created, 3 copied, 4 already audited. An
	 * unknown code or a null response yields an empty group, never null.
	 */
	private Group<RequisitionMaster> loadRequisitions(String typeCode) {
		typeCodes.add(typeCode);
		Group<RequisitionMaster> masters = new Group<RequisitionMaster>();
		RequisitionMonthList monthLists = null;
		String param = HttpParameters.getApplyListUrl(typeCode);
		monthLists = HttpApi.getInstance(
				getActivity()).doGetRequest(
				param, RequisitionMonthList.class, false, false);
		if (typeCode.equals("2")) {
			if (monthLists != null && monthLists.getMyAuditlist() != null) {
				masters.addAll(monthLists.getMyAuditlist());
			}
		} else if (typeCode.equals("1")) {
			if (monthLists != null && monthLists.getMyCreatelist() != null) {
				masters.addAll(monthLists.getMyCreatelist());
			}
		} else if (typeCode.equals("3")) {
			if (monthLists != null && monthLists.getMyCopylist() != null) {
				masters.addAll(monthLists.getMyCopylist());
			}
		} else if (typeCode.equals("4")) {
			if (monthLists != null && monthLists.getMyHasAuditlist() != null) {
				masters.addAll(monthLists.getMyHasAuditlist());
			}
		}
		return masters;
	}

	/**
	 * The x offset is measured from the anchor's left edge. For example, a screen width of 1080
	 * and a popup width of 540 give -270 + 540 = 270, centring the popup when the anchor starts at
	 * the screen edge; it drops 6 px below.
	 */
	private void showPopup(View anchor) {
		int widthDIP = popupWindow.getWidth();
		int xOffsetDIP = -widthDIP / 2 + screenWidth / 2;
		popupWindow.showAsDropDown(anchor, xOffsetDIP, 6);
	}

	/**
	 * Replaces the item with the same id in the visible page's group and rebinds that page's
	 * adapter.
	 */
	private void updateRequisition(RequisitionMaster master) {
		Group<RequisitionMaster> items = groups.get(selectedTab);
		replaceRequisition(items, master);
		adapters.get(selectedTab).setMasters(items);
	}

	/**
	 * Only the first id match is replaced; when none match, the list is unchanged and newItem is
	 * not added.
	 */
	private void replaceRequisition(List<RequisitionMaster> items,
			RequisitionMaster newItem) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			// A match replaces the item at the same index, so its position in the list is kept.
			if (TextUtils.equals(items.get(i).getId(), newItem.getId())) {
				items.remove(i);
				items.add(i, newItem);
				break;
			}
		}
	}

	/**
	 * Fixed at 180 dip wide. A background drawable plus outside-touchable lets a touch outside
	 * close it, and the dismiss listener turns the title arrow back down. The first row starts
	 * highlighted to match selectedTab 0.
	 */
	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.requisition_popup_tab, null,
				true);
		this.popupWindow = new PopupWindow(popupView,
				ContextUtil.dipToPx(getActivity(), 180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowIcon.setImageResource(R.drawable.ic_arrow_white_down);
			}
		});
		popupView.findViewById(R.id.requisition_popup_approveto)
				.setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.requisition_popup_from).setOnClickListener(
				popupClickListener);
		popupView.findViewById(R.id.requisition_popup_copyto)
				.setOnClickListener(popupClickListener);
		popupView.findViewById(R.id.requisition_popup_has).setOnClickListener(
				popupClickListener);
		popupView.findViewById(R.id.requisition_popup_approveto)
				.setSelected(true);
	}

	/**
	 * The current tab's type code and index go with the JSON; request code 1 is the one
	 * onActivityResult handles.
	 */
	private void openDetail(RequisitionMaster requisition) {
		Intent intent = new Intent(getActivity(),
				RequisitionDetailActivity.class);
		intent.putExtra("data", JSonUtils.toJson(requisition));
		intent.putExtra("type", getCurrentTypeCode());
		intent.putExtra("position", selectedTab);
		startActivityForResult(intent, 1);
	}

	/**
	 * Removes the item from the visible page's group through RequisitionHelper.removeTask, then
	 * rebinds that page's adapter.
	 */
	private void removeRequisitionById(String id) {
		List<RequisitionMaster> items = groups.get(selectedTab);
		RequisitionHelper.removeTask(items, id);
		adapters.get(selectedTab).setMasters(items);
	}

	/**
	 * Rows map to tabs 0 to 3 in load order (codes 2, 1, 3, 4). updatePopupSelection is also
	 * called directly so the title and highlight stay right even when the pager is already on that
	 * page.
	 */
	View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.requisition_popup_approveto: {
				selectedTab = 0;
				break;
			}
			case R.id.requisition_popup_from: {
				selectedTab = 1;
				break;
			}
			case R.id.requisition_popup_copyto: {
				selectedTab = 2;
				break;
			}
			case R.id.requisition_popup_has: {
				selectedTab = 3;
				break;
			}
			}
			viewPager.setCurrentItem(selectedTab);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			updatePopupSelection();
		}
	};

	/**
	 * Sets the title and highlights exactly one popup row for selectedTab; any value outside 0 to
	 * 3 leaves both unchanged.
	 */
	private void updatePopupSelection() {
		switch (selectedTab) {
		case 0: {
			titleText.setText(R.string.requisition_interpose_type_approveto);
			popupView.findViewById(R.id.requisition_popup_approveto)
					.setSelected(true);
			popupView.findViewById(R.id.requisition_popup_from).setSelected(
					false);
			popupView.findViewById(R.id.requisition_popup_copyto).setSelected(
					false);
			popupView.findViewById(R.id.requisition_popup_has).setSelected(
					false);
			break;
		}
		case 1: {
			titleText.setText(R.string.requisition_interpose_type_from);
			popupView.findViewById(R.id.requisition_popup_approveto)
					.setSelected(false);
			popupView.findViewById(R.id.requisition_popup_from).setSelected(
					true);
			popupView.findViewById(R.id.requisition_popup_copyto).setSelected(
					false);
			popupView.findViewById(R.id.requisition_popup_has).setSelected(
					false);
			break;
		}
		case 2: {
			titleText.setText(R.string.requisition_interpose_type_copyto);
			popupView.findViewById(R.id.requisition_popup_approveto)
					.setSelected(false);
			popupView.findViewById(R.id.requisition_popup_from).setSelected(
					false);
			popupView.findViewById(R.id.requisition_popup_copyto).setSelected(
					true);
			popupView.findViewById(R.id.requisition_popup_has).setSelected(
					false);
			break;
		}
		case 3: {
			titleText.setText(R.string.requisition_interpose_type_has);
			popupView.findViewById(R.id.requisition_popup_approveto)
					.setSelected(false);
			popupView.findViewById(R.id.requisition_popup_from).setSelected(
					false);
			popupView.findViewById(R.id.requisition_popup_copyto).setSelected(
					false);
			popupView.findViewById(R.id.requisition_popup_has).setSelected(
					true);
			break;
		}
		}
	}

	/**
	 * Clearing adapters first keeps adapter index equal to page index when the view is recreated.
	 * Switching pages re-sorts and redisplays the new page.
	 */
	private void initViewPager() {
		List<ListView> views = new ArrayList<ListView>();
		adapters.clear();
		views.add(createListPage());
		views.add(createListPage());
		views.add(createListPage());
		views.add(createListPage());
		viewPager = (ViewPager) rootView
				.findViewById(R.id.viewpager);
		RequisitionPageAdapter adapter = new RequisitionPageAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0, false);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				selectedTab = i;
				updatePopupSelection();
				refreshCurrentGroup();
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
	 * The page object is the prebuilt ListView itself, which is why isViewFromObject compares
	 * identity. destroyItem only detaches the view, so it can be added again later.
	 */
	class RequisitionPageAdapter extends PagerAdapter {
		private List<ListView> pages;

		public RequisitionPageAdapter(List<ListView> pages) {
			this.pages = pages;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return addPage(container, position);
		}

		public ListView addPage(ViewGroup container, int position) {
			ListView view = pages.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return pages != null ? pages.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}
	}

	/**
	 * Each page starts with an empty list and its own adapter, which also acts as the scroll
	 * listener. A click reads the RequisitionMaster stored in the row tag under
	 * requisition_child_item_layout, and rows without that tag are ignored.
	 */
	@SuppressWarnings("unchecked")
	private ListView createListPage() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		RequisitionAdapter adapter = new RequisitionAdapter(getActivity());
		adapter.setMasters(new ArrayList<RequisitionMaster>());
		ListView listView = (ListView) layoutInflater.inflate(
				R.layout.p_listview_layout, null, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				RequisitionMaster master = (RequisitionMaster) arg1
						.getTag(R.layout.requisition_child_item_layout);
				if (master != null) {
					openDetail(master);
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		adapters.add(adapter);
		return listView;
	}

	private void initTitleBar() {
		final TitleBar titleBar = (TitleBar) rootView
				.findViewById(R.id.bar);
		LinearLayout titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		arrowIcon = (ImageView) titleLayout
				.findViewById(R.id.tianan_arrow_iv);
		arrowIcon.setVisibility(View.VISIBLE);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopup(titleBar);
				// After showAsDropDown the popup normally reports showing, so the arrow flips up;
				// the dismiss listener flips it back.
				if (popupWindow.isShowing()) {
					arrowIcon.setImageResource(R.drawable.ic_arrow_white_up);
				} else {
					arrowIcon.setImageResource(R.drawable.ic_arrow_white_down);
				}
			}
		});
		TextView addIcon = titleBar.getRightBtn();
		addIcon.setBackgroundResource(R.drawable.share_release_selector);
		addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The right button gets an empty listener and is then hidden.
		addIcon.setVisibility(View.GONE);
	}

	/**
	 * Runs on the executor. The groups are built in a new list that replaces the old one on the UI
	 * thread; the sort and display are posted to the UI thread through the handler.
	 */
	private void loadAllGroups() {
		// Cleared so that the four loads below record codes in page order: index 0 is "2", 1 is
		// "1", 2 is "3" and 3 is "4".
		typeCodes.clear();
		final List<Group<RequisitionMaster>> loaded = new ArrayList<Group<RequisitionMaster>>();
		loaded.add(loadRequisitions("2"));
		loaded.add(loadRequisitions("1"));
		loaded.add(loadRequisitions("3"));
		loaded.add(loadRequisitions("4"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				groups = loaded;
			}
		});
		// Queued after the swap runnable on the same handler, so the refresh runs on the new
		// groups.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Sorts the visible group in place, newest first, and hands it to its adapter; an empty group
	 * is passed through unsorted.
	 */
	private void refreshCurrentGroup() {
		if (groups.size() == 0)
			return;
		Group<RequisitionMaster> items = groups.get(selectedTab);
		if(items!=null && items.size() > 0){
			Collections.sort(items, timeComparator);
		}
		adapters.get(selectedTab).setMasters(items);
	}

	/**
	 * Falls back to "2" while typeCodes is not yet filled. For example, selectedTab 2 gives "3".
	 */
	private String getCurrentTypeCode() {
		if (selectedTab >= 0 && selectedTab < typeCodes.size()) {
			return typeCodes.get(selectedTab);
		}
		return "2";
	}

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (resCode == Activity.RESULT_OK) {
            if (reqCode == 1) {
                if (data.hasExtra("id")) {
                    String id = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(id)) {
                        removeRequisitionById(id);
                    }
                }
                if (data.hasExtra("data")) {
                    String json = data.getStringExtra("data");
                    RequisitionMaster task = JSonUtils.fromJson(json, RequisitionMaster.class);
                    if (task != null) {
                        updateRequisition(task);
                    }
                }
            }
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager must come first, since it creates the adapters. The title bar sets titleText
		// and arrowIcon, which the popup's listeners use. Loading starts last, off the UI thread.
		rootView = inflater.inflate(R.layout.requisition_layout, container,
				false);
		initViewPager();
		initTitleBar();
		initPopup();
		showProgress(R.string.loading);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				loadAllGroups();
				// Only the progress is closed here; the list refresh itself arrives through the
				// handler.
				dismissProgress();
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
		// Resets each page's adapter when the views go away; initViewPager builds fresh ones next
		// time.
		for (RequisitionAdapter adapter : adapters) {
			adapter.reset();
		}
		super.onDestroyView();
	}
}
