/*
 * Plain Serializable bean for one item in a second-level list: title, image, release date, file
 * path, intro, id, author name, and counts of comments, likes and saves. Every date and path is
 * kept as text.
 */
package com.fenlario.model.topic;

import java.io.Serializable;

/**
 * 2级可学习列表实体类
 */

public class LibraryDetail implements Serializable {

	private static final long serialVersionUID = -4051424969203333035L;
	private String title;
	private String photoUrl;
	private String releaseDate;
	/**
	 * Spelled filepath with a lower-case p, unlike filePath in Know and ThirdlyParticulars, so
	 * field-name mapping uses a different key here.
	 */
	private String filepath;
	private String intro;
	private int id;
	private String userName;
	/**
	 * Capital C as in Know; setCommentCount can assign it without this. because the parameter
	 * commentCount does not shadow it.
	 */
	private int CommentCount;
	private int praiseCount;
	private int enshrinecount;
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
