/*
 * Holds the Group of ScheduleMsgEntity items parsed from a response. It reads the same JSON key,
 * mobileTaskToReadVoList, as AboutMeResult, so the same list's items map to ScheduleMsgEntity
 * fields here and to AboutMeEntity fields there.
 */
package com.fenlario.model.msg;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class ScheduleMsgResult implements SnsType, Serializable{

	private static final long serialVersionUID = 1L;
	
	@SerializedName("mobileTaskToReadVoList")
	private Group<ScheduleMsgEntity>  scheduleMsgEntities;

	public Group<ScheduleMsgEntity> getScheduleMsgEntities() {
		return scheduleMsgEntities;
	}

	public void setScheduleMsgEntities(Group<ScheduleMsgEntity> scheduleMsgEntities) {
		this.scheduleMsgEntities = scheduleMsgEntities;
	}
}
