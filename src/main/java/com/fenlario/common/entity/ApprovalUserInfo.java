/*
 * Applicant details attached to an approval flow: the applicant's name, the apply date as text,
 * and a Group of ApprovalUser entries. Each accessor just reads or replaces a field.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 类说明：审批流程申请用户信息
 * 
 * 
 */
public class ApprovalUserInfo implements SnsType , Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String applyDate;
	private String userName;
	// 用户
	private Group<ApprovalUser> users;
	
	public String getApplyDate() {
		return applyDate;
	}
	public String getUserName() {
		return userName;
	}
	public Group<ApprovalUser> getUsers() {
		return users;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUsers(Group<ApprovalUser> users) {
		this.users = users;
	}
	@Override
	public String toString() {
		// Concatenation calls toString on users; a null users prints as "null" instead of
		// throwing.
		return "UserInfo [userName=" + userName + ", users=" + users
				+ ", applyDate=" + applyDate + "]";
	}
}
