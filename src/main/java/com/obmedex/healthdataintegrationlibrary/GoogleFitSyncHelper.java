package com.obmedex.healthdataintegrationlibrary;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmedex.healthdataintegrationlibrary.events.GoogleUploadEvent;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.CommonMethods;
import com.obmedex.healthdataintegrationlibrary.util.RequestCode;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;
import com.obmedex.healthdataintegrationlibrary.zetime.ActivityItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Google Fit side of the library: asks the user to let the app write steps, distance and
 * calories (Google sign-in with the Fit scopes), inserts workouts and the day's activity as Fit
 * sessions and takes the access back. Workouts Fit did not take are kept under
 * "lastZeSportDataList" for the next try; the day's activity Fit took is kept under
 * "serializedLastActivityItem".
 */
public class GoogleFitSyncHelper {
    private final Activity activity;
    private final Context context;
    private final FitnessOptions fitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .build();

    public GoogleFitSyncHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public GoogleFitSyncHelper(Context context) {
        this(null, context);
    }

    /**
     * Starts Google sign-in with the Fit scopes from the given Activity. The result comes back
     * with RequestCode.FROM_GOOGLE; hasOAuthPermission tells afterwards whether access was given.
     */
    public void connectWithGoogleFit(AppName appName) {
        activity.startActivityForResult(GoogleSignIn.getClient(context, signInOptions()).getSignInIntent(),
                RequestCode.FROM_GOOGLE.getValue());
    }

    public boolean hasOAuthPermission() {
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions);
    }

    public void disconnect() {
        Fitness.getConfigClient(context, GoogleSignIn.getLastSignedInAccount(context)).disableFit()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        GoogleSignIn.getClient(context, signInOptions()).revokeAccess();
                    }
                });
    }

    /**
     * The workouts stored under the key, or null when none are.
     */
    public List<ZeSport2Data> getZeSport2List(String key) {
        String json = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<ZeSport2Data>>() {}.getType());
    }

    /**
     * Inserts each workout as a session. The kept workouts are in the list the caller passes, so
     * the key is cleared first and each workout Fit refuses now is kept anew.
     */
    public void insertZeSportData(List<ZeSport2Data> zeSport2List, AppName appName) {
        context.getSharedPreferences("healthdata", Context.MODE_PRIVATE).edit().remove("lastZeSportDataList").apply();
        for (final ZeSport2Data data : zeSport2List) {
            insertSession(data.getSportType(), appName + "-" + data.getStartTimeStamp(), fitActivity(data.getSportType()),
                    data.getStartTimeStamp(), data.getEndTimeStamp(), data.getStep(), data.getDistance(), (float) data.getCalories())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                EventBus.getDefault().post(new GoogleUploadEvent());
                            } else {
                                keepForNextTry(data);
                            }
                        }
                    });
        }
    }

    /**
     * Inserts the activity as a walking session; once Fit took it, lastActivityItem is saved as the
     * item the next same-day activity is compared with.
     */
    public void insertZetimeData(ActivityItem activityItem, final ActivityItem lastActivityItem) {
        insertSession(context.getString(R.string.strava_name), "activity-" + activityItem.getBeginTime(), FitnessActivities.WALKING,
                activityItem.getBeginTime(), activityItem.getEndTime(), activityItem.getSteps(), activityItem.getDistance(), activityItem.getCalories())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            CommonMethods.saveObjectToSharedPreference(context, "healthdata", "serializedLastActivityItem", lastActivityItem);
                            EventBus.getDefault().post(new GoogleUploadEvent());
                        }
                    }
                });
    }

    private synchronized void keepForNextTry(ZeSport2Data data) {
        List<ZeSport2Data> kept = getZeSport2List("lastZeSportDataList");
        if (kept == null) {
            kept = new ArrayList<>();
        }
        kept.add(data);
        CommonMethods.saveObjectToSharedPreference(context, "healthdata", "lastZeSportDataList", kept);
    }

    private Task<Void> insertSession(String name, String identifier, String fitActivity, long start, long end,
                                     int steps, float distance, float calories) {
        Session session = new Session.Builder()
                .setName(name)
                .setIdentifier(identifier)
                .setActivity(fitActivity)
                .setStartTime(start, TimeUnit.MILLISECONDS)
                .setEndTime(end, TimeUnit.MILLISECONDS)
                .build();
        DataSet stepSet = dataSet(DataType.TYPE_STEP_COUNT_DELTA);
        stepSet.add(stepSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS).setIntValues(steps));
        DataSet distanceSet = dataSet(DataType.TYPE_DISTANCE_DELTA);
        distanceSet.add(distanceSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS).setFloatValues(distance));
        DataSet calorieSet = dataSet(DataType.TYPE_CALORIES_EXPENDED);
        calorieSet.add(calorieSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS).setFloatValues(calories));
        SessionInsertRequest request = new SessionInsertRequest.Builder()
                .setSession(session)
                .addDataSet(stepSet)
                .addDataSet(distanceSet)
                .addDataSet(calorieSet)
                .build();
        return Fitness.getSessionsClient(context, GoogleSignIn.getLastSignedInAccount(context)).insertSession(request);
    }

    private DataSet dataSet(DataType dataType) {
        return DataSet.create(new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(dataType)
                .setType(DataSource.TYPE_RAW)
                .build());
    }

    private GoogleSignInOptions signInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).addExtension(fitnessOptions).build();
    }

    private String fitActivity(String sportType) {
        switch (sportType) {
            case "Walking":
                return FitnessActivities.WALKING;
            case "Biking":
                return FitnessActivities.BIKING;
            case "Swimming":
                return FitnessActivities.SWIMMING;
            case "Hiking":
                return FitnessActivities.HIKING;
            default:
                return FitnessActivities.RUNNING;
        }
    }
}
