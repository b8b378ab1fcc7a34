/*
 * Wraps the share-detail list, which Gson fills from the JSON key userShareInfo as a Group of
 * ShareUserInfoEntity and callers read back through the getter.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 转发快讯详情实体类
 */
public class ShareUserInfoResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "userShareInfo")
    private Group<ShareUserInfoEntity> shareUserInfoList;

    public Group<ShareUserInfoEntity> getShareUserInfoList() {
        return shareUserInfoList;
    }

    public void setShareUserInfoList(Group<ShareUserInfoEntity> shareUserInfoList) {
        this.shareUserInfoList = shareUserInfoList;
    }
}
