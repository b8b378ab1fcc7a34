/*
 * Wrapper around a single Group of BbsUserInfoEntity, which Gson reads from the JSON key
 * "userinfo". The list is null when that key is absent or before a setter is called.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类说明：讨论区 回复、点赞 个人信息实体
 * 
 */
public class BbsUserInfoResult implements SnsType , Serializable{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("userinfo")
	private Group<BbsUserInfoEntity> bbsUserInfoList;

	public BbsUserInfoResult() {
		super();
	}

	public Group<BbsUserInfoEntity> getBbsUserInfoList() {
		return bbsUserInfoList;
	}

	public void setBbsUserInfoList(Group<BbsUserInfoEntity> bbsUserInfoList) {
		this.bbsUserInfoList = bbsUserInfoList;
	}
	
	
}
