/*
 * Holds a member's report on a task under the same five JSON keys as TaskFeedback. Here taskId is
 * an int and the member field is named userId.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;

public class TaskReport {

    /**
     * As an int, taskid is written as a JSON number. An unset value goes out as 0 instead of being
     * left out.
     */
    @SerializedName("taskid")
    private int taskId;

    @SerializedName("memberid")
    private String userId;

    @SerializedName("type")
    private String action;

    @SerializedName("card")
    private String interpose;

    @SerializedName("reason")
    private String remark;

    public String getAction() {
        return action;
    }

    public String getInterpose() {
        return interpose;
    }

    public String getRemark() {
        return remark;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setInterpose(String interpose) {
        this.interpose = interpose;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
