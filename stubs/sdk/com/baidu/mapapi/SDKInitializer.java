// Stand-in for the Baidu map SDK initializer: there is no map engine to load, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
