/*
 * Stand-in for com.google.android.gms.fitness.Fitness of Google Fit (play-services-fitness, not
 * served). Google Fit is a Google cloud service reached through Play services; this plain
 * stand-in hands out clients that answer on the device for the signed-in account.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(account);
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(account);
    }
}
