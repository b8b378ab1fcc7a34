// Stand-in for a Baidu place detail answer (never produced: the code requests no details).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    public String getName() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
