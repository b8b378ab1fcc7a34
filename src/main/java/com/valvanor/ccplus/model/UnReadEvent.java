/*
 * Event carrying an unread count for one category, named by type, such as NEW_FRIEND.
 */
package com.valvanor.ccplus.model;

public class UnReadEvent extends BaseEvent {
	public static final String NEW_FRIEND = "new_friend";// 新的朋友

	public String type;
	public int size;

	public UnReadEvent(String type, int size) {
		this.type = type;
		this.size = size;

	}
}
