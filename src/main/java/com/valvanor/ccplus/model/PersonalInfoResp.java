/*
 * User profile response with an image object and preview URL. The profile holds names, photo, and
 * counts of fans, focus, collections and subscriptions.
 */
package com.valvanor.ccplus.model;

/**
 * 小圈子 - 查看用户信息
 * 
 **/
public class PersonalInfoResp extends BaseResult {

	public PersonalInfo entity;

	public FreshImage imgInfo;

	public String filePreviewUrl;

	public static class PersonalInfo {

		public String id;

		public String nickname;

		public String realname;

		public String photoUrl;

		/** 1->已关注 */
		public int isFocus;

		public int fansCount;

		public int focusCount;

		public int collectionCount;

		public int subscribeCount;

		public int smartino;

	}
}
