/*
 * One approval-step record: the approver's id, name and picture URL, the date, reason, status and
 * step number, the owning requisition's type and id, and a list of CopyTo entries. It is not
 * Serializable, and its fields are package-private, so classes in the same package can read and
 * write them directly without the accessors. The int fields default to 0, so an unset value cannot
 * be told apart from a real 0.
 */
package com.fenlario.common.entity;

import java.util.List;

/**
 * 审批流审核内容实体类
 */
public class ApproveTo {
	String approveDateTime;
String approveMbrName;
String approveReason;
int approveMbrId;
	/**
	 * Two int fields share one declaration; both stay 0 until set.
	 */
	int approveStatus,approveStep;
	int id;
	String mbrUrl;
	/**
	 * Names are used as spelled, and the accessors mirror them, for example getRequisition_TYPE
	 * and getResuisitionId.
	 */
	int requisition_TYPE,resuisitionId;
	/**
	 * Null until set; no empty list is created.
	 */
	List<CopyTo> resuisitionCopyList;
	
	
	public String getApproveDateTime() {
		return approveDateTime;
	}
	public int getApproveMbrId() {
		return approveMbrId;
	}
	public String getApproveMbrName() {
		return approveMbrName;
	}
	public String getApproveReason() {
		return approveReason;
	}
	public int getApproveStatus() {
		return approveStatus;
	}
	public int getApproveStep() {
		return approveStep;
	}
	public int getId() {
		return id;
	}
	public String getMbrUrl() {
		return mbrUrl;
	}
	public int getRequisition_TYPE() {
		return requisition_TYPE;
	}
	/**
	 * Returns the live list, so a caller adding or removing entries changes this object.
	 */
	public List<CopyTo> getResuisitionCopyList() {
		return resuisitionCopyList;
	}
	public int getResuisitionId() {
		return resuisitionId;
	}
	public void setApproveDateTime(String approveDateTime) {
		this.approveDateTime = approveDateTime;
	}
	public void setApproveMbrId(int approveMbrId) {
		this.approveMbrId = approveMbrId;
	}
	public void setApproveMbrName(String approveMbrName) {
		this.approveMbrName = approveMbrName;
	}
	public void setApproveReason(String approveReason) {
		this.approveReason = approveReason;
	}
	public void setApproveStatus(int approveStatus) {
		this.approveStatus = approveStatus;
	}
	public void setApproveStep(int approveStep) {
		this.approveStep = approveStep;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMbrUrl(String mbrUrl) {
		this.mbrUrl = mbrUrl;
	}
	public void setRequisition_TYPE(int requisition_TYPE) {
		this.requisition_TYPE = requisition_TYPE;
	}
	public void setResuisitionCopyList(List<CopyTo> resuisitionCopyList) {
		this.resuisitionCopyList = resuisitionCopyList;
	}
	public void setResuisitionId(int resuisitionId) {
		this.resuisitionId = resuisitionId;
	}

}
