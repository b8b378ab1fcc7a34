/*
 * Feedback response holding a page of MyFeedback rows, one single feedback, and total and page
 * counts. Each MyFeedback carries park, type, contact, device and handling fields plus a replyList
 * of Reply entries. Several handling fields are typed Object and must be checked before use.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.List;

public class FeedbackListRes extends BaseResult {

	public List<MyFeedback> rows;
	public MyFeedback       feedback;
	public int              total;
	public int              totalPages;

	public static class MyFeedback extends BaseModel implements Serializable {

		/**
		 * A fixed UID keeps serialized MyFeedback objects readable across compatible changes.
		 */
		private static final long serialVersionUID = -2926582256568473249L;
		public String              filePath;
		public String              problemNumber;
		public String              parkId;
		public String              parkName;
		public String              content;
		public String              createUser;
		public String              createTime;
		public Object              handlePersonName;
		public String              mobile;
		public String              operatingSystem;
		public String              machineType;
		public String              id;
		public String              feedbackName;
		public Object              feedbackSource;
		public Object              handleStartTime;
		public String              feedbckTypeName;
		public Object              isdone;
		public int                 isComplete;
		public Object              email;
		public Object              feedbackTypeId;
		public int                 isReply;
		public Object              handleEndTime;
		public List<Reply> replyList;
	}
	public static class Reply extends BaseModel implements Serializable {

		private static final long serialVersionUID = -8195314296262581245L;
		public String  replyContent;
		/**
		 * 回复人类型：0 = 物业，1= 用户
		 */
		public int     replySource;

		public Reply() {

		}

		/**
		 * True only when replySource is 0. A value of 1 or any other number returns false.
		 */
		public boolean isSystem() {
			return replySource == 0;
		}

	}

}
