/*
 * Stands in for Twitter kit (com.twitter.sdk.android.core): the app's key and secret at Twitter,
 * whose service is not reachable here.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
