/*
 * Result holding one entry with its sponsor, like state and image object, plus a file preview URL.
 */
package com.valvanor.ccplus.model;

public class HawkEye extends BaseResult {

	public HawkEyeEntity hawkEye;

	public String filePreviewUrl;

	public static class HawkEyeEntity {

		public String id;

		/** 图片id */
		public String content;

		/** 1:已赞 */
		public int isPraised;

		/** 赞数 */
		public int praisedCount;

		public String name;

		public String simpleDesc;

		public TopicUser sponsor;

		/** 1: image */
		public int type;

		public String url;

		/** 图片对象 */
		public FreshImage imageInfo;
		
		public boolean isPraised() {
			
			// Only the value 1 means praised; any other number gives false.
			return isPraised == 1;
			
		}

	}

}
