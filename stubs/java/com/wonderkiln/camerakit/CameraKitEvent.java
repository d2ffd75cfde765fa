/*
 * Stands in for CameraKit (com.wonderkiln.camerakit): something a CameraView reports.
 */
package com.wonderkiln.camerakit;

public class CameraKitEvent {
}
