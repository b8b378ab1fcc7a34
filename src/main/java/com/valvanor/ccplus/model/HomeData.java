/*
 * Home screen data: a park with advertisement, service and news lists. It can be cached in
 * preferences under the key "home_data" and read back.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.List;

public class HomeData extends BaseModel {

	public boolean result;

	/** 园区对象 */
	public ParkList.ParkEntity park;

	/** 顶部广告列表 */
	public List<HeaderEntity> advertisement;

	/** 园区服务列表 */
	public List<ServiceItem> parkService;

	/** 使用服务列表 */
	public List<ServiceItem> userService;

	public List<HeaderEntity> news;

	public static HomeData fromLocal() {

		String json = PrefUtil.getString("home_data", "");

		// A missing or empty cached string returns null without parsing, so callers must check the
		// result.
		return (!TextUtils.isEmpty(json)) ? GsonUtil.parseJson(json, HomeData.class) : null;

	}

	public void store2Local() {

		PrefUtil.saveObject("home_data", this);

	}

}
