/*
 * Serializable bean of five strings (username, userid, picurl, content and state), each set and
 * read independently with no checks.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 用户实体类
 */

public class RankEntity implements SnsType, Serializable {

    /**
     * Fixed version id, so stored copies still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    
    private String username;
    private String userid;
    private String picurl;
    private String content;
    /**
     * Held as free text; this class defines and checks no set of allowed values.
     */
    private String state;
    
    public String getContent() {
        return content;
    }
    public String getPicurl() {
        return picurl;
    }
    public String getState() {
        return state;
    }
    
    public String getUserid() {
        return userid;
    }
    public String getUsername() {
        return username;
    }
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public void setPicurl(String picurl)
    {
        this.picurl = picurl;
    }
    
    public void setState(String state)
    {
        this.state = state;
    }
    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
    
}
