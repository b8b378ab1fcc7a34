/*
 * Serializable wrapper, not an SnsType, for a plain List of TopicEntity.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResultTopicList implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * The annotation pins the JSON key to snsDiscussionList, so renaming this package-private
     * field would not change the key.
     */
    @SerializedName("snsDiscussionList")
    List<TopicEntity> snsDiscussionList;

    public List<TopicEntity> getSnsDiscussionList() {
        return snsDiscussionList;
    }

    public void setSnsDiscussionList(List<TopicEntity> snsDiscussionList) {
        this.snsDiscussionList = snsDiscussionList;
    }
}
