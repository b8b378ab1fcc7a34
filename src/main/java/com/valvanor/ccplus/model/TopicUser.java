/*
 * Serializable author of a post, with names, avatar URL and a follow flag. The three-argument
 * constructor sets only id, realname and photoUrl, leaving nickName and createTime null and
 * isFocus false.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

public class TopicUser extends BaseModel implements Serializable {
    private static final long serialVersionUID = -2956947050890272753L;
    public String id;
    public String photoUrl;
    public String realname;
    public String nickName;
    public String createTime;// : 创建时间
    public boolean isFocus;// : 是否关注

    public TopicUser() {
    }

    public TopicUser(String id, String realname, String photoUrl) {
        this.id = id;
        this.realname = realname;
        this.photoUrl = photoUrl;
    }
}
