/*
 * Wraps the tree form of the organization data; Gson fills rows from the JSON key
 * "treeCompanyAndFavorites", not from a "rows" key.
 */
package com.fenlario.model.address;

import com.google.gson.annotations.SerializedName;

/**
 * 组织树型结构 JavaBean
 * 
 */
public class OrganizationTreeResult {

	@SerializedName("treeCompanyAndFavorites")
	OrganizationTreeRowsResult rows;

	public OrganizationTreeRowsResult getRows() {
		return rows;
	}

	public void setRows(OrganizationTreeRowsResult rows) {
		this.rows = rows;
	}

}
