/*
 * Wraps the single RequisitionMaster sent back for a detail request; its accessors expose that
 * object and nothing is checked or derived.
 */
package com.fenlario.model.requisiton;

/**
 * 申请单详细服务器返回信封
 *
 */
public class RequisitionDetailResult {

    /**
     * 申请单内容
     */
    RequisitionMaster requisitionMaster;

    public RequisitionMaster getRequisitionMaster() {
        return requisitionMaster;
    }

    public void setRequisitionMaster(RequisitionMaster requisitionMaster) {
        this.requisitionMaster = requisitionMaster;
    }

}
