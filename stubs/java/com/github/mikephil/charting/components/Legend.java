/*
 * Stands in for MPAndroidChart (3.0.x API): the legend of a chart. The app only switches it off, so
 * LineChart draws none.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
