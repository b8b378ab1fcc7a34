/*
 * Bill list response that declares result and errorMsg itself instead of extending BaseResult. It
 * holds service types, a page of bills, a count and a filePreviewUrl.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class BillList extends BaseModel {

	public String errorMsg;
	public boolean result;

	public List<ServiceType> serviceType;

	public static class ServiceType extends BaseModel {
		public String fromsysCode;
		public String fromsysName;
	}

	public List<Bill> list;
	public int count;

	public static class Bill extends BaseModel {

		public String id;
		public String title;
		public String content;
		/**
		 * Compared with the CARRYON, CANCEL and FINISHED constants below.
		 */
		public int status;
		public String sysName;
		public String url;
		public String iconurl;// 图片地址
		public String email;
		public String mobile;
		public String realname;
		public String orderNum;

		public String createTime;
	}


	public String  filePreviewUrl;

	/**
	 * Named Bill.status values 1, 5 and 9; no other value gets a name here.
	 */
	public static final int CARRYON = 1;
	public static final int CANCEL = 5;
	public static final int FINISHED = 9;
}
