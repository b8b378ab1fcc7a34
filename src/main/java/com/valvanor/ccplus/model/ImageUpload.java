/*
 * Upload response listing stored images, each with field name, storage path, postfix, height,
 * width and result flag.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ImageUpload extends BaseModel {

	/** data */
	public List<ImageStorage> data;

	public static class ImageStorage extends BaseModel {

		public String fieldName;

		public String storagePath;

		public String postfix;

		public int imageHight;

		public int imageWidth;

		public boolean result;

	}

}
