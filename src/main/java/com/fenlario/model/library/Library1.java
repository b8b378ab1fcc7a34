/*
 * Holds one category entry of the library with its counts, title, user id and two lists of
 * LisbrarySecond items.
 */
package com.fenlario.model.library;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Library1 implements Serializable{

	private static final long serialVersionUID = 1413662336814594333L;

	private int id;  //小分类
	private int sCid; //二级ID
	private int count;  //文件数量
	private String oneTitle;  //小分类名称
	/**
	 * Starts as an empty ArrayList, so getLibrarySecond returns a non-null list until a setter
	 * passes null.
	 */
	private List<LisbrarySecond> librarySecond=new ArrayList<LisbrarySecond>();
	/**
	 * An int count that is not derived from either list; it defaults to 0.
	 */
	private int sancount;
	/**
	 * Starts empty like librarySecond; setNewUploadList replaces the list reference instead of
	 * copying into it.
	 */
	private List<LisbrarySecond> newUploadList=new ArrayList<LisbrarySecond>();
	private int userId;
	
	
	public int getCount() {
		return count;
	}
	public int getId() {
		return id;
	}
	public List<LisbrarySecond> getLibrarySecond() {
		return librarySecond;
	}
	public List<LisbrarySecond> getNewUploadList() {
		return newUploadList;
	}
	public String getOneTitle() {
		return oneTitle;
	}
	public int getSancount() {
		return sancount;
	}
	public int getUserId() {
		return userId;
	}
	/**
	 * The getter keeps the lowercase s of sCid in its name.
	 */
	public int getsCid() {
		return sCid;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLibrarySecond(List<LisbrarySecond> librarySecond) {
		this.librarySecond = librarySecond;
	}
	public void setNewUploadList(List<LisbrarySecond> newUploadList) {
		this.newUploadList = newUploadList;
	}
	public void setOneTitle(String oneTitle) {
		this.oneTitle = oneTitle;
	}
	public void setSancount(int sancount) {
		this.sancount = sancount;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setsCid(int sCid) {
		this.sCid = sCid;
	}
	
	
}
