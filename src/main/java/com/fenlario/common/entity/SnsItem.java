/*
 * Serializable holder for one discussion item, with plain getters and setters and no logic between
 * them. Most fields are Strings, the flag-like ones included, while isVote and ticketCount are
 * boxed types that can be null. Three fields hold Groups of forward members and files.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class SnsItem implements SnsType, Serializable {

    /**
     * Kept fixed so serialized items stay readable across compatible class changes.
     */
    private static final long serialVersionUID = 1L;
    private String answerPersonName;// 答题人姓名
    private String attachPath;
    private String attachTip;
    private String content;
    private String contentType;
    private String createMbrId;
    private String createMbrName;
    private String createPerson;
    private String createTime;
    private String discussionId;
    private String floorNumber;
    private String iconUrl;
    private String id;
    /**
     * ifAdopt, isAnswerPerson, isDel and isSelf are Strings, not booleans, so callers test them by
     * comparing text, and a null value matches no text value.
     */
    private String ifAdopt;
    private String isAnswerPerson;// 是否为答题人
    private String isDel;
    private String isSelf;
    /**
     * A Boolean rather than a boolean, so it is null until set; code that unboxes it, as in if
     * (item.getIsVote()), throws NullPointerException when it was never set.
     */
    private Boolean isVote;
    private String originalPic;
    /**
     * parentId and parentMemName are separate Strings; nothing here checks that the name belongs
     * to the parent id.
     */
    private String parentId;
    private String parentMemName;
    private String pushFrom;
    private String questionId;// 获取答题的id
    private String replyIconUrl;
    private String result;
    private String saveOperation;
    /**
     * Holds ForwardMember entries. Like the two file groups below, it stays null until its setter
     * runs, because no getter here creates an empty Group.
     */
    private Group<ForwardMember> snsDscsFwdMbr;
    private Group<SnsFileItem> snsItemFiles; // 附件列表
    /**
     * Has the same element type as snsItemFiles, so only the field, not the type, tells image
     * entries apart from other attachments.
     */
    private Group<SnsFileItem> snsItemImage; // 回帖图片
    private String status;
    private String thumbnailPic;
    /**
     * An Integer, so it can be null; assigning getTicketCount() to an int throws
     * NullPointerException when no count was set.
     */
    private Integer ticketCount;// 获得的券数量
    private String userJob;
    private String voteId;// 获取投票的id

    public String getAnswerPersonName() {
        return answerPersonName;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public String getAttachTip() {
        return attachTip;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreateMbrId() {
        return createMbrId;
    }

    public String getCreateMbrName() {
        return createMbrName;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public String getIconUrl() {
        return iconUrl;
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

    public String getIsDel() {
        return isDel;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public Boolean getIsVote() {
        return isVote;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentMemName() {
        return parentMemName;
    }

    public String getPushFrom() {
        return pushFrom;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getReplyIconUrl() {
        return replyIconUrl;
    }

    public String getResult() {
        return result;
    }

    public String getSaveOperation() {
        return saveOperation;
    }

    /**
     * Returns the stored Group itself, so changes made through the returned object show up in this
     * item.
     */
    public Group<ForwardMember> getSnsDscsFwdMbr() {
        return snsDscsFwdMbr;
    }

    public Group<SnsFileItem> getSnsItemFiles() {
        return snsItemFiles;
    }

    public Group<SnsFileItem> getSnsItemImage() {
        return snsItemImage;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    /**
     * Returns null rather than 0 when no count was set.
     */
    public Integer getTicketCount() {
        return ticketCount;
    }

    public String getUserJob() {
        return userJob;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setAnswerPersonName(String answerPersonName) {
        this.answerPersonName = answerPersonName;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public void setAttachTip(String attachTip) {
        this.attachTip = attachTip;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreateMbrId(String createMbrId) {
        this.createMbrId = createMbrId;
    }

    public void setCreateMbrName(String createMbrName) {
        this.createMbrName = createMbrName;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public void setIsVote(Boolean isVote) {
        this.isVote = isVote;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentMemName(String parentMemName) {
        this.parentMemName = parentMemName;
    }

    public void setPushFrom(String pushFrom) {
        this.pushFrom = pushFrom;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setReplyIconUrl(String replyIconUrl) {
        this.replyIconUrl = replyIconUrl;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSaveOperation(String saveOperation) {
        this.saveOperation = saveOperation;
    }

    /**
     * Stores the Group reference without copying it, so later changes the caller makes to that
     * Group are visible here.
     */
    public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
        this.snsDscsFwdMbr = snsDscsFwdMbr;
    }

    public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }

    /**
     * Replaces only the image group; snsItemFiles is set separately through setSnsItemFiles.
     */
    public void setSnsItemImage(Group<SnsFileItem> snsItemImage) {
        this.snsItemImage = snsItemImage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    /**
     * Accepts null, which puts the count back into the unset state.
     */
    public void setTicketCount(Integer ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    /**
     * voteId and questionId are independent Strings; setting one does not touch the other.
     */
    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

}
