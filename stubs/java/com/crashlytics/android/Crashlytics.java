/*
 * Stands in for Crashlytics (com.crashlytics.android), a crash-report service kit of Fabric: the
 * service is not reachable here, so the kit reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
