/*
 * Holds one second-level entry of a reference material list: a file's id, size and download count,
 * its title, the id of its top-level directory, and a list of child items. It carries only state,
 * with plain getters and setters and no checks.
 */
package com.fenlario.model.library;

import java.io.Serializable;
import java.util.List;

/**
 *@filename LisbrarySecond
 *@description  参考资料列表二级列表数据项
 */
public class LisbrarySecond implements Serializable{

	private static final long serialVersionUID = -6455347892147531224L;
	private int id;		///资料（文件）id
	private int quantity;	///资料（文件）大小
	private int count;	///资料（文件）下载计数
	private String twoTitle;	///资料标题
	/**
	 * Elements are typed as Object, so callers must cast each child item back to whatever type was
	 * stored.
	 */
	private List<Object> particularsList;	///子项内容列表
	private int fId;		///顶级目录id
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getTwoTitle() {
		return twoTitle;
	}
	public void setTwoTitle(String twoTitle) {
		this.twoTitle = twoTitle;
	}
	public int getfId() {
		return fId;
	}
	public void setfId(int fId) {
		this.fId = fId;
	}
	public List<Object> getParticularsList() {
		return particularsList;
	}
	public void setParticularsList(List<Object> particularsList) {
		this.particularsList = particularsList;
	}
}
