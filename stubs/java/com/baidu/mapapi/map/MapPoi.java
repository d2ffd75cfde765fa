/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: a place of
 * interest on the map. The stand-in map shows no places, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
