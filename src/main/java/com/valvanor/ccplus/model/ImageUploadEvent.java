/*
 * Event reporting an upload outcome, optionally with the topic to publish; the no-argument form
 * leaves isSucceed false and data null.
 */
package com.valvanor.ccplus.model;

public class ImageUploadEvent extends BaseEvent {

	public boolean isSucceed;
	
	public PublishTopicModel data;
	
	public ImageUploadEvent() {

	}
	
	public ImageUploadEvent(boolean isSucceed) {
		
		this.isSucceed = isSucceed;
		
	}

	public ImageUploadEvent(boolean isSucceed, PublishTopicModel data) {

		this.isSucceed = isSucceed;

		this.data = data;

	}

}
