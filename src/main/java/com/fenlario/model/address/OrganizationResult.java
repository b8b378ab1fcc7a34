/*
 * Holds a parsed response whose "rows" JSON key carries the organization and member groups, read
 * and replaced through one getter and setter.
 */
package com.fenlario.model.address;

import com.google.gson.annotations.SerializedName;

/**
 * 组织结构数据结果 (包含某个组织下面的部门信息和以及人员信息)
 * 
 * 
 */
public class OrganizationResult {

	@SerializedName("rows")
	OrganizationRowsResult rows;

	public OrganizationRowsResult getRows() {
		return rows;
	}

	public void setRows(OrganizationRowsResult rows) {
		this.rows = rows;
	}
	
	 
	
	
}
