package com.obmedex.healthdataintegrationlibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obmedex.healthdataintegrationlibrary.util.AppName;

/**
 * Starts the Strava login. Strava's page asks the user to let the app upload activities and then
 * sends the browser to the app's redirect address with a "code" parameter, which the activity
 * that receives it hands to getStravaToken.
 */
public class StravaSyncHelper {
    private final Activity activity;

    public StravaSyncHelper(Activity activity) {
        this.activity = activity;
    }

    public void connectWithStrava(AppName appName) {
        Uri uri = Uri.parse("https://www.strava.com/oauth/authorize").buildUpon()
                .appendQueryParameter("client_id", appName.getStravaClientId())
                .appendQueryParameter("redirect_uri", appName.getStravaRedirectUri())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write")
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
