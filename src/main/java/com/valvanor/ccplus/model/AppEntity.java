/*
 * Plain model of one app entry with resource id, type, name, className, isWeb flag, desp,
 * moblieUrl and iconUrl.
 */
package com.valvanor.ccplus.model;

public class AppEntity extends BaseModel {
    public int resId;
    public String type;
    public String name;
    public String className;
    public boolean isWeb;
    public String desp;
    public String moblieUrl;
    public String iconUrl;

}
