/*
 * Serializable set of activity fields, with park id, id, times, image path, location, introduction
 * and label strings.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityRequest extends BaseModel implements Serializable {
	private static final long serialVersionUID = 5079920416131627018L;

	public String parkId;
	public String id;
	public String name;
	public String startTime;
	public String endTime;
	public String imgPath;
	public String location;
	public String introduction;
	public ArrayList<String> labelList;

}
