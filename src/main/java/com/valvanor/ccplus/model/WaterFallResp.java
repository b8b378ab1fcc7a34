/*
 * Holds a page of feed entries with paging counts and the image URL prefix. Each entry has its
 * author, image, counts and a recommended flag. fromLocal reads a cached copy by key, first from a
 * static map and then from the cache-table DAO, and marks it as local data. Entity falls back from
 * its content to its short description.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.fenlario.dao.DBHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class WaterFallResp extends BaseResult {
    public List<Entity> list;
    public int totalRecords;
    public int totalPages;
    public int currentPage;
    public int pageRows;
    public String filePreviewUrl;
    static HashMap<String, WaterFallResp> mMemeryCache = new HashMap<String, WaterFallResp>();
    public boolean isLocalData;

    public static WaterFallResp fromLocal(String key) {
        WaterFallResp waterFallResp = mMemeryCache.get(key);
        if (waterFallResp==null) {
            mMemeryCache.put(key, waterFallResp);
            // When the DAO is not available the result stays null, so callers must cope with no
            // cached copy.
            if (DBHelper.getInstance().getCacheTableDao()!=null){
                waterFallResp= DBHelper.getInstance().getCacheTableDao().getCachedObject(key, WaterFallResp.class);
            } else {
                waterFallResp = null;
            }
        }
        if (waterFallResp!=null) {
            // Set on each object returned, so callers can tell cached data from a network
            // response.
            waterFallResp.isLocalData = true;
        }
        return waterFallResp;
    }
    public static class Entity implements Serializable {
        private static final long serialVersionUID = 2966939406569223661L;
        public String id;
        private String content;
        public String createTime;
        public String lon;
        public String lat;
        public FreshUser sponsor;
        public int praisedCount;
        public boolean isPraised;
        public int commentCount;
        public int isTop;//0:不是推荐 1:推荐话题

        /**
         * Returns simpleDesc when content is null or empty. An entry with content "" and
         * simpleDesc "x" shows "x". setContent stores the value as given, and the fallback still
         * applies after it.
         */
        public String getContent() {
            return TextUtils.isEmpty(content) ? simpleDesc : content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String name;
        public String simpleDesc;
        public FreshImage imageInfo;
    }


}
