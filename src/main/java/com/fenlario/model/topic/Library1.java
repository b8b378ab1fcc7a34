/*
 * Groups one first-level library heading with its second-level LisbrarySecond entries and a list
 * of newly uploaded ones, along with an id, a count, sCid, userId and sancount.
 */
package com.fenlario.model.topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 1级列表页可学习实体类
 */

public class Library1 implements Serializable {

	private static final long serialVersionUID = 1413662336814594333L;
	private int count;
	private int sCid;
	/**
	 * Both lists start as empty ArrayLists, so the getters return a list rather than null unless a
	 * setter is given null. The setters replace the list without copying it.
	 */
	private List<LisbrarySecond> librarySecond = new ArrayList<LisbrarySecond>();
	private String oneTitle;
	private int id;
	private List<LisbrarySecond> newUploadList = new ArrayList<LisbrarySecond>();
	private int userId;
	private int sancount;
	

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
	 * The accessor for sCid is getsCid, keeping the field's lower-case first letter.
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
