// Stand-in for the Baidu place search (a geo server): every search is answered "no result" (RESULT_NOT_FOUND) through the listener, posted to the main looper as the real answer would arrive.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult());
                }
            }
        });
        return true;
    }

    /**
     * Clearing the listener also drops answers that are already posted but have not yet run.
     */
    public void destroy() {
        listener = null;
    }
}
