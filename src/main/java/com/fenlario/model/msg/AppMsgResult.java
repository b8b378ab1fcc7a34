/*
 * Holds the Group of AppMsgEntity notices parsed from a response. The list is read from the JSON
 * key mcAppNoticeList instead of the field name.
 */
package com.fenlario.model.msg;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class AppMsgResult  implements SnsType, Serializable{

	private static final long serialVersionUID = 1L;

	@SerializedName("mcAppNoticeList")
	private Group<AppMsgEntity> appMsgList;

	public Group<AppMsgEntity> getAppMsgList() {
		return appMsgList;
	}

	public void setAppMsgList(Group<AppMsgEntity> appMsgList) {
		this.appMsgList = appMsgList;
	}
	
}
