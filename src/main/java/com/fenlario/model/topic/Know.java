/*
 * Plain Serializable bean for one learnable item on the list page: title, image, site and date as
 * text, counters for comments, likes and saves, the people who liked and saved it, the author and
 * the attachments. Nothing keeps the counters in step with the people lists; each is set on its
 * own.
 */
package com.fenlario.model.topic;

import java.io.Serializable;
import java.util.List;

/**
 * 一级列表页可学习实体类
 */

public class Know implements Serializable {
	
	private static final long serialVersionUID = 2899442602281162081L;

	private int id;
	
	private String title;
	
	private String photoUrl;
	
	private String date;
	
	private String site;
	
	/**
	 * The field starts with a capital C while its accessors use commentCount, so any field-based
	 * mapper sees the name CommentCount.
	 */
	private int  CommentCount;
	
	/**
	 * Both people lists start out null, unlike in ThirdlyParticulars, whose getters create empty
	 * lists on first read.
	 */
	private List<OnestopMember> praisePeople;
	
	private int praiseCount;
	
	private int enshrinecount;
	
	private List<OnestopMember> collectPeople;
	
	private int userId;
	
	private String userName;
	
	private String userContent;
	
	/**
	 * Accessory and OnestopMember are resolved from this package, since there are no imports;
	 * ThirdlyParticulars takes the same names from com.fenlario.model.library.
	 */
	private List<Accessory> accessoryList;
	
	private String filePath;
	
	private String content;
	
	/**
	 * Because sId and tId have a one-letter lower-case prefix, their accessors are getsId/setsId
	 * and gettId/settId, which bean introspection maps back to the property names sId and tId.
	 */
	private int sId;
	
	private int tId;
	
	

	public List<Accessory> getAccessoryList() {
		return accessoryList;
	}

	public List<OnestopMember> getCollectPeople() {
		return collectPeople;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public int getEnshrinecount() {
		return enshrinecount;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getId() {
		return id;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public List<OnestopMember> getPraisePeople() {
		return praisePeople;
	}

	public String getSite() {
		return site;
	}

	public String getTitle() {
		return title;
	}

	public String getUserContent() {
		return userContent;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getsId() {
		return sId;
	}

	public int gettId() {
		return tId;
	}

	public void setAccessoryList(List<Accessory> accessoryList) {
		this.accessoryList = accessoryList;
	}

	public void setCollectPeople(List<OnestopMember> collectPeople) {
		this.collectPeople = collectPeople;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEnshrinecount(int enshrinecount) {
		this.enshrinecount = enshrinecount;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setPraisePeople(List<OnestopMember> praisePeople) {
		this.praisePeople = praisePeople;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setsId(int sId) {
		this.sId = sId;
	}

	public void settId(int tId) {
		this.tId = tId;
	}
	
	

}
