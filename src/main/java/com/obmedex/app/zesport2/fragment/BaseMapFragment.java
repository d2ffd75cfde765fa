/*
 * Base for map fragments that pass a bitmap snapshot of their map to a MapCacheListener.
 */
package com.obmedex.app.zesport2.fragment;

import android.graphics.Bitmap;

public abstract class BaseMapFragment extends BaseFragment {

    public interface MapCacheListener {
        void mapCache(Bitmap bitmap);
    }

    public abstract void getCacheView(final MapCacheListener listener);
}
