/*
 * Stands in for the QR capture library (com.uuzuche.lib_zxing): its start-up, which measures the
 * screen for the camera's viewfinder. There is no camera here, so there is nothing to measure.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
