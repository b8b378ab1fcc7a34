/*
 * Pairs a department string with a count in public fields, and toString prints both.
 */
package com.fenlario.common.entity;

/**
 * @类名 UserInfo
 */
public class UserInfo {


	public String userdepartments;
	public int count;
	
	public UserInfo() {
		
	}

	@Override
	public String toString() {
		return "UserInfo [userdepartments=" + userdepartments + ", count=" + count + "]";
	}

}
