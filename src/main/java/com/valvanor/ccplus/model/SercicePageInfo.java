/*
 * Service page response: paging info, a list of category units, each holding entry lists, and a
 * success flag. store2Local caches the whole object through PrefUtil under the key "service_data",
 * and fromLocal reads it back as JSON. The two methods must use the same key.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.List;

public class SercicePageInfo extends BaseModel {
    public CcInformationPageEntity ccInformationPage;
    public List<UnitListEntity> unitList;
    public boolean result;

    /**
     * Overwrites any earlier cache under the same key.
     */
    public void store2Local(){
        PrefUtil.saveObject("service_data",this);
    }

    /**
     * Returns null when nothing is stored or the stored string is empty, and otherwise parses the
     * JSON back into this class.
     */
    public static SercicePageInfo fromLocal(){
        String json = PrefUtil.getString("service_data", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.parseJson(json, SercicePageInfo.class);
        }else {
            return null;
        }
    }

    /**
     * Paging and filter state returned with the page, such as the page number, rows per page, the
     * total record count and the sort column and direction.
     */
    public class CcInformationPageEntity {
        public int startRow;
        public int categoryCode;
        public int page;
        public String release;
        public int rows;
        public String filePreviewUrl;
        public String searchStr;
        public String status;
        public int recordStart;
        public String orderColumn;
        public boolean orderASC;
        public String data;
        public int totalRecords;
        public int fromWhere;
        public String parkId;
    }



    /**
     * One service entry. It has a name, a short description, a mobile URL, two logo images and a
     * sort index.
     */
    public static class CommonColumn extends BaseModel {
        public String id;
        public String name;
        public String simpleDesc;
        public String createTime;
        public String logoPicture;    //圆角+描边
        public String urlMobile;
        public String serviceLogo; //不带样式
        public int orderIndex;

    }

    /**
     * One category of entries, with a name, a sort index and a "more" URL. Its entries sit in five
     * separate CommonColumn lists, and any of them can be null when the data lacks it.
     */
    public static class UnitListEntity extends BaseModel {
        public String id;
        public String categoryName;
        public int orderIndex;
        public String moreUrl;
        public List<CommonColumn> circleFourColumn;
        public List<CommonColumn> twoRowtwoColumn;
        public List<CommonColumn> squareTwoColumn;
        public List<CommonColumn> squareFourColumn;
        public List<CommonColumn> circleWKFourColumn;
    }
}
