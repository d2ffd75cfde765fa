/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: something
 * drawn over the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
