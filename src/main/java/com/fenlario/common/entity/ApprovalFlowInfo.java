/*
 * Serializable holder for one approval-flow record. It has String fields for advice, operator,
 * proposer and process id, plus a nested ApprovalInfo with business details and a nested
 * ApprovalUserInfo for the applicant. There is no logic: each getter returns its field and each
 * setter overwrites it, with no validation or copying. ApprovalListEntity carries a Group of these
 * as one page of results.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 类说明：审批流程
 * 
 */
public class ApprovalFlowInfo implements SnsType , Serializable{
	
	/**
	 * Fixed serialVersionUID, so previously serialized instances stay readable while the field
	 * layout stays compatible; changing the value makes old data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	// 批复意见
	private String advice;
	// 外键
	private String businessId;
	// 业务信息
	private ApprovalInfo businessInfo;
	// 业务类型
	private String businessType;
	/**
	 * Dates are kept as plain text and never parsed here, so their format is whatever the data
	 * source supplies.
	 */
	private String createDate;
	private String createPerson;
	// 流程描述
	private String flowDesc;
	// 操作描述
	private String operateDesc;
	private String operator;
	// 流程Id
	private String processId;
	private String proposer;
	
	// 申请用户信息
	private ApprovalUserInfo userInfo;
	
	/**
	 * Leaves every field null until setters or a deserializer fill it.
	 */
	public ApprovalFlowInfo() {
	}
	
	public String getAdvice() {
		return advice;
	}
	public String getBusinessId() {
		return businessId;
	}
	/**
	 * Returns the stored reference, so changes made through it alter this record's nested business
	 * data.
	 */
	public ApprovalInfo getBusinessInfo() {
		return businessInfo;
	}
	public String getBusinessType() {
		return businessType;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCreatePerson() {
		return createPerson;
	}
	public String getFlowDesc() {
		return flowDesc;
	}
	public String getOperateDesc() {
		return operateDesc;
	}
	public String getOperator() {
		return operator;
	}
	public String getProcessId() {
		return processId;
	}
	public String getProposer() {
		return proposer;
	}
	/**
	 * Returns the shared ApprovalUserInfo reference; null when no applicant info was set.
	 */
	public ApprovalUserInfo getUserInfo() {
		return userInfo;
	}
	public void setAdvice(String advice) {
		this.advice = advice;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	public void setBusinessInfo(ApprovalInfo businessInfo) {
		this.businessInfo = businessInfo;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}
	public void setFlowDesc(String flowDesc) {
		this.flowDesc = flowDesc;
	}
	public void setOperateDesc(String operateDesc) {
		this.operateDesc = operateDesc;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public void setProposer(String proposer) {
		this.proposer = proposer;
	}
	public void setUserInfo(ApprovalUserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
