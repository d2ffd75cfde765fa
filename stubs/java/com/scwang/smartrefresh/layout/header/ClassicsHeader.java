/*
 * Stands in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): hands on to the classic
 * pull header of the served SmartRefreshLayout 2.x (io.github.scwang90:refresh-header-classics).
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
