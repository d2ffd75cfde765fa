/*
 * Stands in for Twitter kit (com.twitter.sdk.android): the Fabric kit that bundles Twitter's
 * kits, whose service is not reachable here.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    public Twitter(TwitterAuthConfig authConfig) {
    }
}
