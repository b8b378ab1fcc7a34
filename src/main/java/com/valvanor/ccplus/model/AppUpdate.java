/*
 * Update data: an int version, url, description and an int forceUpdating.
 */
package com.valvanor.ccplus.model;

public class AppUpdate extends BaseModel {
    public int version;
    public String url;
    public String description;
    public int forceUpdating;
}
