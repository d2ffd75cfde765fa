/*
 * Stands in for CameraKit (com.wonderkiln.camerakit): told the result of a CameraView's request.
 */
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T result);
}
