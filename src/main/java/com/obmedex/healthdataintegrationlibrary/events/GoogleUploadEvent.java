package com.obmedex.healthdataintegrationlibrary.events;

/**
 * Posted when Google Fit took an inserted workout or activity.
 */
public class GoogleUploadEvent {
}
