/*
 * Topic detail response with success and source flags, an error message and a Detail entity. The
 * entity holds the content, sponsor, images, labels, comments, praise data and current user.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class TopicDetail extends BaseModel {
    public boolean result, isFromCCPlus;
    public String  errorMsg;
    public Detail   entity;

    /**
     * commentCount and praisedCount are separate numbers, and commentCount need not equal
     * commentList's size.
     */
    public static class Detail  {
        public String id,  filePreviewUrl;
        public String content;
        public String createTime;
        public TopicUser sponsor;
        public List<TopicImage> imageList;
        public List<Tag>                 labelList;
        public int commentCount;
        public List<TopicComment> commentList;
        public int praisedCount;
        public boolean isPraised, isSponsor;
        public TopicUser currentUser;
    }

}
