/*
 * Reply response with a success flag, a comment count, a file preview URL, an id and the returned
 * TopicComment list.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ReplyResp extends BaseModel {

    public boolean             result;
    public int                 commentCount;
    public String              filePreviewUrl;
    public String              id;
    public List<TopicComment> commentList;
}
