/*
 * Backlog response holding two Groups of RequisitionMaster. Gson fills backlogList from
 * "mobileToDoVoList" and taskToReadList from "mobileTaskToReadVoList"; a missing key leaves the
 * matching list null.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;
import com.fenlario.model.requisiton.RequisitionMaster;

import java.io.Serializable;

/**
 * 类说明：待办事宜
 * 
 */
public class BacklogResult implements SnsType , Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("mobileToDoVoList")
	private Group<RequisitionMaster> backlogList;
	
	public Group<RequisitionMaster> getTaskToReadList() {
		return taskToReadList;
	}

	public void setTaskToReadList(Group<RequisitionMaster> taskToReadList) {
		this.taskToReadList = taskToReadList;
	}

	/**
	 * This field is declared after its accessors, which has no effect on Java or Gson mapping.
	 */
	@SerializedName("mobileTaskToReadVoList")
	private Group<RequisitionMaster> taskToReadList;

	public BacklogResult() {
		super();
	}

	public Group<RequisitionMaster> getBacklogList() {
		return backlogList;
	}

	public void setBacklogList(Group<RequisitionMaster> backlogList) {
		this.backlogList = backlogList;
	}

	
}
