/*
 * Holds one second-level category with its title, file quantity and the id of its top-level
 * category; all ints default to 0.
 */
package com.fenlario.model.library;

import java.io.Serializable;

public class LibraryCount implements Serializable{

	private static final long serialVersionUID = 3789842941243033506L;

	private int id;   //二级
	private String twoTitle;  //二级小分类
	private int quantity;  //文件数量
	private int fId;  // 大分类
	
	public int getId() {
		return id;
	}
	public int getQuantity() {
		return quantity;
	}
	public String getTwoTitle() {
		return twoTitle;
	}
	/**
	 * Named getfId after the fId field, with a lowercase f.
	 */
	public int getfId() {
		return fId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setTwoTitle(String twoTitle) {
		this.twoTitle = twoTitle;
	}
	public void setfId(int fId) {
		this.fId = fId;
	}
	
	
}
