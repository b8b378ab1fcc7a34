/*
 * Maps one user both to JSON through Gson and to the ORMLite table users, so a field can have one
 * wire name and a different column name. The accessors read and write the fields directly. ORMLite
 * builds rows through the implicit no-argument constructor.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * @类名 User2
 * @说明 用户信息实体类
 */
@DatabaseTable(tableName = "users")
public class User2 implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id = true makes userId the primary key, and because it is not marked generated, the caller
	 * supplies it. As a Long, it is null until set.
	 */
	@SerializedName("id")
	@DatabaseField(id = true)
	private Long userId;

	@SerializedName("username")
	@DatabaseField(columnName = "username")
	private String userName;

	/**
	 * Stored as a plain String, both in the JSON key password and in the column password.
	 */
	@SerializedName("password")
	@DatabaseField(columnName = "password")
	private String userPwd;

	@DatabaseField(columnName = "usertypeid")
	private String userTypeId;

	@DatabaseField(columnName = "usertype")
	private String userType;

	@SerializedName("name")
	@DatabaseField(columnName = "name")
	private String userFullname;

	/**
	 * Read from the JSON key qq but stored in the column disNum.
	 */
	@SerializedName("qq")
	@DatabaseField(columnName = "disNum")
	private String disNum;

	public String getDisNum() {
		return disNum;
	}

	public void setDisNum(String disNum) {
		this.disNum = disNum;
	}

	public String getUserFullname() {
		return userFullname;
	}

	public void setUserFullname(String userFullname) {
		this.userFullname = userFullname;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(String userTypeId) {
		this.userTypeId = userTypeId;
	}
}
