/*
 * Stands in for CameraKit (com.wonderkiln.camerakit): a camera failure a CameraView reports.
 */
package com.wonderkiln.camerakit;

public class CameraKitError extends CameraKitEvent {
}
