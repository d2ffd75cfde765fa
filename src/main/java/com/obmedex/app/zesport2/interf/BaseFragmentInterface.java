/*
 * Declares two fragment hooks: one receives a root View and one loads data.
 */
package com.obmedex.app.zesport2.interf;

import android.view.View;

public interface BaseFragmentInterface {
    void initView(View view);

    void initData();
}
