/*
 * Stands in for CameraKit's CameraView (com.wonderkiln.camerakit), a camera preview that takes
 * pictures. The camera is a device this host lacks, so the preview stays dark and a picture taken
 * while started is a dark frame the size of the view, handed to the callback as JPEG.
 */
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraView extends FrameLayout {
    private boolean mStarted;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public void captureImage(CameraKitEventCallback<CameraKitImage> callback) {
        if (!mStarted) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.RGB_565);
        frame.eraseColor(Color.BLACK);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraKitImage image = new CameraKitImage(jpeg.toByteArray());
        post(() -> callback.callback(image));
    }
}
