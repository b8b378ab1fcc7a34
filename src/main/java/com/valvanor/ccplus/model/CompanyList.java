/*
 * Response listing MyCompany entries, each with companyId, companyName, an access_token and a
 * memberId, and each Serializable.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.List;

public class CompanyList extends BaseModel {

	public boolean result;
	public List<MyCompany> company;

	public static class MyCompany extends BaseModel implements Serializable {

		public String companyId;
		public String companyName;
		public String access_token;
		public String memberId;
	}

}
