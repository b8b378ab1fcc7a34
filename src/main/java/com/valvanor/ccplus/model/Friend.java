package com.valvanor.ccplus.model;

import com.google.gson.Gson;

public class Friend {

	/** userId */
	public String userId;
	
	/** 好友关系 */
	public String friendId;
	
	/** 好友备注 */
	public String remark;

	public String email;

	public String mobile;

	public String photoUrl;

	public String realname;

	/** 用户名 */
	private String username;
	
	/** 昵称 */
	private String nick;
	
	/** 头像 */
	private String avatar;
	
	/** 头像位置 */
	private String header;
	
	/** 未读消息 */
	private int unreadMsgCount;

	/** 拼音转换 */
	public Object pinyin;

	public Object alphabet;

	public Friend() {

	}

	public Friend(String username) {
		
		this.username = username;
		
	}

	/**
	 * Equality rests only on username; a Friend built with the no-arg constructor has a null
	 * username and throws here.
	 */
	@Override
	public boolean equals(Object o) {

		if (null == o || !(o instanceof Friend)) {

			return false;

		}

		// Throws NullPointerException when this friend's username is null; a null username on the
		// other side just yields false.
		return getUsername().equals(((Friend) o).getUsername());

	}

	public String getAvatar() {

		return avatar;

	}

	public String getHeader() {

		return header;

	}

	public String getNick() {

		return nick;

	}

	public int getUnreadMsgCount() {

		return unreadMsgCount;

	}

	public String getUsername() {

		return username;

	}

	/**
	 * Consistent with equals because both use only username; it also throws when username is null.
	 */
	@Override
	public int hashCode() {

		return getUsername().hashCode() * 17;

	}

	public void setAvatar(String avatar) {

		this.avatar = avatar;

	}

	public void setHeader(String header) {

		this.header = header;

	}

	public void setNick(String nick) {

		this.nick = nick;

	}

	public void setUnreadMsgCount(int unreadMsgCount) {

		this.unreadMsgCount = unreadMsgCount;

	}

	public void setUsername(String username) {

		this.username = username;

	}

	public String toJson() {

		Gson gson = new Gson();

		return gson.toJson(this);

	}

	/**
	 * Shows the nickname when one is set, else the username, which may itself be null.
	 */
	@Override
	public String toString() {
		
		return nick == null ? username : nick;
		
	}
	
}
