/*
 * Serializable bean for one reply to a question: who wrote it, when, its text, attached item files
 * and vote data, each exposed through a getter and setter. Every field except snsItemFiles is a
 * String, including flags and counts such as ifAdopt, isAnswerPerson, status and ticketCount, so
 * callers must compare or parse the text themselves.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class QuestionReply implements SnsType, Serializable{
    /**
     * Fixed version id keeps previously serialized replies loadable after compatible changes.
     */
    private static final long serialVersionUID = 1L;
    private String answerPersonName;
    private String content;
    private String createPerson;
    private String createTime;
    private String id;
    /**
     * Kept as text rather than as a boolean; an unset value is null, which is distinct from any
     * flag text.
     */
    private String ifAdopt;
    private String isAnswerPerson;
    /**
     * Links the reply to its question by id text; nothing here checks that the id matches any
     * QuestionEntity.
     */
    private String questionId;
    private String replyIconUrl;
    private Group<SnsFileItem> snsItemFiles;
    private String status;
    /**
     * A count stored as a String, so arithmetic needs parsing, and a null or non-numeric value
     * must be handled by the caller.
     */
    private String ticketCount;
    private String voteId;

    public String getAnswerPersonName() {
        return answerPersonName;
    }

    public String getContent() {
        return content;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getIfAdopt() {
        return ifAdopt;
    }

    public String getIsAnswerPerson() {
        return isAnswerPerson;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getReplyIconUrl() {
        return replyIconUrl;
    }

    public Group<SnsFileItem> getSnsItemFiles() {
        // Returns the stored Group reference without copying.
        return snsItemFiles;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketCount() {
        return ticketCount;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setAnswerPersonName(String answerPersonName) {
        this.answerPersonName = answerPersonName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfAdopt(String ifAdopt) {
        this.ifAdopt = ifAdopt;
    }

    public void setIsAnswerPerson(String isAnswerPerson) {
        this.isAnswerPerson = isAnswerPerson;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setReplyIconUrl(String replyIconUrl) {
        this.replyIconUrl = replyIconUrl;
    }

    public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }
}
