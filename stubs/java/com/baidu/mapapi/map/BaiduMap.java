/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: the map of a
 * MapView. It keeps the overlays and the camera it is given for its view to draw, reports the map
 * as loaded once the view is shown, reports taps, and snapshots what the view draws.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mView;
    final List<OverlayOptions> mOverlays = new ArrayList<>();
    LatLngBounds mBounds;
    OnMapClickListener mClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    /** No position of the phone is known here, so there is no location layer to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mView.post(callback::onMapLoaded);
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
        mView.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mBounds = update.mBounds;
        mView.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(mView.getWidth(), 1), Math.max(mView.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}
