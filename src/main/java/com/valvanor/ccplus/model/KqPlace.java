/*
 * Attendance response listing places, each carrying only a name.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 考勤服务 - 考勤地点列表
 * 
 **/
public class KqPlace extends KqResp {

	public List<Place> list;

	public static class Place extends BaseModel {

		public String name;

	}

}
