/*
 * Wraps one Group of Category values for the library category list; the group is null until set.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * 知识库分类实体类
 * 
 * @fileName CategoryResult.java
 */
public class CategoryResult implements SnsType, Serializable {

	private static final long serialVersionUID = -8227290861128946849L;

	/**
	 * Held by reference, so setDocCategory replaces it without copying.
	 */
	private Group<Category> docCategory;

	public Group<Category> getDocCategory() {
		return docCategory;
	}

	public void setDocCategory(Group<Category> docCategory) {
		this.docCategory = docCategory;
	}

}
