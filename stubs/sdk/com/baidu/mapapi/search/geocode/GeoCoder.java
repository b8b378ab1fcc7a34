// Stand-in for the Baidu geocoder (a geo server): answers through the listener, posted to the main looper as the real answer would arrive. Geocoding finds nothing (RESULT_NOT_FOUND); reverse geocoding finds the one place the device is set to be at (system properties baidu.location.address, .place (its name, else the address) and .city, as for the stand-in LocationClient) at the asked position, and nothing when no address is set.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(new GeoCodeResult());
                }
            }
        });
        // Always true in this stub, even with no listener set; any answer comes later, on the main
        // looper.
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(placeAt(option));
                }
            }
        });
        return true;
    }

    /**
     * Clearing the listener here also silences answers already posted, because each posted
     * runnable reads the field only when it runs.
     */
    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult placeAt(ReverseGeoCodeOption option) {
        String address = System.getProperty("baidu.location.address");
        // A request with no position also finds nothing in this stub, which leaves error at
        // RESULT_NOT_FOUND with a null address and a null place list.
        if (address == null || option.location == null) {
            return new ReverseGeoCodeResult();
        }
        PoiInfo place = new PoiInfo();
        place.name = System.getProperty("baidu.location.place", address);
        place.address = address;
        place.city = System.getProperty("baidu.location.city");
        place.location = option.location;
        List<PoiInfo> places = new ArrayList<>();
        places.add(place);
        return new ReverseGeoCodeResult(address, places);
    }
}
