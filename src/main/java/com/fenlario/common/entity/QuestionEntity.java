/*
 * Bean describing one question: its creator, timing, images, answers and forwarding choices,
 * carried as plain fields behind getters and setters. Most fields are strings, including ids and
 * createTime, so nothing here parses or validates them; replyCount is the only int and isCollect
 * the only boolean. Answers, attachments, item files, server files and forward members are held as
 * Group references and handed out as they are, without copying. The class is Serializable with a
 * fixed serialVersionUID.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class QuestionEntity implements SnsType, Serializable {
    /**
     * Fixed at 1 so Java serialization still accepts stored copies after compatible field
     * additions; changing it makes those copies fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private Group<SnsItem> answerList; /** 答案列表 **/
    /**
     * attachmentList and snsItemFiles share the element type SnsFileItem but are separate
     * references; setting one never touches the other.
     */
    private Group<SnsFileItem> attachmentList; /** 图片列表 **/
    private String categoryName; /** 所属分类名称 **/
    private String content; /** 内容 **/
    private String createMbrId; /** 创建人id **/
    private String createPerson; /** 创建人 **/
    private String createPersonName; /** 创建人名称 **/
    private String createTime; /** 创建时间 **/
    private String discussionId; /** 所属讨论话题 **/
    private String iconUrl; /** 创建人头像 **/
    private String id; /** id **/
    /**
     * Defaults to false when never set, which cannot be told apart from an explicit false.
     */
    private boolean isCollect; /** 是否被当前用户收藏 **/
    private String originalPic; /** 原图 **/
    private String questionDesc; /** 问题描述 **/
    private String questionId; /** 问题id **/
    /**
     * Defaults to 0 when unset; no setter check stops a negative count.
     */
    private int replyCount; /** 回复数量 **/
    private String replyIconUrl; /** 回复者头像 **/
    private String snsDscsForward; /** 00为update，01为forward **/
    private Group<ForwardMember> snsDscsFwdMbr; /** 选择转发人员列表 **/
    private Group<SnsFileItem> snsItemFiles; /** 图片列表 **/
    private String thumbnailPic; /** 缩略图 **/
    private String title; /** 标题 **/
    private String topicId; /** 指定回复话题id **/

    public Group<SnsItem> getAnswerList() {
        return answerList;
    }

    public Group<SnsFileItem> getAttachmentList() {
        return attachmentList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateMbrId() {
        return createMbrId;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public String getCreatePersonName() {
        return createPersonName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * Named getIsCollect rather than isCollect; JavaBeans introspection still maps this boolean
     * getter to a property called isCollect.
     */
    public boolean getIsCollect() {
        return isCollect;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getReplyIconUrl() {
        return replyIconUrl;
    }

    public String getSnsDscsForward() {
        return snsDscsForward;
    }

    public Group<ForwardMember> getSnsDscsFwdMbr() {
        return snsDscsFwdMbr;
    }

    public Group<SnsFileItem> getSnsItemFiles() {
        return snsItemFiles;
    }

    /**
     * Returns the field declared near the end of the class, after all the accessors.
     */
    public Group<ServerFile> getSnsServerFile() {
        return SnsServerFile;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Stores the caller's reference rather than a copy.
     */
    public void setAnswerList(Group<SnsItem> answerList) {
        this.answerList = answerList;
    }

    public void setAttachmentList(Group<SnsFileItem> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateMbrId(String createMbrId) {
        this.createMbrId = createMbrId;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public void setCreatePersonName(String createPersonName) {
        this.createPersonName = createPersonName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyIconUrl(String replyIconUrl) {
        this.replyIconUrl = replyIconUrl;
    }

    public void setSnsDscsForward(String snsDscsForward) {
        this.snsDscsForward = snsDscsForward;
    }

    public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
        this.snsDscsFwdMbr = snsDscsFwdMbr;
    }

    public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }

    public void setSnsServerFile(Group<ServerFile> snsServerFile) {
        // The parameter differs from the field only in the case of its first letter, so this bare
        // assignment writes the field without needing this.
        SnsServerFile = snsServerFile;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    private Group<ServerFile> SnsServerFile;

    /**
     * Public and without accessors, so callers read and write it directly; the count it describes
     * is held as text, not as a number.
     */
    public String party; // 群内有几位指定回复的人
}
