/*
 * Wraps the UserAndMembers value returned after login in one field with a getter and setter. The
 * fixed serialVersionUID keeps Java-serialized copies compatible.
 */
package com.fenlario.model.login;

import com.fenlario.common.entity.SnsType;
import com.fenlario.common.entity.UserAndMembers;

import java.io.Serializable;

/**
 * 登录信息返回
 */
public class LoginInfoResult implements SnsType, Serializable{
	private static final long serialVersionUID = 1L;
	private UserAndMembers userAndMembers;

    public UserAndMembers getUserAndMembers() {
       return userAndMembers;
    }

    public void setUserAndMembers(UserAndMembers content) {
        this.userAndMembers = content;
    }
}
