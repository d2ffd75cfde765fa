package com.obmedex.healthdataintegrationlibrary;

import android.app.Activity;
import android.content.Context;

import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.HealthProvider;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;
import com.obmedex.healthdataintegrationlibrary.zetime.AvgHeartRate;
import com.obmedex.healthdataintegrationlibrary.zetime.SportMode;

import java.util.List;

/**
 * The app's link to Strava and Google Fit: log in and out of each, ask the login state, and send
 * workouts and daily activity to both.
 */
public interface IHealthProviderSync {

    void init(Context context);

    void authorizeWith(HealthProvider healthProvider, Activity context, AppName appName);

    void postZeSport2(List<ZeSport2Data> zeSport2List, Context context, AppName appName);

    void postActivities(List<SportMode> sportModeList, List<AvgHeartRate> avgHeartRates, Context context);

    void disconnectWithGoogleFit(Context context);

    /**
     * Exchanges the code of Strava's redirect for a token.
     */
    void getStravaToken(String code, AppName appName);

    void deauthorizationWithStrava(Context context);

    boolean isLoggedInGoogleFit(Context context);

    boolean isLoggedInStrava(Context context);

    boolean isGoogleFitSupported(Context context);
}
