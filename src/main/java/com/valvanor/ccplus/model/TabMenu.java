/*
 * Tab menu response: a success flag and a Tabs holder that splits entries into a custom list and a
 * more list.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class TabMenu extends BaseModel {

    public boolean result;
    public Tabs    tabMenu;

    public class Tabs {
        public List<TabEntity> custom;
        public List<TabEntity> more;
    }

    /**
     * One tab entry with a name, a mobile URL, a description, a logo, a creation time and a sort
     * index.
     */
    public static class TabEntity extends BaseModel {
        public String id;
        public String name;
        public String urlMobile;
        public String simpleDesc;
        public String logoPicture;
        public String createTime;
        public int orderIndex;

    }

}
