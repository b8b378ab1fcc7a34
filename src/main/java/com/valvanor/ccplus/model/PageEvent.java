/*
 * Event carrying a position, which the no-argument constructor leaves at 0.
 */
package com.valvanor.ccplus.model;

public class PageEvent extends BaseEvent {

	public int position;

    public PageEvent() {

    }

	public PageEvent(int position) {

		this.position = position;

	}

}
