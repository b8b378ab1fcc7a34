// Stand-in for the Baidu in-city place search request (city, keyword, page).
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    /**
     * This stub ignores every argument, so each search gets the same empty answer.
     */
    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
