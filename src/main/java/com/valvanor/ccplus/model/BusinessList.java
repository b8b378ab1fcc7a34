/*
 * Response with a result flag and Business entries, each holding only a name and an id.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class BusinessList extends BaseModel {

	public boolean result;

	public List<Business> businessList;

	public static class Business extends BaseModel {

		public String name;
		public String id;
	}

}
