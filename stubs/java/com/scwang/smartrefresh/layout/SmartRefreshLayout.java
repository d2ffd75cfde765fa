/*
 * Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): hands on to the served
 * SmartRefreshLayout 2.x (io.github.scwang90:refresh-layout-kernel), whose refresh listener,
 * autoRefresh and finishRefresh the app calls in the same form.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
