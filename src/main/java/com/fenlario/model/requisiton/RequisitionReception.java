/*
 * Holds one official-reception request: date, visitors, companions, detail, a start and end time,
 * location and an int id. Everything except the id is kept as a string. The inherited getSummary
 * hook renders these as labelled lines with Requisition's addItem and getPeriod helpers.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.valvanor.ccplus.R;

public class RequisitionReception extends Requisition {
    /**
     * 公务接待
     */

    // 接待日期
    String receptionDate;

    // 来访对象
    String vistorsObjective;

    // 来访人员
    String vistorsList;

    // 来访人数
    String vistorsCount;

    // 陪同人员
    String accompanisList;

    // 具体接待内容
    String vistorsDetail;

    // 起止时间
    String startTime;
    /**
     * endTime is used only together with startTime, when the two are merged into the summary's
     * period line.
     */
    String endTime;

    // 省
    String vistorsProvince;
    // 市
    String vistorsCity;
    // 区
    String vistorsDistrict;

    /**
     * This id is an int, unlike the String id in RequisitionMaster1.
     */
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Province, city and district are stored separately and are not part of the summary text.
     */
    public String getVistorsProvince() {
        return vistorsProvince;
    }

    public void setVistorsProvince(String vistorsProvince) {
        this.vistorsProvince = vistorsProvince;
    }

    public String getVistorsCity() {
        return vistorsCity;
    }

    public void setVistorsCity(String vistorsCity) {
        this.vistorsCity = vistorsCity;
    }

    public String getVistorsDistrict() {
        return vistorsDistrict;
    }

    public void setVistorsDistrict(String vistorsDistrict) {
        this.vistorsDistrict = vistorsDistrict;
    }

    public String getReceptionDate() {
        return receptionDate;
    }

    public void setReceptionDate(String receptionDate) {
        this.receptionDate = receptionDate;
    }

    public String getVistorsObjective() {
        return vistorsObjective;
    }

    public void setVistorsObjective(String vistorsObjective) {
        this.vistorsObjective = vistorsObjective;
    }

    public String getVistorsList() {
        return vistorsList;
    }

    public void setVistorsList(String vistorsList) {
        this.vistorsList = vistorsList;
    }

    /**
     * The visitor count is held as a string, so no numeric check or arithmetic happens here.
     */
    public String getVistorsCount() {
        return vistorsCount;
    }

    public void setVistorsCount(String vistorsCount) {
        this.vistorsCount = vistorsCount;
    }

    public String getAccompanisList() {
        return accompanisList;
    }

    public void setAccompanisList(String accompanisList) {
        this.accompanisList = accompanisList;
    }

    public String getVistorsDetail() {
        return vistorsDetail;
    }

    public void setVistorsDetail(String vistorsDetail) {
        this.vistorsDetail = vistorsDetail;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Adds the lines in this order, which differs from the order of the fields: objective, count,
     * companions, detail, visitor list, then the period. receptionDate is not included.
     */
    @Override
    public String getSummary(Context context) {
        StringBuffer summary = new StringBuffer();
        addItem(context, summary, R.string.reception_vistors_objective,
                vistorsObjective);
        addItem(context, summary, R.string.reception_vistors_count,
                vistorsCount);
        addItem(context, summary, R.string.reception_accompanis_list,
                accompanisList);
        addItem(context, summary, R.string.reception_vistors_detail,
                vistorsDetail);
        addItem(context, summary, R.string.reception_vistors_list, vistorsList);
        // getPeriod combines startTime and endTime into a single value, so the time span appears
        // as one labelled line instead of two.
        addItem(context, summary, R.string.reception_start_end_time,
                getPeriod(context, startTime, endTime));
        return summary.toString();
    }
}
