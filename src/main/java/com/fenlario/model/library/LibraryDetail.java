/*
 * Carries the summary of one library item in a list: title, author name and photo, image path,
 * release date, intro text and three counts for collections, comments and praise. Values are
 * stored and returned as given, with no formatting or validation.
 */
package com.fenlario.model.library;

import java.io.Serializable;

public class LibraryDetail implements Serializable{

	private static final long serialVersionUID = -4051424969203333035L;

	private int id;
	private String title;  //标题
	private String photoUrl;  //用户头像
	/**
	 * Spelled filepath here but filePath in Know, so code moving data between the two must map the
	 * names by hand.
	 */
	private String filepath;  //图片路径
	private int enshrinecount;  //收藏数量
	/**
	 * Capitalized like the field in Know; setCommentCount assigns it without "this" because the
	 * parameter name differs in case.
	 */
	private int CommentCount;   //评论数量
	private int praiseCount;   //点赞数量
	/**
	 * A plain String, so no date format is parsed or enforced.
	 */
	private String releaseDate;  //发布时间
	private String intro;  
	private String userName;
	
	
	
	public int getCommentCount() {
		return CommentCount;
	}
	public int getEnshrinecount() {
		return enshrinecount;
	}
	public String getFilepath() {
		return filepath;
	}
	public int getId() {
		return id;
	}
	public String getIntro() {
		return intro;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public int getPraiseCount() {
		return praiseCount;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public String getTitle() {
		return title;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	public void setEnshrinecount(int enshrinecount) {
		this.enshrinecount = enshrinecount;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
