/*
 * Public text fragment paired with a boolean colour flag, both set once by the constructor.
 */
package com.fenlario.common.entity;

public class ContentEntity implements SnsType{
	public String content;
	public boolean flag;//true 黑色  false 红色
	public ContentEntity(String content, boolean flag) {
		super();
		this.content = content;
		this.flag = flag;
	}
	
}
