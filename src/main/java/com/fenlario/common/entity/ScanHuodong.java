/*
 * Serializable bean with seventeen fields describing one ScanHuodong record. It holds address,
 * topic, logo, qrCode, remark, order number, begin, end, creation and update times with their
 * users, plus two ints, stage and mybatisRecordCount. Every value is stored and returned exactly
 * as given; no method checks, parses or relates any two fields, so nothing ensures that beginTime
 * precedes endTime. Times are kept as strings, so any comparison depends on the caller parsing
 * them.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ScanHuodong implements SnsType, Serializable {
    /**
     * Fixed version id, so earlier serialized records still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String address;
    private String beginTime;
    private String charBg;
    private String copyId;
    private String createTime;
    private String creator;
    private String endTime;
    private String id;
    private String lastUpdate;
    private String lastUpdateUser;
    private String logo;
    /**
     * One of only two int fields; when never assigned it stays 0, which cannot be told apart from
     * a real count of zero.
     */
    private int mybatisRecordCount;
    /**
     * The order number is held as text, so leading zeros survive and sorting is lexical: "10"
     * sorts before "9".
     */
    private String orderNo;
    private String qrCode;
    private String remark;
    /**
     * Stays 0 when never set; setStage enforces no range or allowed values.
     */
    private int stage;
    private String topic;

    public String getAddress() {
        return address;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getCharBg() {
        return charBg;
    }

    public String getCopyId() {
        return copyId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    public String getLogo() {
        return logo;
    }

    public int getMybatisRecordCount() {
        return mybatisRecordCount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRemark() {
        return remark;
    }

    public int getStage() {
        return stage;
    }

    public String getTopic() {
        return topic;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCharBg(String charBg) {
        this.charBg = charBg;
    }

    public void setCopyId(String copyId) {
        this.copyId = copyId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLastUpdateUser(String lastUpdateUser) {
        this.lastUpdateUser = lastUpdateUser;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMybatisRecordCount(int mybatisRecordCount) {
        this.mybatisRecordCount = mybatisRecordCount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

}
