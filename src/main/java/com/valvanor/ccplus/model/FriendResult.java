/*
 * Result type carrying one Friend object in a public field.
 */
package com.valvanor.ccplus.model;

public class FriendResult extends BaseResult {

	public Friend friend;

}
