/*
 * Response with a result flag and a list of Friend objects.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ConsentFriendList extends BaseModel {

	public boolean result;

	public List<Friend> friends;

}
