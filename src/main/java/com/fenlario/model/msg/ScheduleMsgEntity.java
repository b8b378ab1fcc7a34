/*
 * Holds one schedule message item: the task id and title, start, end and update times, and the
 * sponsor's name and photo URL. Every value is a String, stored and returned unchanged through
 * plain getters and setters.
 */
package com.fenlario.model.msg;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class ScheduleMsgEntity implements SnsType, Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The times are kept as the strings received, with no parsing and no check that startTime
	 * comes before endTime.
	 */
	private String endTime;
	private String sponsorName;
	private String sponsorphotoUrl;
	private String startTime;
	private String taskId;
	private String taskTitle;
	private String updateTime;
	public String getEndTime() {
		return endTime;
	}
	public String getSponsorName() {
		return sponsorName;
	}
	public String getSponsorphotoUrl() {
		return sponsorphotoUrl;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getTaskId() {
		return taskId;
	}
	public String getTaskTitle() {
		return taskTitle;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}
	public void setSponsorphotoUrl(String sponsorphotoUrl) {
		this.sponsorphotoUrl = sponsorphotoUrl;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
