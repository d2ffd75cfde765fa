/*
 * Stands in for Stetho (com.facebook.stetho), a bridge to a desktop debugger: there is no debugger
 * to reach here, so starting it sets nothing up.
 */
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
