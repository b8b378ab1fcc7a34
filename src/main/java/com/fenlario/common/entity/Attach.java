/*
 * Attachment entry for a post. It pairs the ImageView that shows it with a resource id, tip text,
 * a URL and an InputStream. All fields are public and are set by the single constructor.
 */
package com.fenlario.common.entity;

import android.widget.ImageView;

import java.io.InputStream;

/**
 * 类说明：发帖附件实体
 * 
 */
public class Attach implements SnsType{
	
	public ImageView imageView;
	public int attachPicResId;
	public String attachTip;
	public String attachUrl;
	/**
	 * Only stored: nothing here reads or closes the stream, so whoever creates the Attach must
	 * close it.
	 */
	public InputStream input;
	
	public Attach(ImageView imageView, int attachPicResId, String attachTip,
			String attachUrl, InputStream input) {
		super();
		this.imageView = imageView;
		this.attachPicResId = attachPicResId;
		this.attachTip = attachTip;
		this.attachUrl = attachUrl;
		this.input = input;
	}
}
