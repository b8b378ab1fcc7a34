/*
 * Event carrying one Type value; the no-argument constructor leaves type null.
 */
package com.valvanor.ccplus.model;

public class ActivityEvent extends BaseEvent {

	public enum Type {
		refresh, delete, add, send, draft, replace
	}

	public ActivityEvent() {
	}

	public ActivityEvent(Type type) {
		this.type = type;
	}

	public Type type;
}
