// Stand-in for the Tencent X5 geolocation permission callback (handed on to android.webkit's).
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
