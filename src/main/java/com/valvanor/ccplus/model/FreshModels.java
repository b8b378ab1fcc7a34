/*
 * Holds two serializable data classes: an image with its size, URLs and a list of labels, and a
 * label placed on that image by pixel position, size and percentage offsets. Each new label gets a
 * random UUID string.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.valvanor.ccplus.widget.imagetag.ImageTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class FreshModels extends BaseResult {
	public static class Image extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1869075722044703746L;

		public String url;

		public ArrayList<Label> label;

		public int width;
		
		public int height;
		
		public String original;

		public String imageUrl;
		
	}

	public static class Label extends BaseModel implements Serializable {

		private static final long serialVersionUID = -154585451749461406L;

		public String uuid = UUID.randomUUID().toString();

		public String labelId;

		public String labelName;

		public String direction;

		public int x;

		public int y;

		public int width;
		
		public int height;
		
		public float percentX;
		
		public float percentY;
		
		public Label() {

		}

		public Label(String name) {

			labelName = name;

		}

		/**
		 * Returns Left for "left" and Right for "right"; null, empty or any other text, including
		 * other letter cases, returns null.
		 */
		public ImageTag.Direction getDirection() {

			if (!TextUtils.isEmpty(direction)) {

				if ("left".equals(direction)) {
					
					return ImageTag.Direction.Left;
					
				} else if ("right".equals(direction)) {
					
					return ImageTag.Direction.Right;
					
				}

			}
			
			return null;

		}

	}

}
