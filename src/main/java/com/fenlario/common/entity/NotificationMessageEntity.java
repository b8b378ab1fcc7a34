/*
 * Holds one notification message: record id, sender id and name, message text, time, a read
 * marker, a type, a linked bbs019 id with its content and content type, and a picture URL. Every
 * field is a private String behind a getter and setter that store values unchanged, so no parsing
 * or checking happens here.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class NotificationMessageEntity implements SnsType, Serializable {

	/**
	 * Fixed, so deserialization checks against 1 rather than a computed id.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;// 记录ID
	private String userid;// 发送人
	private String username;// 发送人名字
	private String content;// 消息内容
	private String commentdate;// 时间
	/**
	 * Kept as a String, so any read check compares text, and a missing value stays null rather
	 * than false.
	 */
	private String readid;// 是否阅读
	private String bbstable;// 消息类型
	private String bbs019id;// 消息关联标识
	private String bbs019Content;// 消息内容
	private String picurl;// 图片地址
	private String bbs019ContentType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentdate() {
		return commentdate;
	}

	public void setCommentdate(String commentdate) {
		this.commentdate = commentdate;
	}

	public String getReadid() {
		return readid;
	}

	public void setReadid(String readid) {
		this.readid = readid;
	}

	public String getBbstable() {
		return bbstable;
	}

	public void setBbstable(String bbstable) {
		this.bbstable = bbstable;
	}

	public String getBbs019id() {
		return bbs019id;
	}

	public void setBbs019id(String bbs019id) {
		this.bbs019id = bbs019id;
	}

	public String getBbs019Content() {
		return bbs019Content;
	}

	public void setBbs019Content(String bbs019Content) {
		this.bbs019Content = bbs019Content;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getBbs019ContentType() {
		return bbs019ContentType;
	}

	public void setBbs019ContentType(String bbs019ContentType) {
		this.bbs019ContentType = bbs019ContentType;
	}


}
