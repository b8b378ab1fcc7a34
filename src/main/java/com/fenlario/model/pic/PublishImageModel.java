/*
 * Describes one image queued for upload and stored by ORMLite in the publish_images table. It
 * records the local path, size, server path, upload status, compression flag and picture type,
 * keyed by a generated id and a random UUID. getFormatUrl picks the upload endpoint from the
 * picture type. width, height, timing and delay have no @DatabaseField, so they are kept only in
 * memory and in Java serialization.
 */
package com.fenlario.model.pic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.httpapi.HttpParameters;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.UUID;

@DatabaseTable(tableName = "publish_images")
public class PublishImageModel implements Serializable{
	private static final long serialVersionUID = -2886854781894518752L;
	/**
	 * The database assigns id on insert, so it stays null on a new object until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private Long id;
	@DatabaseField(columnName="uuid")
	private String uuid;
	@DatabaseField(columnName="file_size")
	private long fileSize;
	@DatabaseField(columnName="file_path")
	private String filePath;
	@DatabaseField(columnName="server_path")
	private String serverPath;
	@DatabaseField(columnName="status")
	private PublishStatus status;
	@DatabaseField(columnName = "non_compress")
	private boolean nonCompress;
	@DatabaseField(columnName="pic_type")
	private UpPicType picType;
	public int width ;
	public int height;
	long timing = 0;
	long delay = 0;
	
	
	/**
	 * Each new object gets a random UUID. When ORMLite builds an object from a row, it calls this
	 * constructor and then overwrites uuid with the stored column.
	 */
	public PublishImageModel(){
		uuid = UUID.randomUUID().toString();
	}
	

	public long getDelay() {
		return delay;
	}


	public String getFilePath() {
		return filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFormatUrl(String fileName,String folder){
		String url;
		// topic, share and task use the scaled image upload URL. Every other type, including a
		// null picType, uses the plain file upload URL.
		if(picType == UpPicType.topic || picType == UpPicType.share || picType == UpPicType.task){
			url = HttpParameters.getScaledImageUploadUrl();
		}else{
			url =  HttpParameters.getFileUploadUrl();
		}
		// MessageFormat puts true into {0}, folder into {1} and fileName into {2} of the chosen
		// pattern. For example, folder "a" and fileName "b.jpg" fill {1} and {2} with those
		// strings.
		return MessageFormat.format(url, true,folder, fileName);
	}

	public UpPicType getPicType() {
		return picType;
	}

	public String getServerPath() {
		return serverPath;
	}

	public PublishStatus getStatus() {
		return status;
	}
	
	

	public long getTiming() {
		return timing;
	}


	public String getUuid() {
		return uuid;
	}

	public boolean isNonCompress() {
		return nonCompress;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setNonCompress(boolean nonCompress) {
		this.nonCompress = nonCompress;
	}
	
	public void setPicType(UpPicType picType) {
		this.picType = picType;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public void setStatus(PublishStatus status) {
		this.status = status;
	}

	public void setTiming(long timing) {
		this.timing = timing;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}


	public enum PublishStatus{
		create,
		faild,
		sending,
		waiting;
	}
}
