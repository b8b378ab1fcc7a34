/*
 * Holds one city's name and district list as parsed by Gson, which fills the fields cityName and
 * areas from JSON keys of those names; getName and getDistrictList expose them under other names.
 */
package com.fenvera.wheelselect.area.model;

import java.util.List;

public class CityModel {
    private List<DistrictModel> areas;
    private String cityName;

    public CityModel() {
    }

    public CityModel(String str, List<DistrictModel> list) {
        this.cityName = str;
        this.areas = list;
    }

    public List<DistrictModel> getDistrictList() {
        return this.areas;
    }

    public String getName() {
        return this.cityName;
    }

    public void setDistrictList(List<DistrictModel> list) {
        this.areas = list;
    }

    public void setName(String str) {
        this.cityName = str;
    }

    @Override
    public String toString() {
        return "CityModel [name=" + this.cityName + ", districtList=" + this.areas + "]";
    }
}
