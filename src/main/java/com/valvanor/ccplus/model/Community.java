/*
 * Response grouping several column lists, news items, advertisements and a paging block. Each list
 * field starts as an empty ArrayList, so a deserializer that runs the constructor and skips absent
 * keys leaves those lists empty rather than null.
 */
package com.valvanor.ccplus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Community extends BaseModel {

	public boolean result;
	public CcInformationPage ccInformationPage;

	public List<CommonColumn> learnMore = new ArrayList<>();
	public List<Object> squareFourColumn = new ArrayList<>();
	public List<CommonColumn> squareTwoColumn = new ArrayList<>();
	public List<News> news = new ArrayList<>();
	/**
	 * The JSON key 30purchase starts with a digit and cannot be a Java identifier, so
	 * SerializedName maps it to _30purchase.
	 */
	@SerializedName("30purchase")
	public List<CommonColumn> _30purchase = new ArrayList<>();
	public List<CommonColumn> tabMenu = new ArrayList<>();
	public List<CommonColumn> circleFourColumn = new ArrayList<>();
	public List<Advertisement> advertisement = new ArrayList<>();

	/**
	 * These nested classes are not static, so code outside Community must create them through an
	 * enclosing instance, as in community.new News().
	 */
	public class CcInformationPage extends BaseModel {
		/**
		 * Several paging fields are typed Object and hold whatever form the parser produces, so
		 * they need checks before use.
		 */
		public Object searchStr;
		public int totalRecords;
		public Object release;
		public boolean orderASC;
		public Object data;
		public Object status;
		public int rows;
		public Object orderColumn;
		public int startRow;
		public int recordStart;
		public Object parkId;
		public int page;
		public int fromWhere;
	}

	public class CommonColumn extends BaseModel {
		public String id;
		public String name;
		public Object orderIndex;
		public String logoPicture;
		public String simpleDesc;
		public String urlMobile;
		public String createTime;
	}

	public class News extends BaseModel{
		public String id;
		public String title;
		public String titlePicture;
		public String jumpUrl;
		public String createTime;
	}

	public class Advertisement extends BaseModel {
		public String id;
		public String title;
		public String titlePicture;
		public String jumpUrl;
		public String createTime;
	}

}
