/*
 * Stands in for MPAndroidChart (3.0.x API): the easing choice of a chart animation; LineChart animates
 * linearly.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear
    }
}
