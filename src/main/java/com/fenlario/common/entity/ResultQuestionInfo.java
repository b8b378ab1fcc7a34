/*
 * Serializable response holder for a question list plus answers, a page object, a vote id and
 * result text. toJSon turns the whole object back into JSON with a fresh default Gson.
 */
package com.fenlario.common.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultQuestionInfo implements SnsType, Serializable{
    private static final long serialVersionUID = 1L;
    private String result;
    /**
     * Gson reads and writes this field under the key questionList, so the name resultQuestionInfo
     * never appears in the JSON.
     */
    @SerializedName("questionList")
    private Group<QuestionEntity> resultQuestionInfo;
    private Group<SnsItem> umAnswer;
    private PageEnity umQuestionPage;
    private String voteId;

    public String getResult() {
        return result;
    }

    public Group<QuestionEntity> getResultQuestionInfo() {
        return resultQuestionInfo;
    }
    
    public Group<SnsItem> getUmAnswer() {
        return umAnswer;
    }

    public PageEnity getUmQuestionPage() {
        return umQuestionPage;
    }

    public String getVoteId() {
        return voteId;
    }
    
    public void setResult(String result) {
        this.result = result;
    }

    public void setResultQuestionInfo(Group<QuestionEntity> resultQuestionInfo) {
        this.resultQuestionInfo = resultQuestionInfo;
    }
    
    public void setUmAnswer(Group<SnsItem> umAnswer) {
        this.umAnswer = umAnswer;
    }

    public void setUmQuestionPage(PageEnity umQuestionPage) {
        this.umQuestionPage = umQuestionPage;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }
    
    /**
     * A new default Gson is built on each call, and by default it skips null fields, so an object
     * with only result set to ok yields just {"result":"ok"}.
     */
    public String toJSon() {
        return new Gson().toJson(this);
    }

}
