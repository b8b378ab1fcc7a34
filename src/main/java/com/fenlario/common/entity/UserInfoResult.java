/*
 * Wraps a Group of User objects read from the JSON key userList. The annotation fixes that key, so
 * renaming the field does not change it.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @类名 UserInfoResult
 * @说明 用户列表结果
 */
public class UserInfoResult implements SnsType,Serializable {	
	private static final long serialVersionUID = 1L;

	@SerializedName("userList")
	private Group<User> userList;

	public Group<User> getUserList() {
		return userList;
	}

	public void setUserList(Group<User> userList) {
		this.userList = userList;
	}
}
