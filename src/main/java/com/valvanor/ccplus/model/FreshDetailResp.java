/*
 * Detail response for one entry: Entity holds content, location with lat and lon as strings, image
 * labels, counts, the sponsor and per-user flags.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class FreshDetailResp extends BaseResult {
    public Entity entity;
    public boolean isFromCCPlus;



    /**
     * A plain static class, not a BaseModel, so Entity itself has no toJson or store2Local.
     */
    public static class Entity {
        public String id;
        public String content;
        public String pushFrom;
        public String address;
        public String lat;
        public String lon;
        public String createTime;
        public String createUser;
        public List<FreshImage> imageLabelList;
        public int collectCount;
        public int praisedCount;
        public int commentCount;
        public FreshUser sponsor;
        public boolean isCollect;
        public boolean isPraised;
        public boolean isFocus;
        public String filePreviewUrl;
        public boolean isSponsor;

    }
}
