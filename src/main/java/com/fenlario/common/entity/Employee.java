/*
 * Carries one user's profile as public strings that callers set directly; it is serializable, and
 * its text form shows every field.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 功能: 用户信息
 */
public class Employee implements Serializable{

	/**
	 * 编号
	 */
	public String userid;
	/**
	 * 工号
	 */
	public String username;
	/**
	 * 密码
	 */
	public String userpwd;
	/**
	 * 用户权限
	 */
	public String usertype;
	/**
	 * 电话号码
	 */
	public String userphone;
	/**
	 * 用户类型
	 */
	public String usertypeid;
	/**
	 * 部门
	 */
	public String disNum;
	/**
	 * 部门
	 */
	public String userpartments;
	/**
	 * 姓名
	 */
	public String userfullname;
	/**
	 * 邮箱
	 */
	public String useremail;
	/**
	 * 岗位
	 */
	public String userpost;
	/**
	 * Set explicitly, so the serialization check compares against this value instead of one
	 * computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		// Joins all eleven fields in declaration order; a null field prints as "null".
		return "Employee [userid=" + userid + ", username=" + username
				+ ", userpwd=" + userpwd + ", usertype=" + usertype
				+ ", userphone=" + userphone + ", usertypeid=" + usertypeid
				+ ", disNum=" + disNum + ", userpartments=" + userpartments
				+ ", userfullname=" + userfullname + ", useremail=" + useremail
				+ ", userpost=" + userpost + "]";
	}

}
