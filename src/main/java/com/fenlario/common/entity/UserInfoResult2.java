/*
 * Holds a reply that Gson reads: an error text, a numeric state, and a list of UserTest entries
 * taken from the JSON key organizations.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfoResult2 implements SnsType,Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String error ;
	private int state ;
	/**
	 * Without this annotation Gson would look for the key userList instead.
	 */
	@SerializedName("organizations")
	private List<UserTest> userList ;
	

	public String getError() {
		return error;
	}

	public int getState() {
		return state;
	}

	public List<UserTest> getUserList() {
		return userList;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUserList(List<UserTest> userList) {
		this.userList = userList;
	}

	
}
