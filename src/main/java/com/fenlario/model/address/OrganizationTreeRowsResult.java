/*
 * Carries the companies and members groups of a tree response under the same JSON keys as the flat
 * rows class, plus a company id.
 */
package com.fenlario.model.address;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Group;

/**
 * 组织结构树型结构数据结果 (包含某个组织下面的部门信息和以及人员信息)
 * 
 * 
 */
public class OrganizationTreeRowsResult {

	@SerializedName("companies")
	private Group<Organization> companies;
	
	@SerializedName("members")
	private Group<Member> members;
	
	
	/**
	 * Has no SerializedName, so Gson matches it by the field name "companyId"; it stays 0 when the
	 * key is absent.
	 */
	private int companyId;

	public Group<Organization> getCompanies() {
		return companies;
	}

	public int getCompanyId() {
		return companyId;
	}

	public Group<Member> getMembers() {
		return members;
	}

	public void setCompanies(Group<Organization> companies) {
		this.companies = companies;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setMembers(Group<Member> members) {
		this.members = members;
	}
	

}
