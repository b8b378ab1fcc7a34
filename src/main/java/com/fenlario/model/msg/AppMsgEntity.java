/*
 * Holds one app notification message. It stores the app name, a client id and secret, the notice
 * id and title, and member and sponsor ids and names. It also keeps icon and link URLs, a creation
 * time, an order index and a status. Apart from getMobileurl, every getter returns its field
 * unchanged, and every setter stores its argument without checks.
 */
package com.fenlario.model.msg;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class AppMsgEntity implements SnsType, Serializable{
	
	private String appName;
	private String clientId;
	private String clientSecret;
	private String createTime;
	private String handleUrl;
	private String id;//通知消息id
	private String memberId;//成员id
	private String mobileurl;
	private String noticeTitle;//通知消息
	/**
	 * orderIndex and status are ints, so they read 0 when never set, while the String fields stay
	 * null.
	 */
	private int orderIndex;
	private String photoUrl;//icon url
	private String redirectUri;
	private String sponsorId;
	private String sponsorName;//app名称
	private int status;
	public String getAppName() {
		return appName;
	}
	public String getClientId() {
		return clientId;
	}
	public String getClientSecret() {
		return clientSecret;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getHandleUrl() {
		return handleUrl;
	}
	public String getId() {
		return id;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getMobileurl() {
		// Returns an empty string instead of null when no mobile URL was set, so callers can use
		// string methods on the result without a null check. The other String getters can still
		// return null.
		if(mobileurl == null){
			return "";
		}
		return mobileurl;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public int getOrderIndex() {
		return orderIndex;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public String getRedirectUri() {
		return redirectUri;
	}
	public String getSponsorId() {
		return sponsorId;
	}
	public String getSponsorName() {
		return sponsorName;
	}
	public int getStatus() {
		return status;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setHandleUrl(String handleUrl) {
		this.handleUrl = handleUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setMobileurl(String mobileurl) {
		this.mobileurl = mobileurl;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}
	public void setSponsorId(String sponsorId) {
		this.sponsorId = sponsorId;
	}
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
	

}
