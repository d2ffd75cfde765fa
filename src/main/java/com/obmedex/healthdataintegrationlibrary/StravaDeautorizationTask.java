package com.obmedex.healthdataintegrationlibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.obmedex.healthdataintegrationlibrary.events.StravaLogOutEvent;

import org.greenrobot.eventbus.EventBus;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Takes back the app's Strava access and posts a StravaLogOutEvent once Strava answers that the
 * token is revoked or no longer valid (401). When Strava cannot be reached, the login stays.
 */
public class StravaDeautorizationTask extends AsyncTask<Void, Void, Boolean> {
    private final static String TAG = "StravaDeautorization";
    private final String token;

    public StravaDeautorizationTask(String token) {
        this.token = token;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Request request = new Request.Builder()
                .url("https://www.strava.com/oauth/deauthorize")
                .post(new FormBody.Builder().add("access_token", token).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Log.i(TAG, "answer " + response.code());
            return response.isSuccessful() || response.code() == 401;
        } catch (Exception e) {
            Log.i(TAG, "deauthorization failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean loggedOut) {
        if (loggedOut) {
            EventBus.getDefault().post(new StravaLogOutEvent());
        }
    }
}
