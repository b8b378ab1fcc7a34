/*
 * Describes one group a user belongs to: its id, name and an int status that is 0 until set. The
 * fields are package-private, so classes in this package can read them without the accessors.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * @类名 UserGroup
 * @说明 用户所在的群详情
 */
public class UserGroup implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	String groupId;
	String groupName;
	int status;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getStatus() {
		return status;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
