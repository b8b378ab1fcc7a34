/*
 * Fragment that lists market apps, taking the list from its host activity, which must be an
 * AppCenterFragmentTab. onCreateView finds the ListView before calling initAdapter, and
 * refreshData later swaps in the activity's current list.
 */
package com.fenlario.activity.appcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.ccplus.R;

/**
 * <p>
 *   应用程序市场Fragment
 * </p>
 * 
 */
public class AppMarketFragment extends BaseFragment {
	private ListView listView;
	private Group<AppInfo> appList;
	private AppMarketAdapter adapter;
	
	/**
	 * Needs listView to be set already, so it is only safe after the lookup in onCreateView.
	 */
	public void initAdapter(){
		appList = ((AppCenterFragmentTab)getActivity()).getMarketApps();
		adapter = new AppMarketAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setGroup(appList);
	}
	
	public void refreshData(){
		appList = ((AppCenterFragmentTab)getActivity()).getMarketApps();
		// Does nothing before onCreateView has created the adapter, or when the activity has no
		// list yet.
		if(appList != null && adapter != null){
			adapter.setGroup(appList);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.app_center_layout, container, false);
		listView = (ListView)contentView.findViewById(R.id.app_center_hot_app_listview);
		initAdapter();
		return contentView;
	}
}
