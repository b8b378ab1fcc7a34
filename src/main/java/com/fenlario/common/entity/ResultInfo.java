/*
 * Serializable wrapper whose single field Gson fills from the JSON key snsDiscussionMobileList,
 * exposed as a Group of TopicEntity under the name resultInfo.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultInfo implements SnsType, Serializable{
    private static final long serialVersionUID = 1L;
    @SerializedName("snsDiscussionMobileList")
    private Group<TopicEntity> resultInfo;

    public Group<TopicEntity> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(Group<TopicEntity> resultInfo) {
        this.resultInfo = resultInfo;
    }
}
