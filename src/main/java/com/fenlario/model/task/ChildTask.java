/*
 * Holds one subtask's id, title, sponsor and relatedRoleNum through plain accessors. It is the
 * element type of the subtask Group that Task keeps in mobileSubTaskList.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class ChildTask implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String title;

    private String sponsor;

    /**
     * A primitive int, so a missing value reads as 0, never null.
     */
    private int relatedRoleNum;

    public String getId() {
        return id;
    }

    public int getRelatedRoleNum() {
        return relatedRoleNum;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRelatedRoleNum(int relatedRoleNum) {
        this.relatedRoleNum = relatedRoleNum;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
