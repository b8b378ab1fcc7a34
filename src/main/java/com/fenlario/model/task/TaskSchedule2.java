/*
 * Holds one entry of a task's progress history as a plain Serializable bean: who acted and when,
 * the progress, a comment, a score, a check result, a photo and attached files. Gson fills it
 * straight from the fields, so each @SerializedName gives the JSON key and fields without one are
 * matched by their own names. The getters and setters play no part in that mapping.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.ServerFile;

import java.io.Serializable;
import java.util.List;

public class TaskSchedule2 implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("taskId")
	private String taskId; 
	@SerializedName("actionType")
	private int type;
	@SerializedName("actionUser")
	private String userId;// 操作人id
	@SerializedName("actionUsername")
	private String actionUserName; // 操作人姓名
	private String actionTime; // 操作时间
	@SerializedName("schedule")
	private String progress; // 进度
	@SerializedName("content")
	private String content; // 评论内容
	/**
	 * Held as a String, not a boolean, so callers must compare the received text themselves.
	 */
	private String userdel; // 是否可以删除
	private int score;
	@SerializedName("checkResult")
	private String result;
	@SerializedName("photourl")
	private String photoUrl;
	/**
	 * These two lists have no access modifier, so other classes in com.fenlario.model.task can
	 * reach them directly. With no annotation their JSON keys are snsItemFiles and snsItemImage,
	 * and they stay null when those keys are absent.
	 */
	List<ServerFile> snsItemFiles;
	List<ServerFile> snsItemImage;

	public String getActionTime() {
		return actionTime;
	}

	public String getActionUserName() {
		return actionUserName;
	}

	public String getContent() {
		return content;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getProgress() {
		return progress;
	}

	public String getResult() {
		return result;
	}

	public int getScore() {
		return score;
	}

	public List<ServerFile> getSnsItemFiles() {
		return snsItemFiles;
	}

	public List<ServerFile> getSnsItemImage() {
		return snsItemImage;
	}

	public String getTaskId() {
		return taskId;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserdel() {
		return userdel;
	}

	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}

	public void setActionUserName(String actionUserName) {
		this.actionUserName = actionUserName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSnsItemFiles(List<ServerFile> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	public void setSnsItemImage(List<ServerFile> snsItemImage) {
		this.snsItemImage = snsItemImage;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserdel(String userdel) {
		this.userdel = userdel;
	}

}
