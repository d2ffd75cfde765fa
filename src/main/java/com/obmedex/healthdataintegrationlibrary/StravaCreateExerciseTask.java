package com.obmedex.healthdataintegrationlibrary;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.obmedex.healthdataintegrationlibrary.events.StravaUploadEvent;
import com.obmedex.healthdataintegrationlibrary.zetime.StravaExercise;

import org.greenrobot.eventbus.EventBus;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Creates a manual Strava activity from the exercise, sent as its JSON, and posts the result as a
 * StravaUploadEvent. Only an exercise Strava took is saved as "serializedLastEx", the one the
 * next same-day exercise is compared with, so a failed one goes up again on the next try.
 */
public class StravaCreateExerciseTask extends AsyncTask<StravaExercise, Void, StravaUploadEvent> {
    private final String token;
    private final Context context;

    public StravaCreateExerciseTask(String token, Context context) {
        this.token = token;
        this.context = context;
    }

    @Override
    protected StravaUploadEvent doInBackground(StravaExercise... exercises) {
        Request request = new Request.Builder()
                .url("https://www.strava.com/api/v3/activities")
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(exercises[0])))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return new StravaUploadEvent("error " + response.code(), false);
            }
            StravaExercise.saveObjectToSharedPreference(context, "healthdata", "serializedLastEx", exercises[0]);
            return new StravaUploadEvent("Strava - Success", true);
        } catch (Exception e) {
            return new StravaUploadEvent(e.getMessage(), false);
        }
    }

    @Override
    protected void onPostExecute(StravaUploadEvent event) {
        EventBus.getDefault().post(event);
    }
}
