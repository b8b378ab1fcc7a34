/*
 * Groups local images by folder: a folder name, a count and the list of ImageInfo items.
 */
package com.fenlario.common.entity;

import java.io.Serializable;
import java.util.List;

public class ImageGroup implements Serializable{
	/**
	 * 文件夹名称
	 */
	private String folderName;
	/**
	 * 文件夹所包含的图片数
	 */
	private int imageCount;
	/**
	 * 文件夹所包含的图片集合
	 */
	private List<ImageInfo> imgeInfos;
	
	private static final long serialVersionUID = 1L;
	
	public String getFolderName() {
		return folderName;
	}
	/**
	 * imageCount is set on its own and is not derived from imgeInfos, so a caller that changes the
	 * list must update the count as well.
	 */
	public int getImageCount() {
		return imageCount;
	}
	public List<ImageInfo> getImgeInfos() {
		return imgeInfos;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}
	public void setImgeInfos(List<ImageInfo> imgeInfos) {
		this.imgeInfos = imgeInfos;
	}
}
