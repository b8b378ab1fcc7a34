/*
 * Keeps one record's ids and names (atMbrId, atMbrName, dscs_ID, fwdId, id, mbrId) plus an isDel
 * marker and a saveOperation string, behind plain getters and setters. Every setter stores its
 * argument unchanged, so nulls and duplicates pass through.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ForwardMember implements SnsType, Serializable {
    /**
     * Explicit, so deserialization compares against 1 rather than a value computed from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;
    private String atMbrId;
    private String atMbrName;
    private String dscs_ID ;
    private String fwdId;
    private String id;
    /**
     * An int that stays 0 until setIsDel is called; no values are checked here.
     */
    private int isDel;
    private String mbrId;
    private String saveOperation;

    public String getAtMbrId() {
        return atMbrId;
    }

    public String getAtMbrName() {
        return atMbrName;
    }

    public String getDscs_ID() {
        return dscs_ID;
    }

    public String getFwdId() {
        return fwdId;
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

    public String getSaveOperation() {
        return saveOperation;
    }

    public void setAtMbrId(String atMbrId) {
        this.atMbrId = atMbrId;
    }

    public void setAtMbrName(String atMbrName) {
        this.atMbrName = atMbrName;
    }

    public void setDscs_ID(String dscs_ID) {
        this.dscs_ID = dscs_ID;
    }

    public void setFwdId(String fwdId) {
        this.fwdId = fwdId;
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

    public void setSaveOperation(String saveOperation) {
        this.saveOperation = saveOperation;
    }

}
