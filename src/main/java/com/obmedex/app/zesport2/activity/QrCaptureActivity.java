/*
 * Opens the back camera in onResume once the camera permission is held or granted, releases it in
 * onPause, and draws its preview on a SurfaceView. The camera and the surface become ready in
 * either order, so whichever comes second starts the preview; both paths check the camera and
 * surfaceHolder fields. Each preview frame goes to a reader limited to QR codes. The first decoded
 * text releases the camera and finishes the screen with that text.
 */
package com.obmedex.app.zesport2.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.obmedex.app.zesport2.R;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans the watch's QR code with the back camera. The result goes back as extras "result_type"
 * (1 decoded, 2 failed) and "result_string" (the decoded text, the watch's Bluetooth address).
 * Back returns no data.
 */
public class QrCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final String TAG = QrCaptureActivity.class.getSimpleName();
    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;
    private static final int REQUEST_CAMERA = 1;

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);

        // Only QR codes are searched for, so other barcode formats in view are never returned.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // The answer arrives in onRequestPermissionsResult, which either opens the camera or
            // finishes.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // Without the camera there is nothing to scan; the caller gets no data.
                finish();
            }
        }
    }

    private void openCamera() {
        // Both onResume and a granted permission can call this, so an already open camera is kept
        // rather than opened twice.
        if (camera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera. It throws when the camera is in use or disabled
            // and returns null when the device has none; both cases end in a failed result.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera: " + e);
        }
        if (camera == null) {
            finishWith(RESULT_FAILED, "");
            return;
        }
        // Turns only the on-screen preview to portrait; the frame bytes given to onPreviewFrame
        // keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // With no surface yet, surfaceCreated starts the preview later.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview: " + e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame reaches onPreviewFrame for a
            // released camera. Setting camera to null lets the next onResume open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a camera opened before the surface is recreated waits for
        // surfaceCreated, rather than drawing into a destroyed surface.
        surfaceHolder = null;
    }

    /**
     * Each preview frame (NV21, its first width x height bytes are the luminance) is searched for
     * a QR code until one is found.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The crop covers the whole frame, and false means the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Releasing first removes the preview callback, so no further frames arrive and the
            // result is sent once.
            releaseCamera();
            finishWith(RESULT_SUCCESS, text);
        } catch (ReaderException e) {
            // No code in this frame.
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "frame: " + e);
        } finally {
            // Runs after every frame, whether a code was found or not, to ready the reader for the
            // next decode.
            reader.reset();
        }
    }

    private void finishWith(int type, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_TYPE, type);
        bundle.putString(RESULT_STRING, text);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK is set for both outcomes; the caller tells them apart by result_type.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
