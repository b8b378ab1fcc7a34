// Stand-in for the Baidu geocode request (city and address).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    /**
     * This stub keeps neither the city nor the address, unlike the Baidu request, which holds both
     * for the search.
     */
    public GeoCodeOption city(String city) {
        return this;
    }

    public GeoCodeOption address(String address) {
        return this;
    }
}
