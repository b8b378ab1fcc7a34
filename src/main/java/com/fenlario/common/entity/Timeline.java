/*
 * Gathers the three timeline lists of one response. Gson fills praiseList from the JSON key
 * praise, replyList from reply and shareList from share, each as a Group.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 时间轴实体类（赞、回复、转发）
 */
public class Timeline implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "praise")
    private Group<PraiseEntity> praiseList;

    @SerializedName(value = "reply")
    private Group<ReplyEntity> replyList;

    /**
     * Shared items are read as TopicEntity. A list whose key is missing from the JSON stays null.
     */
    @SerializedName(value = "share")
    private Group<TopicEntity> shareList;

    public Group<PraiseEntity> getPraiseList() {
        return praiseList;
    }

    public Group<ReplyEntity> getReplyList() {
        return replyList;
    }

    public Group<TopicEntity> getShareList() {
        return shareList;
    }

    public void setPraiseList(Group<PraiseEntity> praiseList) {
        this.praiseList = praiseList;
    }

    public void setReplyList(Group<ReplyEntity> replyList) {
        this.replyList = replyList;
    }

    public void setShareList(Group<TopicEntity> shareList) {
        this.shareList = shareList;
    }
}
