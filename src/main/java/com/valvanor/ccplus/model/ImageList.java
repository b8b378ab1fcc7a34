/*
 * Result with a file preview URL and a list of serializable images, each with an id, label name
 * and path.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.List;

public class ImageList extends BaseResult {

	public String filePreviewUrl;

	public List<Image> list;

	public static class Image extends BaseModel implements Serializable {

		private static final long serialVersionUID = 372943364147031787L;

		public String id;

		public String labelName;

		public String path;

	}

}
