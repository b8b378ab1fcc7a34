/*
 * Describes one day cell of a schedule view. date, dayNumber and lunarDay are public fields read
 * and written directly, while the entry's strings and the hasSchedule flag go through accessors.
 * The constructor does nothing, so each field declared here starts at its Java default of null, 0
 * or false.
 */
package com.fenlario.model.schedule;

import com.fenlario.common.entity.SnsType;
import com.valvanor.ccplus.model.BaseModel;

import java.io.Serializable;

public class ScheduleDayEntity extends BaseModel implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;
    private String allday;
    private String content;
    /**
     * Public and without accessors, unlike the private fields, so callers assign date, dayNumber
     * and lunarDay directly on the instance.
     */
    public String date;
    public int dayNumber;
    private String endTime;
    private boolean hasSchedule;
    private String id;
    private String isSecret;
    public String lunarDay;
    private String remind;
    private String startTime;

    public ScheduleDayEntity() {

    }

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

    public String getIsSecret() {
        return isSecret;
    }

    public String getRemind() {
        return remind;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns false until setHasSchedule(true) is called, because the field has no initializer.
     * There is no getHasSchedule or isHasSchedule form.
     */
    public boolean hasSchedule() {
        return hasSchedule;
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

    public void setHasSchedule(boolean hasSchedule) {
        this.hasSchedule = hasSchedule;
    }

    public void setId(String id) {
        this.id = id;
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

}
