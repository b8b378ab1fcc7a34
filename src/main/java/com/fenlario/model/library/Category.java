/*
 * Serializable category node holding an id, its parent's id, a display name and an optional group
 * of child categories. The tree is linked both ways: downward through subDocCategoryList and
 * upward through parentId. Every getter returns the stored field as is.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * A document library category. Top-level categories carry their children in subDocCategoryList;
 * a child names its parent in parentId.
 */
public class Category implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String parentId;
	private String categoryName;
	/**
	 * Null for a category without children.
	 */
	private Group<Category> subDocCategoryList;

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public Group<Category> getSubDocCategoryList() {
		return subDocCategoryList;
	}
}
