/*
 * Serializable holder for one collect record, with getters and setters that only read and write
 * their fields and validate nothing. It implements the empty SnsType interface, which adds no
 * members.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class SnsCollection implements SnsType, Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable after compatible changes;
     * changing it makes old serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, so it reads 0 until set; the record also has the String field snsCollectType, and
     * nothing here keeps the two in step.
     */
    private int collectTypeId;// 收藏类型
    private String createMbrName;// 创建人名称
    private String dscsId;// 动态ID
    private String iconUrl;// 头像
    private String id;
    /**
     * Stored as an int flag, unlike the String isDel in SnsItem, so callers compare numbers here.
     */
    private int isDel;// 是否删除
    private String mbrId;// 成员ID
    private String remark;
    private String saveOperation;
    private String snsCollectType;
    private String userJob;// 职位

    public int getCollectTypeId() {
        return collectTypeId;
    }

    public String getCreateMbrName() {
        return createMbrName;
    }

    public String getDscsId() {
        return dscsId;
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

    public String getMbrId() {
        return mbrId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSaveOperation() {
        return saveOperation;
    }

    public String getSnsCollectType() {
        return snsCollectType;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setCollectTypeId(int collectTypeId) {
        this.collectTypeId = collectTypeId;
    }

    public void setCreateMbrName(String createMbrName) {
        this.createMbrName = createMbrName;
    }

    public void setDscsId(String dscsId) {
        this.dscsId = dscsId;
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

    public void setMbrId(String mbrId) {
        this.mbrId = mbrId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSaveOperation(String saveOperation) {
        this.saveOperation = saveOperation;
    }

    public void setSnsCollectType(String snsCollectType) {
        this.snsCollectType = snsCollectType;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }
}
