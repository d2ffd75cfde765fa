/*
 * Stands in for Twitter kit (com.twitter.sdk.android.core): told how a call to Twitter ended.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
