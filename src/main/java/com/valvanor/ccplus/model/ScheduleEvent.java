/*
 * Carries a schedule action: an int mode code, a day string, the month derived from it and an
 * optional ScheduleDayEntity. isAddMode and isEditMode test the mode, and the getters expose the
 * rest.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.fenlario.model.schedule.ScheduleDayEntity;

public class ScheduleEvent extends BaseEvent {
    /**
     * The four codes are distinct ints compared by value. Only ADD and EDIT have a query method
     * here.
     */
    public static final int    ADD     = 0x12230;                    //添加
    public static final int    DETAIL  = 0x12231; //查看详情
    public static final int    DELETE  = 0x12232; //删除
    public static final int    EDIT    = 0x12233;                   //编辑
    /**
     * Both constructors overwrite this ADD default with their mode argument.
     */
    private int                mode    = ADD;
    private String             date;                           //如 2015-11-18，单天都是这个格式
    private String             month;                         //如 2015-11
    private ScheduleDayEntity  entity;

    /**
     * Derives month by cutting the date at its last '-': "2015-11-18" gives "2015-11". A null or
     * empty date leaves month null. A non-empty date without '-' makes lastIndexOf return -1, so
     * substring throws StringIndexOutOfBoundsException.
     */
    public ScheduleEvent(String date, int mode) {
        this.date = date;
        this.mode = mode;
        if (!TextUtils.isEmpty(date)) {
            month = date.substring(0, date.lastIndexOf("-"));
        }
    }

    /**
     * Copies the date from the entity but never sets month, so getMonth returns null for events
     * built this way. A null entity throws NullPointerException.
     */
    public ScheduleEvent(ScheduleDayEntity entity, int mode) {
        this.entity = entity;
        this.mode = mode;
        this.date = entity.date;
    }

    public String getMonth() {
        return month;
    }

    public String getDate() {
        return date;
    }


    public ScheduleDayEntity getEntity() {
        return entity;
    }


    public boolean isAddMode() {
        return mode == ADD;
    }

    public boolean isEditMode() {
        return mode == EDIT;
    }

    public void setEntity(ScheduleDayEntity entity) {
        this.entity = entity;
    }

    /**
     * Changes only date; month keeps the value derived at construction.
     */
    public void setDate(String date) {
        this.date = date;
    }
}
