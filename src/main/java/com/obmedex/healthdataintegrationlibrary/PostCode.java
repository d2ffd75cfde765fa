/*
 * Runs the Strava authorization-code exchange as an AsyncTask. doInBackground sends the form on a
 * worker thread and returns the access token, or null. onPostExecute then runs on the main thread
 * and hands a non-null token to EventBus subscribers. The AppName given at construction picks the
 * client id and secret that go into the form.
 */
package com.obmedex.healthdataintegrationlibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonParser;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogInEvent;
import com.obmedex.healthdataintegrationlibrary.util.AppName;

import org.greenrobot.eventbus.EventBus;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Exchanges the code of Strava's redirect for an access token and posts it as a
 * StravaLogInEvent. Nothing is posted when Strava refuses the code or cannot be reached.
 */
public class PostCode extends AsyncTask<String, Void, String> {
    private final static String TAG = "PostCode";
    private final AppName appName;

    public PostCode(AppName appName) {
        this.appName = appName;
    }

    @Override
    protected String doInBackground(String... codes) {
        // Only codes[0] is read, so execute must be given at least one code. The request is built
        // before the try, so an empty argument list throws here instead of returning null.
        Request request = new Request.Builder()
                .url("https://www.strava.com/oauth/token")
                .post(new FormBody.Builder()
                        .add("client_id", appName.getStravaClientId())
                        .add("client_secret", appName.getStravaClientSecret())
                        .add("code", codes[0])
                        .add("grant_type", "authorization_code")
                        .build())
                .build();
        // try-with-resources closes the response on every path. Any exception lands in the catch
        // and yields null, including a reply body that has no access_token field.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.i(TAG, "error " + response.code());
                return null;
            }
            return new JsonParser().parse(response.body().string()).getAsJsonObject()
                    .get("access_token").getAsString();
        } catch (Exception e) {
            Log.i(TAG, "token exchange failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        if (token != null) {
            EventBus.getDefault().post(new StravaLogInEvent(token));
        }
    }
}
