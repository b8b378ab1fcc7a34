/*
 * Response listing FeedbackType entries, each with id, name and parkName, and Serializable with a
 * fixed UID.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.List;

public class FeedbackTypeRes extends BaseResult {

	public List<FeedbackType> list;

	public static class FeedbackType extends BaseModel implements Serializable {

		private static final long serialVersionUID = -9100419438070595442L;
		/** 反馈类型id */
		public String             feedbackTypeId;
		/** 反馈类型 */
		public String             feedbackTypeName;

		public String             parkName;

		/**
		 * Only calls super(), the same as the implicit default constructor.
		 */
		public FeedbackType() {
			super();
		}
	}

}
