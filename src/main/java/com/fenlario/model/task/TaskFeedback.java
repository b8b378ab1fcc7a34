/*
 * Holds a member's response to a task as strings. Gson maps each of the five fields to a JSON key
 * that differs from its Java name: card, memberid, type, reason and taskid.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;

public class TaskFeedback {

    @SerializedName("card")
    private String interpose;
    @SerializedName("memberid")
    private String memberId;
    /**
     * The action goes out under the key type and the remark under reason. Renaming the fields is
     * safe, but changing these keys changes the JSON.
     */
    @SerializedName("type")
    private String action;
    @SerializedName("reason")
    private String remark;
    @SerializedName("taskid")
    private String taskId;

    public String getAction() {
        return action;
    }

    public String getInterpose() {
        return interpose;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setInterpose(String interpose) {
        this.interpose = interpose;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
