/*
 * Holds a server reply for the requisition list: an info string plus a list of
 * RequisitionMonthList groups. It has only plain accessors with no checks, so either field may be
 * null.
 */
package com.fenlario.model.requisiton;

import java.util.List;

/**
 * 服务器返回的申请单列表信封
 * 
 */
public class RequisitionListResult {

    /**
     * 返回信息
     */
    String resultInfo;

    /**
     * 申请单列表封装
     */
    List<RequisitionMonthList> resultList;

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public List<RequisitionMonthList> getResultList() {
        return resultList;
    }

    public void setResultList(List<RequisitionMonthList> resultList) {
        this.resultList = resultList;
    }

}
