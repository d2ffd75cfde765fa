/*
 * Stands in for Twitter kit (com.twitter.sdk.android.tweetui): the Fabric kit that shows tweets,
 * whose service is not reachable here.
 */
package com.twitter.sdk.android.tweetui;

import io.fabric.sdk.android.Kit;

public class TweetUi extends Kit {
}
