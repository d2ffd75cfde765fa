/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: the image of
 * a marker, kept as its drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
