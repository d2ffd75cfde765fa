/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: its
 * start-up. The stand-in map draws no tiles and reaches no service, so there is nothing to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
