/*
 * Holds one message item: a business id and its type, a discussion id and the id of the comment it
 * replies to, the message text, the parent content, the sponsor's name and photo URL, an update
 * time and a message type. Gson fills it from JSON, and two fields are read from keys that differ
 * from their names. The accessors pass values through unchanged, so absent keys leave fields null.
 */
package com.fenlario.model.msg;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class AboutMeEntity implements SnsType, Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Gson reads the JSON key taskId into topicId, so the business id arrives under a different
	 * name than this field.
	 */
	@SerializedName("taskId")
	private String topicId;///业务Id：话题，日程，工作等
	/**
	 * The JSON key taskTitle fills content, so getContent returns the title sent under that key.
	 */
	@SerializedName("taskTitle")
	private String content;
	private String discussionid;//评论id
	private String message;//消息内容
	private String parentid;//回复评论id
	private String parentreply;//话题内容
	private String sponsorName;//发起人
	private String sponsorphotoUrl;
	private String topictypeid;//业务类型：话题，日程，工作等
	private String updateTime;
	private String messageType;
	
	
	public String getContent() {
		return content;
	}
	public String getDiscussionid() {
		return discussionid;
	}
	public String getMessage() {
		return message;
	}
	public String getMessageType() {
		return messageType;
	}
	public String getParentid() {
		return parentid;
	}
	public String getParentreply() {
		return parentreply;
	}
	public String getSponsorName() {
		return sponsorName;
	}
	public String getSponsorphotoUrl() {
		return sponsorphotoUrl;
	}
	public String getTopicId() {
		return topicId;
	}
	public String getTopictypeid() {
		return topictypeid;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDiscussionid(String discussionid) {
		this.discussionid = discussionid;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public void setParentreply(String parentreply) {
		this.parentreply = parentreply;
	}
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}
	public void setSponsorphotoUrl(String sponsorphotoUrl) {
		this.sponsorphotoUrl = sponsorphotoUrl;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public void setTopictypeid(String topictypeid) {
		this.topictypeid = topictypeid;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	
}
