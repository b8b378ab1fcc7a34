/*
 * Holds one district's name and zipcode; Gson fills areaName and zipcode from JSON keys of the
 * same names, and AreaSelectDialog also builds copies through the two-argument constructor.
 */
package com.fenvera.wheelselect.area.model;

public class DistrictModel {
    private String areaName;
    private String zipcode;

    public DistrictModel() {
    }

    public DistrictModel(String str, String str2) {
        this.areaName = str;
        this.zipcode = str2;
    }

    public String getName() {
        return this.areaName;
    }

    public String getZipcode() {
        return this.zipcode;
    }

    public void setName(String str) {
        this.areaName = str;
    }

    public void setZipcode(String str) {
        this.zipcode = str;
    }

    @Override
    public String toString() {
        return "DistrictModel [name=" + this.areaName + ", zipcode=" + this.zipcode + "]";
    }
}
