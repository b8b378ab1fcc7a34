/*
 * Groups the market apps and the apps the user manages into one Serializable result, each as a
 * Group of AppInfo that stays null until set.
 */
package com.fenlario.model.appcenter;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * App应用列表数据JavaBean
 * 
 */
public class AppInfoListData implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public with no accessor and false by default; callers set and read it directly.
	 */
	public boolean netError;
	
	private Group<AppInfo> marketAppInfos;
	/** 用户管理的应用 */
	private Group<AppInfo> managerAppInfos;

	public Group<AppInfo> getManagerAppInfos() {
		return managerAppInfos;
	}

	public Group<AppInfo> getMarketAppInfos() {
		return marketAppInfos;
	}

	public void setManagerAppInfos(Group<AppInfo> managerAppInfos) {
		this.managerAppInfos = managerAppInfos;
	}

	public void setMarketAppInfos(Group<AppInfo> marketAppInfos) {
		this.marketAppInfos = marketAppInfos;
	}
}
