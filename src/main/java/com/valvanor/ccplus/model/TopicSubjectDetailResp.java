/*
 * Response for a topic's detail page, with a topic entity, a special-topic entity and the preview
 * URL prefix. Entity keeps the subscription state as the server's 0/1 int and exposes it as a
 * boolean.
 */
package com.valvanor.ccplus.model;

public class TopicSubjectDetailResp extends BaseResult {
    public Entity topicInfo;
    public Entity specialTopicInfo;
    public String filePreviewUrl;

    public static class Entity extends BaseModel {
        public String id;// "主题ID",
        public String name;// ":"主题名称",
        public FreshUser sponsor;// "发起人信息",
        public FreshImage imageInfo;// "图片信息",
        public int subscribeCount;// : "订阅数量"
        public int count;// : "主题数量（非话题）"
        public String parkId;// ":"园区ID",
        public String guide;// ":"话题描述",
        public int isSubscribe;// : "是否订阅 0否1是"
        public int isManager;// : "是否园区管理员 0否1是"
  
        /**
         * Only exactly 1 counts as subscribed; 0 or any other value reads as false.
         */
        public boolean isSubscribe()
        {
            return isSubscribe == 1;
        }
        public void setSubscribe(boolean isSubscribed)
        {
            // Writes back 1 or 0 so the field keeps the server's int form after a local toggle.
            isSubscribe = isSubscribed ? 1 : 0;
        }
        
    }
}
