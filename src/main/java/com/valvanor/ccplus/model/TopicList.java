/*
 * Holds a page of posts as returned for a list, with paging counts and the URL prefixes used to
 * build image and detail links. Each post carries its author, counts, images, tags, subject and an
 * optional draft model. fromLocal looks a key up first in a static in-memory map and then in the
 * cache-table DAO, and marks whatever it finds as local data.
 */
package com.valvanor.ccplus.model;

import com.fenlario.dao.DBHelper;

import java.util.HashMap;
import java.util.List;

public class TopicList extends BaseModel {
    public List<Topic> list;
    public int totalRecords;
    public int totalPages;
    public int currentPage;
    public int pageRows;
    public boolean result;
    public String filePreviewUrl;//图片头地址
    public String detailUrl;//详情头地址
    public boolean isLocalData;
    /**
     * Shared by every caller and never cleared, so a hit returns the same instance each time, and
     * changes made to it by one caller are seen by the next.
     */
    static HashMap<String, TopicList> mMemeryCache = new HashMap<String, TopicList>();
    public static TopicList fromLocal(String key) {
        TopicList topicList= mMemeryCache.get(key);
        if (topicList==null) {
            if (DBHelper.getInstance().getCacheTableDao()!=null){
                topicList = DBHelper.getInstance().getCacheTableDao().getCachedObject(key,TopicList.class);
            } else {
                topicList = null;
            }
            // A null from the DAO is stored as well, but get returns null for it just as for a
            // missing key, so the next call asks the DAO again.
            mMemeryCache.put(key,topicList);
        }
        if (topicList!=null) {
            // Set on memory hits as well as on fresh DAO reads, so callers can tell a cached list
            // from one just fetched.
            topicList.isLocalData = true;
        }
        return topicList;
    }
    public static class Topic extends BaseModel {
        public String id;//发表圈子id
        public String content;//发表内容
        public TopicUser sponsor;
        public int commentCount;
        public int praisedCount;
        public boolean isPraised;
        public String createTime;
        public List<TopicImage> imageList;
        public boolean isSponsor;//: 是否是发表人 bool
        public List<Tag> labelList;//: 标签数组
        public PublishTopicModel model;
        public SubjectResp.Subject subjectInfo;
        public boolean isDraft;//是否草稿
    }
}
