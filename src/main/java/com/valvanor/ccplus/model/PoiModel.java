/*
 * Holds one point of interest: coordinates as two doubles plus name, city and address strings.
 * setLatlon copies a map LatLng into lat and lon, and noLoc flags a record whose location must be
 * set by hand.
 */
package com.valvanor.ccplus.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class PoiModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = -8456890897683372814L;
    public double             lat, lon;
    public String             address, name, city;
    /**
     * 表明没有获得地址，要求添加时手动设置的
     */
    public boolean            noLoc;

    public PoiModel() {
    }

    public PoiModel(String name, String city, String address) {
        this.name = name;
        this.address = address;
        this.city = city;
    }

    /**
     * Copies latitude and longitude into the two fields; a null argument throws
     * NullPointerException.
     */
    public void setLatlon(LatLng latlon) {
        this.lat = latlon.latitude;
        this.lon = latlon.longitude;
    }
}
