/*
 * Stands in for CameraKit (com.wonderkiln.camerakit): a picture a CameraView took, as JPEG.
 */
package com.wonderkiln.camerakit;

public class CameraKitImage {
    private final byte[] mJpeg;

    public CameraKitImage(byte[] jpeg) {
        mJpeg = jpeg;
    }

    public byte[] getJpeg() {
        return mJpeg;
    }
}
