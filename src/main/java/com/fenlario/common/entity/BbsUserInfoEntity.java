/*
 * Serializable user record whose JSON keys differ from its field names. Gson fills userId from
 * "id", job from "username", picurl from "content", companyName from "commentdate" and companyId
 * from "bbs019id". The accessors follow the field names, so getJob returns whatever arrived under
 * "username".
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类说明：讨论区 回复、用户 个人信息实体
 * 
 */
public class BbsUserInfoEntity implements SnsType , Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	private String userId;
	/**
	 * Any change to a key string here redirects which JSON value lands in the field, without
	 * changing the accessor names.
	 */
	@SerializedName("username")
	private String job;
	@SerializedName("content")
	private String picurl;
	@SerializedName("commentdate")
	private String companyName;
	@SerializedName("bbs019id")
	private String companyId;
	
	public BbsUserInfoEntity() {
		super();
	}

	/**
	 * Takes values in field declaration order, so the second argument becomes job and is emitted
	 * under the key "username".
	 */
	public BbsUserInfoEntity(String userId, String job, String picurl,
			String companyName, String companyId) {
		super();
		this.userId = userId;
		this.job = job;
		this.picurl = picurl;
		this.companyName = companyName;
		this.companyId = companyId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getJob() {
		return job;
	}
	public String getPicurl() {
		return picurl;
	}
	public String getUserId() {
		return userId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
