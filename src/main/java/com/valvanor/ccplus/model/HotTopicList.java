/*
 * Result with a list of topics, a detail URL and a file preview URL.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class HotTopicList extends BaseResult {

	public String detailUrl;

	public String filePreviewUrl;

	public List<TopicList.Topic> list;

}
