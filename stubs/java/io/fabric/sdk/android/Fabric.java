/*
 * Stands in for Fabric (io.fabric.sdk.android), which starts the Twitter and crash-report kits:
 * those services are not reachable here, so starting them sets nothing up.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
