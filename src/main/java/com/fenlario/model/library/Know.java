/*
 * Describes one knowledge item with its text, publisher, times and counts, plus lists of the
 * people who praised or collected it and of its attachments. Counts and lists are independent
 * fields: praiseCount and enshrinecount are stored as given and are not derived from the sizes of
 * praisePeople or collectPeople.
 */
package com.fenlario.model.library;

import java.io.Serializable;
import java.util.List;

public class Know implements Serializable {

	private static final long serialVersionUID = 2899442602281162081L;

	private int id;// 知识库id
	private String title;// 知识点标题
	private String content;// 知识点说明
	private String filePath;
	private String userContent;// 来自人
	private int userId;// 发布人id
	private String userName;// 发布人姓名
	private String photoUrl;// 发布人头像
	/**
	 * Kept as a plain String, so no date format is parsed or checked here.
	 */
	private String date;// 发布时间
	private int praiseCount;// 点赞总数
	/**
	 * A list of OnestopMember that is null until set; its size need not match praiseCount.
	 */
	private List<OnestopMember> praisePeople;// 点赞人名
	/**
	 * Capitalized field name; setCommentCount assigns it without "this" because the parameter name
	 * differs in case.
	 */
	private int CommentCount;// 评论数量
	private int enshrinecount;// 收藏总数
	private List<OnestopMember> collectPeople;// 收藏人名
	/**
	 * Read and written through gettId and settId, whose names keep the lowercase t.
	 */
	private int tId;
	private int sId;// 小分类ID
	private String site;// 位置(位置\职位)
	/**
	 * Null until set; the list is stored by reference, so setAccessoryList does not copy it.
	 */
	private List<Accessory> accessoryList;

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

	/**
	 * Named getsId after the sId field; it returns the value as stored, 0 by default.
	 */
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
