/*
 * Serializable bean for one shared item. It holds category, discussion, item and topic ids, plus
 * title, content, question description and time, all as strings with plain getters and setters.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ReleaseEntity implements SnsType, Serializable{
    /**
     * Fixed version id, so saved instances survive compatible field additions.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Like every id here, this is opaque text with no format check; categoryId and discussionId
     * carry no comment of their own.
     */
    private String categoryId;
    /**内容**/
    private String content;
    private String discussionId;
    /**分享的唯一id**/
    private String dscsItemId;
    /**
     * Kept separately from content; setting one never updates the other.
     */
    private String questionDesc;
    /**分享时间**/
    private String time;
    /**标题**/
    private String title;
    /**讨论组唯一id**/
    private String topicId;
    
    /**
     * Returns the id text as stored, or null when it was never set.
     */
    public String getCategoryId() {
        return categoryId;
    }
    public String getContent() {
        return content;
    }
    public String getDiscussionId() {
        return discussionId;
    }
    public String getDscsItemId() {
        return dscsItemId;
    }
    public String getQuestionDesc() {
        return questionDesc;
    }
    public String getTime() {
        return time;
    }
    public String getTitle() {
        return title;
    }
    public String getTopicId() {
        return topicId;
    }
    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }
    public void setContent(String content)
    {
        this.content = content;
    }
    public void setDiscussionId(String discussionId)
    {
        this.discussionId = discussionId;
    }
    public void setDscsItemId(String dscsItemId)
    {
        this.dscsItemId = dscsItemId;
    }
    public void setQuestionDesc(String questionDesc)
    {
        this.questionDesc = questionDesc;
    }
    public void setTime(String time)
    {
        this.time = time;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public void setTopicId(String topicId)
    {
        this.topicId = topicId;
    }
}
