/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), a map renderer with native code: the view of a
 * map. With no map tiles here it draws a plain ground with its map's lines and markers, fitted to
 * the camera's area (or to the overlays until a camera is set), and turns taps into points.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Extends a plain View here, whereas the SDK's MapView is a ViewGroup that hosts its native
 * renderer and on-screen controls.
 */
public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mCenterLat, mCenterLng, mCos = 1, mScale = 1;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(238, 236, 230));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** The stand-in map has no rendering to resume, pause or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!fit()) {
            return;
        }
        for (OverlayOptions overlay : mMap.mOverlays) {
            if (overlay instanceof PolylineOptions && ((PolylineOptions) overlay).mPoints != null) {
                PolylineOptions line = (PolylineOptions) overlay;
                Path path = new Path();
                for (LatLng p : line.mPoints) {
                    if (path.isEmpty()) {
                        path.moveTo(x(p), y(p));
                    } else {
                        path.lineTo(x(p), y(p));
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(5);
                mPaint.setColor(line.mColor);
                canvas.drawPath(path, mPaint);
            }
        }
        for (OverlayOptions overlay : mMap.mOverlays) {
            if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).mPosition != null) {
                MarkerOptions marker = (MarkerOptions) overlay;
                Bitmap icon = marker.mIcon == null ? null
                        : BitmapFactory.decodeResource(getResources(), marker.mIcon.mResourceId);
                if (icon != null) {
                    canvas.drawBitmap(icon, x(marker.mPosition) - marker.mAnchorX * icon.getWidth(),
                            y(marker.mPosition) - marker.mAnchorY * icon.getHeight(), null);
                }
            }
        }
    }

    /** Fits the camera's area, else the overlays' area, into the view. False when there is none. */
    private boolean fit() {
        LatLngBounds bounds = mMap.mBounds;
        if (bounds == null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean any = false;
            for (OverlayOptions overlay : mMap.mOverlays) {
                if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).mPosition != null) {
                    builder.include(((MarkerOptions) overlay).mPosition);
                    any = true;
                } else if (overlay instanceof PolylineOptions && ((PolylineOptions) overlay).mPoints != null) {
                    for (LatLng p : ((PolylineOptions) overlay).mPoints) {
                        builder.include(p);
                        any = true;
                    }
                }
            }
            if (!any) {
                return false;
            }
            bounds = builder.build();
        }
        mCenterLat = (bounds.northeast.latitude + bounds.southwest.latitude) / 2;
        mCenterLng = (bounds.northeast.longitude + bounds.southwest.longitude) / 2;
        mCos = Math.cos(Math.toRadians(mCenterLat));
        double width = (bounds.northeast.longitude - bounds.southwest.longitude) * mCos;
        double height = bounds.northeast.latitude - bounds.southwest.latitude;
        double pad = 2 * 15 * getResources().getDisplayMetrics().density;
        // A single point is shown at about street scale: 1e5 pixels a degree.
        mScale = Math.min(width > 0 ? (getWidth() - pad) / width : 1e5, height > 0 ? (getHeight() - pad) / height : 1e5);
        return true;
    }

    /**
     * Points are placed on a flat scale of degrees, with longitude narrowed by the cosine of the
     * centre's latitude, unlike the SDK, which draws in the Mercator projection.
     */
    private float x(LatLng p) {
        return (float) (getWidth() / 2.0 + (p.longitude - mCenterLng) * mCos * mScale);
    }

    private float y(LatLng p) {
        return (float) (getHeight() / 2.0 - (p.latitude - mCenterLat) * mScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP counts as a tap here, even one that ends a drag, and no gesture pans or
        // zooms; the SDK moves the map on gestures, and onMapPoiClick is never called here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fit();
            if (mMap.mClickListener != null) {
                mMap.mClickListener.onMapClick(new LatLng(mCenterLat - (event.getY() - getHeight() / 2.0) / mScale,
                        mCenterLng + (event.getX() - getWidth() / 2.0) / (mCos * mScale)));
            }
            performClick();
        }
        return true;
    }
}
