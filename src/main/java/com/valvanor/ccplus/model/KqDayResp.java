/*
 * Attendance response for one day, holding morning and afternoon flags and times, plus a user and
 * date.
 */
package com.valvanor.ccplus.model;

/**
 * 考勤服务返回 - 获取当日记录
 * 
 **/
public class KqDayResp extends KqResp {

	public KqDayData RealExcelModel;

	public static class KqDayData {

		public boolean afternoon;

		public boolean morning;

		public String afternoonTime;

		public String morningTime;

		public String date;

		public String realname;

		public String userId;

	}
}
