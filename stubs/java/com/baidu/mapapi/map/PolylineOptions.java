/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: a line
 * through points.
 */
package com.baidu.mapapi.map;

import android.graphics.Color;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    int mColor = Color.BLACK;
    List<LatLng> mPoints;

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }
}
