/*
 * Carries a dormitory request's type, head count, furniture list, reason and move-in date, and
 * builds a multi-line summary from them with the base class helpers. Each addItem call adds a
 * title, colon and value line in the order written, skipping values that are null or blank.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.valvanor.ccplus.R;

import java.util.List;

/**
 * 宿舍申报内容封装
 *
 */
public class RequisitionDormitory extends Requisition {

    int id;

    /**
     * 宿舍类型
     */
    String dormitoryType;

    /**
     * 入住人数
     */
    int personsCount;
    /**
     * 家具申请
     */
    List<MaterialItem> customList;

    /**
     * 申请理由
     */
    String reason;

    /**
     * 入住时间
     */
    String inDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDormitoryType() {
        return dormitoryType;
    }

    public void setDormitoryType(String dormitoryType) {
        this.dormitoryType = dormitoryType;
    }

    public int getPersonsCount() {
        return personsCount;
    }

    public void setPersonsCount(int personsCount) {
        this.personsCount = personsCount;
    }

    public List<MaterialItem> getCustomList() {
        return customList;
    }

    public void setCustomList(List<MaterialItem> customList) {
        this.customList = customList;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    @Override
    public String getSummary(Context context) {
        StringBuffer sf = new StringBuffer();
        addItem(context, sf, R.string.dormitory_type, dormitoryType);
        // personsCount is turned into text before the call, so the value is never null or blank
        // and always yields a line, even for the default 0.
        addItem(context, sf, R.string.dormitory_persons_count, personsCount+"");
        // Furniture entries render as name-value pairs, each ending in a semicolon; a null or
        // empty list gives an empty string and so no line.
        addItem(context, sf, R.string.dormitory_furniture, getSummary(context, customList));
        addItem(context, sf, R.string.dormitory_reason, reason);
        addItem(context, sf, R.string.dormitory_in_date, inDate);
        return sf.toString();
    }

}
