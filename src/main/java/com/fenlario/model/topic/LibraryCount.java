/*
 * Holds a second-level heading with its id, fId and a quantity as a plain Serializable bean.
 */
package com.fenlario.model.topic;

import java.io.Serializable;

/**
 * 2级页面可学习实体类
 */

public class LibraryCount implements Serializable {

	private static final long serialVersionUID = 3789842941243033506L;
	private int id;
	private String twoTitle;
	private int fId;
	public int getId() {
		return id;
	}
	public int getQuantity() {
		return quantity;
	}
	public String getTwoTitle() {
		return twoTitle;
	}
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
	/**
	 * This field is declared after the accessors. Java allows a field anywhere in the class body,
	 * so getQuantity and setQuantity still use it, and it defaults to 0.
	 */
	private int quantity;
	
	
}
