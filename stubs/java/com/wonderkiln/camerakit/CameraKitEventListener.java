/*
 * Stands in for CameraKit (com.wonderkiln.camerakit): told what a CameraView reports.
 */
package com.wonderkiln.camerakit;

public interface CameraKitEventListener {
    void onEvent(CameraKitEvent event);

    void onError(CameraKitError error);

    void onImage(CameraKitImage image);

    void onVideo(CameraKitVideo video);
}
