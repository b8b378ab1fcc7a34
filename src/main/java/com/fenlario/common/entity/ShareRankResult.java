/*
 * Holds the rank list of a share-ranking or detail response, which Gson reads from the JSON key
 * orderinfo into a Group of RankEntity.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 转发排名 / 查看明细实体类
 */
public class ShareRankResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "orderinfo")
    private Group<RankEntity> shareRankList;

    public Group<RankEntity> getShareRankList() {
        return shareRankList;
    }

    public void setShareRankList(Group<RankEntity> shareRankList) {
        this.shareRankList = shareRankList;
    }
}
