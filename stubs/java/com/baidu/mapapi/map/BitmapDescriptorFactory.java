/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: makes the
 * images of markers.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
