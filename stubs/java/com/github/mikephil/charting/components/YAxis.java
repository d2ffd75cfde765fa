/*
 * Stands in for MPAndroidChart (3.0.x API): a y axis of a chart (LineChart has one on each side).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
