/*
 * Stands in for CameraKit's CameraView (com.wonderkiln.camerakit), a camera preview that takes
 * pictures. The camera is a device this host lacks, so the preview stays dark and a picture taken
 * while started is a dark frame the size of the view, handed to the listeners as JPEG.
 */
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraKitEventListener> mListeners = new ArrayList<>();
    private boolean mStarted;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void addCameraKitListener(CameraKitEventListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public void captureImage() {
        if (!mStarted) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.RGB_565);
        frame.eraseColor(Color.BLACK);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraKitImage image = new CameraKitImage(jpeg.toByteArray());
        post(() -> {
            for (CameraKitEventListener listener : mListeners) {
                listener.onImage(image);
            }
        });
    }
}
