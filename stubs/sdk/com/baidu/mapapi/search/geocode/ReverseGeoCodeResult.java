// Stand-in for a Baidu reverse geocode answer: the address and the places the stand-in GeoCoder found at a position (none when it found nothing).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final List<PoiInfo> poiList;

    public ReverseGeoCodeResult() {
        this(null, null);
    }

    ReverseGeoCodeResult(String address, List<PoiInfo> poiList) {
        this.address = address;
        this.poiList = poiList;
        // In this stub only a place list marks success; the public no-argument constructor always
        // leaves RESULT_NOT_FOUND.
        if (poiList != null) {
            error = ERRORNO.NO_ERROR;
        }
    }

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
