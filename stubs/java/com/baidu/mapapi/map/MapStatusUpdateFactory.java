/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: makes moves
 * of the map's camera.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds);
    }
}
