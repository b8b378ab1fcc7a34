/*
 * Holds a Group of TopicEntity items, which Gson maps from the JSON key snsNoticeList, behind a
 * getter and setter.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticiInfo implements SnsType,Serializable {
    private static final long serialVersionUID = 1L;
    
    @SerializedName("snsNoticeList")
    private Group<TopicEntity> resultInfo;// 具体内容

	public Group<TopicEntity> getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(Group<TopicEntity> resultInfo) {
		this.resultInfo = resultInfo;
	}

}
