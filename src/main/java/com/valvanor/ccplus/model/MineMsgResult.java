/*
 * Paged result of notices, each with ids, status, title, type, content and a mobile handle URL.
 * Fields typed Object hold values of no fixed type, so readers must check and cast them before
 * use.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * UserCenter 消息中心 - 查询用户的消息列表
 * 
 **/
public class MineMsgResult extends BaseResult {

	public int currentPage;
	
	public int pageRows;
	
	public int totalPages;
	
	public int totalRecords;
	
	public List<Entity> list;
	
	public static class Entity {

		public String id;

		public String fromSysId;

		public String sysName;

		public int status;

		public String userId;

		public String noticeTitle;

		public String noticeType;

		public String noticeContent;

		public String handleUrlMobile;

		public Object fromSys;

		public Object handleUrlWeb;

		public Object memberId;

		public Object createUser;

		public Object parkId;

		public Object createTime;

		public Object orderIndex;

	}
}
