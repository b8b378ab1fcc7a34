/*
 * Carries the fields of one item-claim request and turns them into readable text through the
 * getSummary hook inherited from Requisition. The helpers addItem and getSummary(Context, List)
 * from the base class format each labelled line.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.valvanor.ccplus.R;

import java.util.List;

public class RequisitionMaterial extends Requisition {

    /**
     * 物品领用申请
     */

    // 物品种类
    int materialType;
    // 用途
    String purpose;
    // 领用时间
    String receiveTime;

    /**
     * This id is an int, unlike the String id in RequisitionMaster1.
     */
    int id;// id

    List<MaterialItem> customList;

    public List<MaterialItem> getCustomList() {
        return customList;
    }

    public void setCustomList(List<MaterialItem> customList) {
        this.customList = customList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * Builds the summary in a fixed order: the item list, then purpose, then receive time. The
     * type line is built from customList, not from materialType. How null or empty values show up
     * depends on the base class helpers.
     */
    @Override
    public String getSummary(Context context) {
        StringBuffer summary = new StringBuffer();
        addItem(context, summary, R.string.material_type,
                getSummary(context, customList));
        addItem(context, summary, R.string.material_purpose, purpose);
        addItem(context, summary, R.string.material_receive_time, receiveTime);
        return summary.toString();
    }
}
