/*
 * Image record extending a common-library ImageInfo with id, path, name, title, size, bucket,
 * thumbnail and date fields.
 */
package com.valvanor.ccplus.model;

/**
 * Image Model
 * 
 **/
public class ImageInfo extends com.fenlario.common.entity.ImageInfo {

	public String id;

	public String path;

	public String name;

	public String title;

	public String size;

	public String bucketName;

	public String bucketId;

	public String picasaId;

	public String thumbnailPath;

	public boolean isCamera;

	public int position;

	public String dateModified;

	public String dateAdded;

	public ImageInfo() {

		// Both constructors start with these defaults: not from the camera, and -1 for position.
		isCamera = false;

		position = -1;

	}

	/**
	 * Copies each argument into the matching field; thumbnailPath is not set and stays null.
	 */
	public ImageInfo(String _id, String _path, String _name, String _title, String _size, String _bucketName, String _bucketId, String _picasaId, String _dateModified, String _dateAdded) {

		isCamera = false;

		position = -1;

		id = _id;

		path = _path;

		name = _name;

		title = _title;

		size = _size;

		bucketName = _bucketName;

		bucketId = _bucketId;

		picasaId = _picasaId;

		dateModified = _dateModified;

		dateAdded = _dateAdded;

	}

}
