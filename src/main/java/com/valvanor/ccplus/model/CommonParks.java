/*
 * Response listing ParkList.ParkEntity items, with result and errorMsg declared directly.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class CommonParks extends BaseModel {

	public boolean result;
	public String errorMsg;

	public List<ParkList.ParkEntity> list;

}
