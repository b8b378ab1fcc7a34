/*
 * Company payload for address-book sync: the current company id as a boxed Long, plus lists of
 * Organization and Member. Accessors read and replace the fields without copying.
 */
package com.fenlario.common.entity;

import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;

import java.io.Serializable;
import java.util.List;

/**
 * 类说明：1级企业
 * 
 */
public class CompanyInfo implements SnsType , Serializable{
	
	private static final long serialVersionUID = 1L;
	// 当前所在公司id
	private Long companyId;
	// 通讯录同步中使用
	private List<Organization> companies;
	private List<Member> members;
	
	public List<Organization> getCompanies() {
		return companies;
	}
	/**
	 * May return null; unboxing into a long throws NullPointerException when the id is unset.
	 */
	public Long getCompanyId() {
		return companyId;
	}
	public List<Member> getMembers() {
		return members;
	}
	public void setCompanies(List<Organization> companies) {
		this.companies = companies;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	public void setMembers(List<Member> members) {
		this.members = members;
	}
}
