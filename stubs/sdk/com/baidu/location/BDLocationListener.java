// Stand-in for the Baidu location SDK listener: receives the fixes that the stand-in LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
