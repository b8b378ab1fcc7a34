/*
 * Event carrying an ImageInfo tag, a tag name and an inEdit flag, all set by its only constructor.
 */
package com.valvanor.ccplus.model;

import com.fenlario.common.entity.ImageInfo;

public class AddTagEvent extends BaseEvent {

	public boolean inEdit;

	public ImageInfo tag;

	public String tagName;

	public AddTagEvent(ImageInfo tag, String tagName, boolean inEdit) {
		this.tag = tag;
		this.tagName = tagName;
		this.inEdit = inEdit;
	}
}
