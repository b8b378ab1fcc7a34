/*
 * Paged list response of activities and label tabs, which can be restored from the local cache
 * table through fromLocal.
 */
package com.valvanor.ccplus.model;

import com.fenlario.common.utils.StringFormatters;
import com.fenlario.dao.DBHelper;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ActivityList extends BaseResult {

    public List<ActivityEntity> activitylist;
    public List<ActivityTab> activityLabelList;

    public int totalPages;
    public int currentPage;
    public int pageRows;
    public int totalRecords;

    /**
     * Returns null when the cache DAO is unavailable, otherwise what getCachedObject yields for
     * the key read as ActivityList. The DAO getter is called once for the check and again for the
     * read.
     */
    public static ActivityList fromLocal(String key){
        return DBHelper.getInstance().getCacheTableDao()!=null?
                DBHelper.getInstance().getCacheTableDao().getCachedObject(key, ActivityList.class):null;

    }

    public static class ActivityEntity extends BaseModel {
        public String id;
        public String name;
        public String startTime;
        public String endTime;
        /**
         * A FreshImage, so paserSize and getScale work on list images too.
         */
        public FreshImage imageInfo;
        public String location;
        public String introduction;
        public int joinCount;
        public boolean isJoin;
        public boolean isSponsor;
        public int isTop;
        public String labelName;

    	/**
    	 * Same rule as ActivityDetail.Entity.isExpired: true when endTime is at or before now,
    	 * false when it is later or cannot be parsed.
    	 */
    	public boolean expiration() {
    		long currentTime = new Date().getTime();

    		try {
    			Date end = StringFormatters.minuteFormat.parse(endTime);

    			if (end != null && end.getTime() <= currentTime) {
    				return true;
    			}
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}

    		return false;
    	}
    }




    public static class ActivityTab extends BaseModel {
        public String id;
        public String name;
    }

}
