/*
 * A tag or label: ids and display names, a free payload in tag, drawable resource ids, two
 * position fractions, selection flags and linked topic and activity counts. Java serialization of
 * a Tag also serializes the object in tag, which must then be serializable.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

public class Tag extends BaseModel implements Serializable {

    private static final long serialVersionUID = 4280663721860936346L;
    public String             name;
    public String             id;
    public String             labelName;
    public Object             tag;                //可以存数据
    public int                backgroundResId;
    public int                leftDrawableResId;
    public int                rightDrawableResId;
    public float              percentX, percentY;
    /**
     * isChecked starts false. isSelected is a separate flag with its own default of false.
     */
    public boolean            isChecked        = false;
    /** 关联主题的数量 **/
    public int topicCount;
    /** 关联活动的数量 **/
    public int activityCount;
    public int order_index;
    public boolean isSelected;

    /**
     * Copies name into labelName as well and leaves id null.
     */
    public Tag(String name) {
        this.name = name;
        this.labelName = name;
    }

    /**
     * Sets only id and name, so labelName stays null.
     */
    public Tag(String id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

}
