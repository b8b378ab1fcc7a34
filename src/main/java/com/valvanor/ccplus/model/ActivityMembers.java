/*
 * Response holding TopicUser members and a filePreviewUrl string.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ActivityMembers extends BaseResult {

	public List<TopicUser> list;

	public String filePreviewUrl;
}
