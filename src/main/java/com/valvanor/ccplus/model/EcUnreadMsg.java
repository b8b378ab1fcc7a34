package com.valvanor.ccplus.model;

public class EcUnreadMsg extends BaseModel {

	public int toReadCount;
	public int appToReadCount;
	public int todoCount;
	public int taskToReadCount;
	public int calendarCount;


	/**
	 * Adds all five counters, for example 2, 1, 3, 0 and 4 give 10.
	 */
	public int getTotalCount(){
		return appToReadCount + toReadCount + todoCount + taskToReadCount + calendarCount;
	}

}
