/*
 * Attendance response for a month: one record per day number, with morning and afternoon times,
 * done flags and normal flags.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 考勤服务返回 - 获取当月记录
 * 
 **/
public class KqMonthResp extends KqResp {

	public List<DayRecord> record;

	public static class DayRecord {

		public int daynum;

		public String morningtime;

		public String afternoontime;

		public boolean afternoonDone;

		public boolean morningDone;

		public boolean afternoonNormal;

		public boolean morningNormal;

	}
}
