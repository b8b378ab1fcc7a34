/*
 * Response listing topics in three lists that share one Entity type. isHarkEye picks out one kind
 * of item by its itemType string.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import java.util.List;

public class TopicSubjectResp extends BaseResult {
    public List<Entity> topicList;
    public List<Entity> specialTopicList;
    public List<Entity> list;

    public static class Entity extends BaseModel {
        public String id;// "主题ID",
        public String name;// ":"主题名称",

        public FreshUser sponsor;// "发起人信息",

        public FreshImage imageInfo;// "图片信息",
        public String imgPath;//    "图片路径",

        public String imgShortPath;//"图片路径",
        public String guide;// ":"主题描述",
        public int count;// : "主题数量（非话题）"
        public int orderIndex;// : "主题排序数"
        public String itemType;

        /**
         * A null or empty itemType gives false; otherwise only an exact, case-sensitive match with
         * item_type_yingyan gives true.
         */
        public boolean isHarkEye() {
            if (TextUtils.isEmpty(itemType)) {
                return false;
            }
            return "item_type_yingyan".equals(itemType);
        }
    }
}
