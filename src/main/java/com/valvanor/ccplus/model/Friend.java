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
	 * Equality rests only on username; two friends with a null username are equal.
	 */
	@Override
	public boolean equals(Object o) {

		if (null == o || !(o instanceof Friend)) {

			return false;

		}

		// A null username matches only another null username.
		String other = ((Friend) o).getUsername();
		return getUsername() == null ? other == null : getUsername().equals(other);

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
	 * Consistent with equals because both use only username; a null username hashes to 0.
	 */
	@Override
	public int hashCode() {

		return getUsername() == null ? 0 : getUsername().hashCode() * 17;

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
