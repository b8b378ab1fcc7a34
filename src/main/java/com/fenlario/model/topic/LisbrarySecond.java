/*
 * Holds one second-level heading with its ids, title, count, quantity and an untyped particulars
 * list, and is the element type of both lists in Library1.
 */
package com.fenlario.model.topic;

import java.io.Serializable;
import java.util.List;

/**
 * 2级页面可学习实体类
 */

public class LisbrarySecond implements Serializable {

	private static final long serialVersionUID = -6455347892147531224L;
	private int count;
	private int fId;
	private int id;
	private String twoTitle;
	private int quantity;
	/**
	 * Elements are plain Objects, so callers must check and cast each one. Gson, for example,
	 * fills such a list with maps, numbers and strings rather than typed beans.
	 */
	private List<Object> particularsList;
	public int getCount() {
		return count;
	}
	public int getId() {
		return id;
	}
	public List<Object> getParticularsList() {
		return particularsList;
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
	public void setCount(int count) {
		this.count = count;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setParticularsList(List<Object> particularsList) {
		this.particularsList = particularsList;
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
