/*
 * Serializable holder for one praise entry, with plain getters and setters around its fields. It
 * holds the creator name, member id, icon URL, job, create time and discussion id as Strings, plus
 * two int fields, isDel and topicTypeId.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 赞列表项实体类
 */

public class SnsPraise implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;
    private String createMbrName;
    private String createTime;
    private String discussionId;
    private String iconUrl;
    private String id;
    /**
     * An int, so it reads 0 until set; SnsItem keeps its isDel as a String instead.
     */
    private int isDel;
    private String memberId;
    /**
     * No range check: any int, negative values included, is stored as given, and it reads 0 until
     * set.
     */
    private int topicTypeId;
    private String userJob;

    public String getCreateMbrName() {
        return createMbrName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getMemberId() {
        return memberId;
    }

    public int getTopicTypeId() {
        return topicTypeId;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setCreateMbrName(String createMbrName) {
        this.createMbrName = createMbrName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setTopicTypeId(int topicTypeId) {
        this.topicTypeId = topicTypeId;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

}
