/*
 * Q&A category response holding a result String and a Group of Category. Both stay null after the
 * no-arg constructor until they are set or deserialized.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 类说明：问答系统 问答列表问答实体
 * 
 */
public class CateoryEntity implements SnsType , Serializable{
	
	private static final long serialVersionUID = 1L;
	// 问答类型
	private Group<Category> questionCategoryList;
	private String result;
	
	public CateoryEntity() {
		super();
	}
	
	public Group<Category> getQuestionCategoryList() {
		return questionCategoryList;
	}
	public String getResult() {
		return result;
	}
	public void setQuestionCategoryList(Group<Category> questionCategoryList) {
		this.questionCategoryList = questionCategoryList;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
