/*
 * Paged result listing liking users, with page and total counts.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class LikesList extends BaseResult {

	public String filePreviewUrl;

	public int totalPages;

	public int total;

	/** 赞列表 */
	public List<TopicUser> list;

}
