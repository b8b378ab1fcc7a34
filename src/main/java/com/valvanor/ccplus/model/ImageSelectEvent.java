/*
 * Event carrying whether image selection has completed.
 */
package com.valvanor.ccplus.model;

public class ImageSelectEvent extends BaseEvent {

	public boolean selectCompleted;
	
	public ImageSelectEvent(boolean selectCompleted) {
		
		this.selectCompleted = selectCompleted;
		
	}
	
}
