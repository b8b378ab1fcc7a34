// Stand-in for a Baidu map info window: nothing is drawn, so it holds nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    /**
     * This stub drops the listener; the Baidu SDK calls it when the info window is tapped.
     */
    public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
    }
}
