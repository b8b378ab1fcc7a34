// Stand-in for a Baidu search city suggestion entry.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
