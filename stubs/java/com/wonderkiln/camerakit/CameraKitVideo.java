/*
 * Stands in for CameraKit (com.wonderkiln.camerakit): a recorded video a CameraView reports.
 */
package com.wonderkiln.camerakit;

public class CameraKitVideo extends CameraKitEvent {
}
