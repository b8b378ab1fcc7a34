/*
 * Pairs a group of organizations with a group of members, which Gson reads from the JSON keys
 * "companies" and "members"; both stay null until set or parsed.
 */
package com.fenlario.model.address;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Group;

/**
 * 组织结构数据结果 (包含部门信息和以及人员信息)
 * 
 * 
 */
public class OrganizationRowsResult {

	@SerializedName("companies")
	private Group<Organization> companies;

	@SerializedName("members")
	private Group<Member> members;

	public Group<Organization> getCompanies() {
		return companies;
	}

	public Group<Member> getMembers() {
		return members;
	}

	public void setCompanies(Group<Organization> companies) {
		this.companies = companies;
	}

	public void setMembers(Group<Member> members) {
		this.members = members;
	}

	

}
