/*
 * Serializable bean for one reply to a shared item, mapped from JSON by Gson. @SerializedName ties
 * lower-case keys such as commentdate, telnum and touser to camel-case fields, while id and
 * content keep their own names. Getters and setters simply store and return the strings.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplyEntity implements SnsType, Serializable{

    private static final long serialVersionUID = 1L;
    /** 回复信息的唯一id **/
    private String id;
    /** 回复人的 姓名 **/
    @SerializedName("username")
    private String userName;
    /** 回复时间 **/
    @SerializedName("commentdate")
    private String commentDate;
    /** 回复内容 **/
    private String content;
    /** 回复人的 电话号码 **/
    @SerializedName("telnum")
    private String telNum;
    /** 回复针对的对象**/
    @SerializedName("touser")
    private String toUser;
    /** 回复针对的对象名称 **/
    @SerializedName("tousername")
    private String toUsername;
    /** 分享信息的唯一id**/
    @SerializedName("bbs019id")
    private String bbs019id;

    /**
     * The JSON key and the field name are both bbs019id; the annotation keeps the key fixed even
     * if the field is renamed.
     */
    public String getBbs019id() {
        return bbs019id;
    }

    /**
     * Returns the value read from the JSON key commentdate; renaming the Java field alone leaves
     * that key unchanged, because the annotation fixes it.
     */
    public String getCommentDate() {
        return commentDate;
    }

    public String getContent() {
        return content;
    }

    /**
     * id has no annotation, so under Gson's default naming its key is id, and renaming this field
     * would change the key it is read from.
     */
    public String getId() {
        return id;
    }

    public String getTelNum() {
        return telNum;
    }

    public String getToUser() {
        return toUser;
    }

    public String getToUsername() {
        return toUsername;
    }

    public String getUserName() {
        return userName;
    }

    public void setBbs019id(String bbs019id) {
        this.bbs019id = bbs019id;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
