/*
 * One service entry with an id, a name, a URL, a description, a logo and local display fields. The
 * added state lives in userServiceStatus.
 */
package com.valvanor.ccplus.model;

public class ServiceItem extends BaseModel {

    public String    id;
    public String    name;
    public String    url;
    public String    simpleDesc;
    public String    logoPicture;
    public int  userServiceStatus; //1是已添加 0是未添加
    public boolean isAdd;
    public int drawable;

    /**
     * True only when the status is exactly 1, so any other value reads as unchecked.
     */
    public boolean isChecked(){
        return userServiceStatus == 1;
    }

    /**
     * Writes 1 or 0. isAdd is a separate flag that this method does not change.
     */
    public void setChecked(boolean checked) {
        userServiceStatus = checked?1:0 ;
    }

}
