/*
 * Bundles an image view with the thumbnail and original URLs of one grid image and a bitmap, all
 * public fields filled once by the constructor.
 */
package com.fenlario.common.entity;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class CustomGridImage implements SnsType{
	public ImageView imageView;
	public String thumbnailUrl;
	public String originalUrl;
	public Bitmap bitmap;

	public CustomGridImage(ImageView imageView, String thumbnailUrl,
			String originalUrl, Bitmap bitmap) {
		this.imageView = imageView;
		this.thumbnailUrl = thumbnailUrl;
		this.originalUrl = originalUrl;
		this.bitmap = bitmap;
	}
}
