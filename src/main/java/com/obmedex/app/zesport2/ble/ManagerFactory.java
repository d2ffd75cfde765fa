/*
 * Keeps one WearableManager built and initialized by init with a context; getManager returns null
 * before init runs.
 */
package com.obmedex.app.zesport2.ble;

import android.content.Context;

public class ManagerFactory {

    private static WearableManager wearableManager;

    public static void init(Context context) {
        wearableManager = new WearableManager();
        wearableManager.init(context);
    }

    public static WearableManager getManager() {
        return wearableManager;
    }
}
