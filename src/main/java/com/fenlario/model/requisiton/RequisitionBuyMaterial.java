/*
 * Holds a purchase request's item list, estimated amount, explanation and wanted date, and turns
 * them into a multi-line summary through the base class helpers. getSummary writes one
 * title-colon-value line per field in a fixed order. The resource-id addItem drops any value that
 * is null or blank, so unset fields leave no line.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.MaterialItem;
import com.valvanor.ccplus.R;

import java.util.List;

/**
 * 物品采购内容封装
 *
 */
public class RequisitionBuyMaterial extends Requisition {

    /**
     * Has accessors but is not read by getSummary, so it never shows in the summary.
     */
    int id;

    /**
     * 物品类型
     */
    List<MaterialItem> customList;

    /**
     * 预估金额
     */
    String materialMoney;

    /**
     * 购买说明
     */
    String buyExplain;

    /**
     * 期望购买时间
     */
    String receiveBuyTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<MaterialItem> getCustomList() {
        return customList;
    }

    public void setCustomList(List<MaterialItem> customList) {
        this.customList = customList;
    }

    public String getMaterialMoney() {
        return materialMoney;
    }

    public void setMaterialMoney(String materialMoney) {
        this.materialMoney = materialMoney;
    }

    public String getBuyExplain() {
        return buyExplain;
    }

    public void setBuyExplain(String buyExplain) {
        this.buyExplain = buyExplain;
    }

    public String getReceiveBuyTime() {
        return receiveBuyTime;
    }

    public void setReceiveBuyTime(String receiveBuyTime) {
        this.receiveBuyTime = receiveBuyTime;
    }

    @Override
    public String getSummary(Context context) {
        StringBuffer sf = new StringBuffer();
        // The item list is first flattened to name-value pairs, each ending in a semicolon; a null
        // or empty list flattens to an empty string, which addItem then skips.
        addItem(context, sf, R.string.material_type, getSummary(context, customList));
        addItem(context, sf, R.string.material_money, materialMoney);
        addItem(context, sf, R.string.buy_explain, buyExplain);
        addItem(context, sf, R.string.receive_buy_time, receiveBuyTime);
        return sf.toString();
    }

}
