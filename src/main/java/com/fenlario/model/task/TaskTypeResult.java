/*
 * Carries a Group of TaskType under the key selectBoxVoList. With no @SerializedName the field
 * name is the JSON key, and the field stays null when that key is absent.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class TaskTypeResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private Group<TaskType> selectBoxVoList;

	public Group<TaskType> getSelectBoxVoList() {
		return selectBoxVoList;
	}

	public void setSelectBoxVoList(Group<TaskType> selectBoxVoList) {
		this.selectBoxVoList = selectBoxVoList;
	}
}
