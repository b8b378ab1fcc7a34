/*
 * Holds one calendar entry's detail as plain strings, with a getter and setter per field and no
 * validation or conversion. Each value, including the flag-like ones and the times, reaches
 * callers exactly as it was set.
 */
package com.fenlario.model.schedule;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class ScheduleDayDetailEntity implements SnsType, Serializable {

    /**
     * Fixed serial version. Changing it makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * allday, isRepeat and isSecret are kept as strings, so callers compare their text instead of
     * testing a boolean. No field has an initializer, so each stays null until its setter runs.
     */
    private String allday;
    private String content;
    private String endTime;
    private String id;
    private String isRepeat;
    private String isSecret;
    private String remind;
    private String startTime;
    /**
     * weekNo is also a String, so any numeric use needs parsing by the caller.
     */
    private String weekNo;

    public String getAllday() {
        return allday;
    }

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public String getIsSecret() {
        return isSecret;
    }

    public String getRemind() {
        return remind;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getWeekNo() {
        return weekNo;
    }

    public void setAllday(String allday) {
        this.allday = allday;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRepeat(String isRepeat) {
        this.isRepeat = isRepeat;
    }

    public void setIsSecret(String isSecret) {
        this.isSecret = isSecret;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setWeekNo(String weekNo) {
        this.weekNo = weekNo;
    }

}
