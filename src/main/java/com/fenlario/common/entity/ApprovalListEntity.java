/*
 * One page of approval-flow results. Gson fills the Group of ApprovalFlowInfo from the JSON key
 * "object", alongside currentCount and pageCount, which are kept as Strings.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类说明：审批流列表实体
 * 
 */
public class ApprovalListEntity implements SnsType , Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String currentCount;
	
	/**
	 * Maps the JSON key "object" onto info; without this annotation Gson would look for "info" and
	 * leave the list null.
	 */
	@SerializedName("object")
	private Group<ApprovalFlowInfo> info;
	
	private String pageCount;
	
	public ApprovalListEntity() {
	}
	
	public String getCurrentCount() {
		return currentCount;
	}
	public Group<ApprovalFlowInfo> getInfo() {
		return info;
	}
	public String getPageCount() {
		return pageCount;
	}
	public void setCurrentCount(String currentCount) {
		this.currentCount = currentCount;
	}
	public void setInfo(Group<ApprovalFlowInfo> info) {
		this.info = info;
	}
	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	
	

}
