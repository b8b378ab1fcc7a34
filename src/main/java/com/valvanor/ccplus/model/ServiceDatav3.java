/*
 * Home service data: banners, news, chosen and home services, category units and a park. It reuses
 * SercicePageInfo.UnitListEntity for its categories. It is cached in preferences under the key
 * "ServiceDatav3" with the same store and read pattern as SercicePageInfo.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.List;

public class ServiceDatav3 extends BaseResult {


    public List<HeaderEntity> banners;
    public List<HeaderEntity> news;
    public List<ServiceItem> carefullyChosenService;
    public List<ServiceItem> homeServices;
    public List<SercicePageInfo.UnitListEntity>  serviceList;
    public ParkList.ParkEntity  park;

    /**
     * Writes under "ServiceDatav3", the key fromLocal reads, so the two must change together.
     */
    public void store2Local(){
        PrefUtil.saveObject("ServiceDatav3",this);
    }

    /**
     * Returns null when no non-empty cache string exists.
     */
    public static ServiceDatav3 fromLocal(){
        String json = PrefUtil.getString("ServiceDatav3", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.parseJson(json, ServiceDatav3.class);
        }else {
            return null;
        }
    }
}
