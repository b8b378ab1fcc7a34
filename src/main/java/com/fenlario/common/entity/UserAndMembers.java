/*
 * Pairs one User2 with a list of Member objects. Both stay null until set. The setters store the
 * given references as they are, so later changes to the list show through this object.
 */
package com.fenlario.common.entity;

import com.fenlario.model.address.Member;

import java.io.Serializable;
import java.util.List;

/**
 * @类名 UserAndMembers
 * @说明 用户及成员列表
 */
public class UserAndMembers implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;

	private List<Member> members;
	private User2 user;

	public List<Member> getMembers() {
		return members;
	}

	public User2 getUser() {
		return user;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}

	public void setUser(User2 user) {
		this.user = user;
	}
}
