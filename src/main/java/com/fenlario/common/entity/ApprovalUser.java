/*
 * Serializable address-book member: ids for the user, department and post, plus name, department
 * name, job and image path. toString prints all seven fields for logging. ApprovalUserInfo holds a
 * Group of these.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 类说明:通讯录实体码
 * 
 */
public class ApprovalUser implements SnsType , Serializable{
	
	
	private static final long serialVersionUID = 1L;
	
	private String depId;
	private String depName;
	private String id;
	/**
	 * Path stored exactly as given; nothing here resolves or checks it.
	 */
	private String imagePath;
	private String job;
	private String postId;
	private String userName;
	
	public String getDepId() {
		return depId;
	}
	public String getDepName() {
		return depName;
	}
	public String getId() {
		return id;
	}
	public String getImagePath() {
		return imagePath;
	}
	public String getJob() {
		return job;
	}
	public String getPostId() {
		return postId;
	}
	public String getUserName() {
		return userName;
	}
	public void setDepId(String depId) {
		this.depId = depId;
	}
	public void setDepName(String depName) {
		this.depName = depName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	@Override
	public String toString() {
		// String concatenation prints unset fields as "null" instead of throwing, and the output
		// order differs from the declaration order.
		return "ApprovalUser [id=" + id + ", depId=" + depId + ", postId="
				+ postId + ", userName=" + userName + ", depName=" + depName
				+ ", job=" + job + ", imagePath=" + imagePath + "]";
	}
}
