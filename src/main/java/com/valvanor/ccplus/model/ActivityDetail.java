/*
 * Response wrapper for one activity: Entity carries schedule, sponsor, participants, labels and
 * image fields, and isFromCCPlus is a flag beside it.
 */
package com.valvanor.ccplus.model;

import com.fenlario.common.utils.StringFormatters;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ActivityDetail extends BaseResult{

    public Entity   entity;
    public boolean  isFromCCPlus;

    public static class Entity implements Serializable{

        /**
         * A fixed UID keeps Entity objects serialized before a change readable, as long as the
         * fields stay compatible.
         */
        private static final long serialVersionUID = 5788826178214083170L;

        public String                   id;
        public String                   name;
        public String                   startTime;
        public String                   endTime;
        public String                   imgId;
        public String                   imgPath;
        public String                   createTime;
        public TopicUser                sponsor;
        public List<TopicUser>          joinUserList;
        public String                   introduction;
        public String                   location;
        public int                      remindMinute;
        public String                   rule;
        public int                      joinCount;
        public boolean                  isJoin;
        public boolean                  isSponsor;
        /**
         * This field shares its name with the isExpired() method below. Java allows that, and the
         * method never reads this field.
         */
        public boolean                  isExpired;
        public boolean                  isCale;
        public TopicUser                currentUser;
        public List<Tag>     labelList;
        public String                   imgShortPath;
        public String                   filePreviewUrl;



    	/**
    	 * Works out expiry from endTime with the shared minute formatter, independent of the
    	 * isExpired field. An unparsable endTime prints the ParseException and returns false.
    	 */
    	public boolean isExpired() {
    		long currentTime = new Date().getTime();

    		try {
    			Date end = StringFormatters.minuteFormat.parse(endTime);

    			// Because of <=, an activity whose end equals the current instant already counts
    			// as expired.
    			if (end != null && end.getTime() <= currentTime) {
    				return true;
    			}
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}

    		return false;
    	}

    }
}
