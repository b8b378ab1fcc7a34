/*
 * Lists the manager's apps in a ListView, taking the group from the host activity, which must be
 * an AppCenterFragmentTab.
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
 * Explain:专为APP中心热门应用，更多应用
 */
public class AppManagerFragment extends BaseFragment {
    private AppManagerAdapter adapter;
    private ListView listView;
    private Group<AppInfo> apps;

    /**
     * Before onCreateView the adapter is null, so this only stores the group; once the adapter
     * exists, it pushes the group into it.
     */
    public void refreshData() {
        apps = ((AppCenterFragmentTab)getActivity()).getManagerApps();
        if (apps != null && adapter != null) {
            adapter.setGroup(apps);
        }
    }

    /**
     * Needs listView, so it runs from onCreateView after the view lookup.
     */
    public void setupAdapter() {
        apps =((AppCenterFragmentTab)getActivity()). getManagerApps();
        adapter = new AppManagerAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setGroup(apps);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_center_layout, container, false);
        listView = (ListView) view.findViewById(R.id.app_center_hot_app_listview);
        setupAdapter();
        return view;
    }
}
