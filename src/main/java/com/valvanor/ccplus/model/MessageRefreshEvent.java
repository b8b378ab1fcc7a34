/*
 * Event with a refresh flag, which the no-argument constructor leaves false.
 */
package com.valvanor.ccplus.model;

public class MessageRefreshEvent extends BaseEvent {

	public boolean refresh;

    public MessageRefreshEvent(){

    }

	public MessageRefreshEvent(boolean refresh) {

		this.refresh = refresh;

	}

}
