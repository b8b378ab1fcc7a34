/*
 * Event pairing a park entity with a type: change, refresh or logo.
 */
package com.valvanor.ccplus.model;

public class ParkRefreshEvent extends BaseEvent {

	public Type type;

	public ParkList.ParkEntity data;

	public ParkRefreshEvent(ParkList.ParkEntity data, Type type) {

		this.data = data;

		this.type = type;

	}

	public static enum Type {

		change, refresh, logo,

	}

}
