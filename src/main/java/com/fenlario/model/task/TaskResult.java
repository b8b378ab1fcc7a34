/*
 * Carries the server's reply to a task operation: a result string, an error message field, two
 * discussion ids and the Task itself under the JSON key task. Fields without SerializedName are
 * matched by their Java names. errormgs, discussionId and dscsItemId must therefore stay spelled
 * exactly as the JSON keys they receive.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class TaskResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    String result;
    String errormgs;
    String discussionId;
    String dscsItemId;
    /**
     * The nested Task is filled through its own SerializedName mappings.
     */
    @SerializedName("task")
    Task task;

    public String getDiscussionId() {
        return discussionId;
    }

    public String getDscsItemId() {
        return dscsItemId;
    }

    public String getErrormgs() {
        return errormgs;
    }

    public String getResult() {
        return result;
    }

    public Task getTask() {
        return task;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public void setDscsItemId(String dscsItemId) {
        this.dscsItemId = dscsItemId;
    }

    public void setErrormgs(String errormgs) {
        this.errormgs = errormgs;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
