// Stand-in for a Baidu map camera change: nothing is drawn, so it holds nothing.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    MapStatusUpdate() {
    }
}
