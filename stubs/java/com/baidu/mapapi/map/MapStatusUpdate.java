/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: a move of the
 * map's camera, here to show a given area.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    final LatLngBounds mBounds;

    MapStatusUpdate(LatLngBounds bounds) {
        mBounds = bounds;
    }
}
