/*
 * Stands in for Twitter kit (com.twitter.sdk.android.core): why a call to Twitter failed.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
