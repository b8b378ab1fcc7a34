/*
 * Banner entry with title, picture, jump URL, top flag and string timestamps.
 */
package com.valvanor.ccplus.model;

public class HeaderEntity extends BaseModel {

	public String id;

	public String titlePicture;

	public String title;

	public Object urlMobile;

	public Object bannerType;

	public String jumpUrl;

	public String lashUpdateTime;

	public int isTop;

	public String createTime;

}
