/*
 * Holds the result returned after an upload: the stored file path, the original file name, a
 * success value and the file size.
 */
package com.fenlario.model.pic;

import java.io.Serializable;

/**
 * 上传后的返回结果
 */
public class UpResultModel implements Serializable{

	private static final long serialVersionUID = -3367722298488162481L;
	private String filePath;
	private String originalName;
	/**
	 * success is kept as a String, so callers compare its text rather than test a boolean.
	 */
	private String success;
	private long fileSize;
	public String getFilePath() {
		return filePath;
	}
	public long getFileSize() {
		return fileSize;
	}
	public String getOriginalName() {
		return originalName;
	}
	public String getSuccess() {
		return success;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	
	
	
	
}
