// Stand-in for a Baidu place search answer: the stand-in PoiSearch only gives "no result" (no places, no suggested cities).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    public List<PoiInfo> getAllPoi() {
        return null;
    }

    public List<CityInfo> getSuggestCityList() {
        return null;
    }

    public int getCurrentPageNum() {
        return 0;
    }

    public int getTotalPageNum() {
        return 0;
    }
}
