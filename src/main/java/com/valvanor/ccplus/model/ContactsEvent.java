/*
 * Event holding a single refresh flag, set by its only constructor.
 */
package com.valvanor.ccplus.model;

public class ContactsEvent extends BaseEvent {

	public boolean refresh;

	public ContactsEvent(boolean refresh) {
		this.refresh = refresh;
	}
}
