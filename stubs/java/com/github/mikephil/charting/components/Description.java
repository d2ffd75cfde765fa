/*
 * Stands in for MPAndroidChart (3.0.x API): the description text drawn at the bottom right of a chart.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "Description Label";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
