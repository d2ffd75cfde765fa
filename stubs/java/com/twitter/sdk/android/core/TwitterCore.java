/*
 * Stands in for Twitter kit (com.twitter.sdk.android.core): the Fabric kit of Twitter sign-in,
 * whose service is not reachable here.
 */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
    public TwitterCore(TwitterAuthConfig authConfig) {
    }
}
