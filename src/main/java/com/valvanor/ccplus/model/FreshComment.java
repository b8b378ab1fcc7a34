/*
 * Result type with no fields of its own, which nests Comment with author, reply-target, content
 * and time fields.
 */
package com.valvanor.ccplus.model;

public class FreshComment extends BaseResult {

	public static class Comment extends BaseModel {

		private static final long serialVersionUID = -5936711170772723153L;
		public String             id;
		public String             authorId;
		public String             authorName;
		public String             authorPhoto;
		public String             content;
		public String             replyPersonId;
		public String             replyPersonName;
		public String             replyPersonPhoto;
		public String             createTime;
	}

}
