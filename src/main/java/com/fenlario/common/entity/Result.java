/*
 * Plain, non-serializable result holder with ids for a discussion, an item and a question, plus
 * result and resultInfo strings. All fields are package-private and sit behind public accessors.
 */
package com.fenlario.common.entity;

public class Result{
    /**
     * Literal success text; this class never compares result against it, so any check against this
     * value happens at the call site.
     */
    public static final String SUCCESS = "success";
    String discussionId;
    String dscsItemId;
    String questionId;
    
    String result;
    String resultInfo;
    
    public String getDiscussionId() {
        return discussionId;
    }

    public String getDscsItemId() {
        return dscsItemId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getResult() {
        return result;
    }
    
    public String getResultInfo() {
        return resultInfo;
    }
    
    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }
    
    public void setDscsItemId(String dscsItemId) {
        this.dscsItemId = dscsItemId;
    }
    
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    
    public void setResult(String result) {
        this.result = result;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

}
