/*
 * Stands in for Twitter kit (com.twitter.sdk.android.tweetcomposer): the Fabric kit that writes
 * tweets, whose service is not reachable here.
 */
package com.twitter.sdk.android.tweetcomposer;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {
}
