/*
 * Holds one copy-to record as plain mutable state: its own id, the approval id it belongs to, the
 * copied member's id, name and URL, a step number, a creation time as text and a read flag. Each
 * setter stores its argument as given, with no checks.
 */
package com.fenlario.common.entity;

public class CopyTo {
    /**
     * Fields have package access, so classes in this package can read and write them without the
     * accessors.
     */
    String mbrUrl;
    String approveId;
    int id ;
    int copyMbrId ;
    String copyMbrName ;
    int copyStep;
    String createTime;
    boolean isRead;
    public String getMbrUrl() {
        return mbrUrl;
    }
    public void setMbrUrl(String mbrUrl) {
        this.mbrUrl = mbrUrl;
    }
    public String getApproveId() {
        return approveId;
    }
    public int getId() {
        return id;
    }
    public int getCopyMbrId() {
        return copyMbrId;
    }
    public String getCopyMbrName() {
        return copyMbrName;
    }
    public int getCopyStep() {
        return copyStep;
    }
    public String getCreateTime() {
        return createTime;
    }
    /**
     * Named getIsRead, not isRead, so it pairs with setIsRead.
     */
    public boolean getIsRead() {
        return isRead;
    }
    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setCopyMbrId(int copyMbrId) {
        this.copyMbrId = copyMbrId;
    }
    public void setCopyMbrName(String copyMbrName) {
        this.copyMbrName = copyMbrName;
    }
    public void setCopyStep(int copyStep) {
        this.copyStep = copyStep;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }
}
