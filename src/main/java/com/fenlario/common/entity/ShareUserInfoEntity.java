/*
 * Holds one user entry of a share-detail response as four String fields that Gson fills, each from
 * the JSON key named in its SerializedName annotation rather than from the field name.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 转发快讯详情实体类
 */
public class ShareUserInfoEntity implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Changing an annotation value changes which JSON key fills the field. Renaming only the field
     * keeps the mapping, though the getter and setter names follow the field.
     */
    @SerializedName(value = "id")
    private String userId;

    @SerializedName(value = "username")
    private String picurl;

    @SerializedName(value = "content")
    private String shareCount;

    @SerializedName(value = "commentdate")
    private String commentCount;

    public String getCommentCount() {
        return commentCount;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
