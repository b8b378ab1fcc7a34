/*
 * Holds a progress or evaluation entry for one task. taskid, memberid and schedule are renamed for
 * Gson, and the other fields use their Java names as JSON keys.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;

public class TaskSchedule {

    @SerializedName("taskid")
    private String taskId;
    @SerializedName("memberid")
    private String memberId;
    /**
     * Matches Task, where the key schedule also fills the field progress.
     */
    @SerializedName("schedule")
    private String progress;
    /**
     * type, evaluateType, score and result are primitive ints. An unset one is written as 0
     * instead of being omitted, and a missing key reads back as 0.
     */
    private int type;
    private String content;
    private int evaluateType;
    private int score;
    private int result;

    public String getContent() {
        return content;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getProgress() {
        return progress;
    }

    public int getResult() {
        return result;
    }

    public int getScore() {
        return score;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
