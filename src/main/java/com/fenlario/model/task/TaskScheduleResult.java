/*
 * Wraps a task's assessment type and overall progress together with its list of TaskSchedule2
 * entries, mapped from the JSON keys evaluateType, schedule and listsch.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

public class TaskScheduleResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("evaluateType")
	private int evaluateType; // 考核类型
	@SerializedName("schedule")
	private int progress; // 任务进度
	@SerializedName("listsch")
	List<TaskSchedule2> scheduleList;

	public int getEvaluateType() {
		return evaluateType;
	}

	public int getProgress() {
		return progress;
	}

	public List<TaskSchedule2> getScheduleList() {
		return scheduleList;
	}

	public void setEvaluateType(int evaluateType) {
		this.evaluateType = evaluateType;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setScheduleList(List<TaskSchedule2> scheduleList) {
		this.scheduleList = scheduleList;
	}

}
