/*
 * One topic comment. The author fields describe who wrote it, and the replyPerson and
 * replyNickName fields describe the person it answers. The fixed serialVersionUID keeps serialized
 * copies compatible.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

public class TopicComment extends BaseModel implements Serializable{

    private static final long serialVersionUID = -5936711170772723153L;
    public String id;
    public String content;
    public String createTime;
    public String authorName;
    public String authorId;
    public String authorNickName;
    public String authorPhoto;
    public String replyNickName;
    public String replyPersonId;
    public String replyPersonPhoto;
    public String replyPersonName;

}
