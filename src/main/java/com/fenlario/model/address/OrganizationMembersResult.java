/*
 * Carries a selectTime string together with an addressBook list of DepartmentResult entries
 * through plain getters and setters, without persistence or validation.
 */
package com.fenlario.model.address;

import java.util.List;

public class OrganizationMembersResult {
	private String selectTime;
	private List<DepartmentResult> addressBook;

	public List<DepartmentResult> getAddressBook() {
		return addressBook;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setAddressBook(List<DepartmentResult> addressBook) {
		this.addressBook = addressBook;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}
}
