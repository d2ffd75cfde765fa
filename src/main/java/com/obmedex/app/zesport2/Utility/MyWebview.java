package com.obmedex.app.zesport2.Utility;

import android.content.Context;
import android.webkit.WebView;

/**
 * The community page's WebView. CommunityFragment creates it in code, once, and moves it between
 * its layouts; all settings and clients are applied there.
 */
public class MyWebview extends WebView {

    public MyWebview(Context context) {
        super(context);
    }
}
