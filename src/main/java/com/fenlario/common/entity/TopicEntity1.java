/*
 * A plain serializable holder for one discussion entry: topic and discussion ids, text, mentioned
 * members, device type and a parent id. Every accessor stores or returns its field as given,
 * without checks. Unlike TopicEntity, topicTypeId is a String here.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * @ClassName TopicEntity1.java
 * @Description 微社区讨论内容实体类
 */
public class TopicEntity1 implements Serializable {
    /**
     * Explicit UID keeps previously serialized instances readable while it stays unchanged.
     */
    private static final long serialVersionUID = 2620096135629464630L;

    // 讨论内容添加属性
    // 话题ID
    private String topicId;
    // 主题类型
    private String topicTypeId;
    // 讨论ID
    private String discussId;
    // 讨论内容
    private String content;
    // @的成员
    private String atMember;
    // 手机类型
    private String mobileType;
    /**
     * Null until set; nothing in this class ties it to discussId or topicId.
     */
    private String parentId;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTypeId() {
        return topicTypeId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAtMember() {
        return atMember;
    }

    public void setAtMember(String atMember) {
        this.atMember = atMember;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }


    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTypeId(String topicTypeId) {
        this.topicTypeId = topicTypeId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }
}
