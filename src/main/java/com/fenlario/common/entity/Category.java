/*
 * One Q&A category: id, name, order index, organization id, question count and status, all as
 * Strings. CateoryEntity holds a Group of these.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 类说明：问答系统 问答列表问答类别实体
 * 
 */
public class Category  implements SnsType , Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String icreateTimed;
	private String id;
	private String name;
	private String orderIndex;
	private String orgId;
	private String questionCount;
	private String status;
	
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	/**
	 * Index is text, so sorting by it directly puts "10" before "9"; parse it to an int for
	 * numeric order.
	 */
	public String getOrderIndex() {
		return orderIndex;
	}
	public String getOrgId() {
		return orgId;
	}
	/**
	 * Count is text; parse it before comparing or adding, and handle null.
	 */
	public String getQuestionCount() {
		return questionCount;
	}
	public String getStatus() {
		return status;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
