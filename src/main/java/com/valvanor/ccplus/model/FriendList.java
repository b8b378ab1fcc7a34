/*
 * Result flag paired with a list of Friend objects.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class FriendList extends BaseModel {

	public boolean result;

	/** 好友列表 */
	public List<Friend> friends;

}
