/*
 * Routes workout data from a watch to Strava and Google Fit through one process-wide singleton
 * that also listens on the default EventBus for Strava login and logout events. init must supply a
 * Context before those event handlers can store or clear the Strava token. The token is kept in
 * the "healthdata" shared preferences under "stravaToken", where "0" means not logged in. ZeSport2
 * sessions with a non-empty track point list (except swimming) are serialized to a TCX file and
 * uploaded as a file, while the rest become manual Strava exercises; ZeTime sport-mode lists are
 * summed into one activity item. Both paths compare against a previously stored record for the
 * same day so that only the increment is sent or a repeat is skipped, and they report outcomes by
 * posting StravaUploadEvent.
 */
package com.obmedex.healthdataintegrationlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Xml;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogInEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogOutEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaUploadEvent;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.CommonMethods;
import com.obmedex.healthdataintegrationlibrary.util.HealthProvider;
import com.obmedex.healthdataintegrationlibrary.zesport2.TrackPoint;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;
import com.obmedex.healthdataintegrationlibrary.zetime.ActivityItem;
import com.obmedex.healthdataintegrationlibrary.zetime.AvgHeartRate;
import com.obmedex.healthdataintegrationlibrary.zetime.SportMode;
import com.obmedex.healthdataintegrationlibrary.zetime.StravaExercise;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements IHealthProviderSync as a lazily created singleton; the two helper fields are built on
 * demand and then reused by later calls.
 */
public class HealthProviderSync implements IHealthProviderSync {
    /**
     * Context stored by init; while it is null, Google Fit authorization is skipped and the Strava
     * event handlers do nothing.
     */
    private Context context;
    /**
     * Marked volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile HealthProviderSync healthProviderInstance;
    /**
     * Replaced on every Strava authorization so that each connect uses the Activity passed in at
     * that time.
     */
    private StravaSyncHelper stravaSyncHelper;
    /**
     * Built with an Activity during authorization, or lazily with a plain Context by the posting
     * and status methods; once set it is reused however it was built.
     */
    private GoogleFitSyncHelper googleFitSyncHelper;


    private final static String TAG = "HealthProviderSync";


    private HealthProviderSync() {
        EventBus.getDefault().register(this);
    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static HealthProviderSync getInstance() {
        if (healthProviderInstance == null) {
            synchronized (HealthProviderSync.class) {
                if (healthProviderInstance == null) {
                    healthProviderInstance = new HealthProviderSync();

                }
            }
        }
        return healthProviderInstance;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void authorizeWith(@NonNull HealthProvider healthProvider,@NonNull Activity context,@NonNull AppName appName) {
        switch (healthProvider){
            case GOOGLEFIT:
                if (this.context != null) {
                    googleFitSyncHelper = new GoogleFitSyncHelper(context, this.context);
                    googleFitSyncHelper.connectWithGoogleFit(appName);
                }
                break;
            case STRAVA:
                stravaSyncHelper = null;
                stravaSyncHelper = new StravaSyncHelper(context);
                stravaSyncHelper.connectWithStrava(appName);

                break;
            default:
                break;
        }
    }

    @Override
    public void postZeSport2(@NonNull List<ZeSport2Data> zeSport2List, @NonNull final Context context, AppName appName) {
        final List<ZeSport2Data> trackedSports = new ArrayList<>();
        List<ZeSport2Data> untrackedSports = new ArrayList<>();
        for (ZeSport2Data zeSport2Data : zeSport2List){
            if (zeSport2Data.getTrackPointList().size() == 0 || zeSport2Data.getSportType().equals("Swimming")){
                untrackedSports.add(zeSport2Data);
            }
            else {
                trackedSports.add(zeSport2Data);
            }
        }

        // Order matters here: uploadFile sends the file that writeTCXFile has just written to the
        // same private files directory, so the two calls must stay in sequence on this thread.
        Runnable runnable = new Runnable() {
            public void run() {
                if (trackedSports.size() != 0) {
                    writeTCXFile(trackedSports, context);
                    File file = context.getFilesDir();
                    File fileTCX = new File(file, "zesport2data.tcx");
                    String token = getStoredStravaToken(context);
                    uploadFile(fileTCX, "tcx", token);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

        if (untrackedSports.size() != 0) {
            uploadZesportActivity(untrackedSports,appName);
        }

        // The size check keeps an empty batch from triggering an insert.
        if (isGooglePlayServicesAvailable(context) && isLoggedInGoogleFit(context) && zeSport2List.size()>0) {
            if (googleFitSyncHelper == null) {
                googleFitSyncHelper = new GoogleFitSyncHelper(context);
            }
            List<ZeSport2Data> list;
            // The list the helper returns for the "lastZeSportDataList" key is appended to the
            // caller's list, so the caller's list is modified in place and the insert sees both
            // the stored and the new sessions.
            list = googleFitSyncHelper.getZeSport2List("lastZeSportDataList");
            if (list != null){
                zeSport2List.addAll(list);
            }
            googleFitSyncHelper.insertZeSportData(zeSport2List, appName);
        }
    }

    /**
     * Each session becomes one Strava exercise request. A session with zero minutes or zero whole
     * metres posts a failure event instead, and the loop moves on; distance is truncated, so 0.9 m
     * counts as 0.
     */
    private void uploadZesportActivity(List<ZeSport2Data> untrackedZeSport, AppName appName) {
        for (ZeSport2Data exercise: untrackedZeSport){
            int minutes = exercise.getSportTime();
            int distance = (int)exercise.getDistance();

            if (minutes == 0 || distance == 0) {
                EventBus.getDefault().post(new StravaUploadEvent("No duration or distance", false));
            } else {
                StravaExercise newEx;
                // create the exercise and upload it unless it repeats the last one
                newEx = createZeSportStravaExercise(exercise, context, appName);
                // populateLastExerciseData returns null to signal a repeat, and the null check
                // below relies on it.
                newEx = populateLastExerciseData(newEx, context);
                String token = getStoredStravaToken(context);
                // "0" is the stored default meaning no token, so nothing is sent when the user is
                // not logged in to Strava.
                if (!token.equals("0") && newEx != null) {
                    new StravaCreateExerciseTask(token, context).execute(newEx);
                }
            }
        }
    }

    /**
     * ZESPORT2 gets its own name and description resources, and every other AppName falls back to
     * the obmedex ones. Elapsed time is converted from minutes to seconds, so 45 minutes becomes
     * 2700.
     */
    private StravaExercise createZeSportStravaExercise(ZeSport2Data exercise, Context context, AppName appName) {
        StravaExercise stravaExercise = new StravaExercise();
        String appName1, appDescription;
        if (appName.equals(AppName.ZESPORT2)){
            appName1 = context.getString(R.string.strava_zesport2_name);
            appDescription = context.getString(R.string.strava_zesport2_description);
        } else {
            appName1 = context.getString(R.string.strava_obmedex_name);
            appDescription = context.getString(R.string.strava_obmedex_description);
        }
        stravaExercise.setName(appName1);
        stravaExercise.setType(convertType(exercise.getSportType()));
        stravaExercise.setStart_date_local(convertTimeToString(exercise.getStartTimeStamp()));
        stravaExercise.setElapsed_time(exercise.getSportTime()*60);

        Date currentTime = new Date(exercise.getStartTimeStamp());
        // Formats only the time of day, using the default locale and time zone; the date is
        // already part of start_date_local.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        stravaExercise.setDescription(appDescription  +
                " " + simpleDateFormat.format(currentTime));
        stravaExercise.setDistance(exercise.getDistance());
        stravaExercise.setPrivacy(0);
        stravaExercise.setTrainer(0);
        stravaExercise.setPhoto_ids("");
        stravaExercise.setCommute(0);
        return stravaExercise;
    }

    /**
     * Maps the watch's sport names to lower-case Strava activity types, and any name not listed is
     * sent as "run".
     */
    private String convertType(String type) {
        switch (type){
            case "Walking":
                return "walk";
            case "Running":
                return "run";
            case "Biking":
                return "ride";
            case "Swimming":
                return "swim";
            case "Hiking":
                return "hike";
            default:
                return "run";
        }
    }

    /**
     * Same mapping with the -ing forms used for the TCX Activity Sport attribute; any name not
     * listed becomes "running".
     */
    private String convertStravaType(String type) {
        switch (type){
            case "Walking":
                return "walking";
            case "Running":
                return "running";
            case "Biking":
                return "biking";
            case "Swimming":
                return "swimming";
            case "Hiking":
                return "hiking";
            default:
                return "running";
        }
    }

    /**
     * Sends the file as a multipart form with a file part and a data_type field, authenticated by
     * a bearer token. enqueue makes the call asynchronous, so this method returns before the
     * upload finishes and the result arrives only as a StravaUploadEvent from OkHttp's callback
     * thread.
     */
    private void uploadFile(File file, String data_type, String access_token) {
        try {
            // Creates a new client for each upload, with long write and read timeouts for large
            // files; the Stetho network interceptor exposes the traffic to developer inspection
            // tools.
            OkHttpClient okHttpClient = new OkHttpClient
                    .Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .build();
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file",
                            file.getName(), RequestBody.create(MediaType.parse("text/tcx"), file))
                    .addFormDataPart("data_type",data_type)
                    .build();


            Request request = new Request.Builder()
                    .url("https://www.strava.com/api/v3/uploads")
                    .header("Authorization", "Bearer " + access_token)
                    .post(requestBody)
                    .build();

            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);

            // Execute the request asynchronously and post the result as an event
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "onFailure error ");
                    EventBus.getDefault().post(new StravaUploadEvent("onFailure error.", false));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // isSuccessful covers only 2xx codes; any other status is reported with its
                    // code, so a 401 becomes the message "error 401".
                    if (!response.isSuccessful()) {
                        Log.i(TAG, "error" + response.code() + ", " + response.toString());
                        EventBus.getDefault().post(new StravaUploadEvent("error "+response.code(), false));
                    } else {
                        Log.i(TAG, "success");
                        Log.i(TAG, response.toString());
                        EventBus.getDefault().post(new StravaUploadEvent("Strava - Success", true));
                    }
                    // Closing the response releases its connection back to the client.
                    response.close();
                }
            });
        }
        catch (Exception e) {
            // Reached only for exceptions thrown while building or queuing the request; failures
            // after queuing arrive through onFailure instead.
            Log.i(TAG, "Exception, error.");
            EventBus.getDefault().post(new StravaUploadEvent(e.getMessage(), false));
        }
    }

    private void readTCXFile(Context context) {
        FileInputStream inputStream;
        try {
            inputStream = context.openFileInput("zesport2data.tcx");

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();

            String tcxLine;
            while((tcxLine = bufferedReader.readLine()) != null) {
                Log.e("Read local tcx stored", tcxLine);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Overwrites zesport2data.tcx in app-private storage on each call, so only the latest batch is
     * kept. Every exception, including one from constructTCX, is caught and printed here, so the
     * caller always goes on to the upload step.
     */
    private void writeTCXFile(List<ZeSport2Data> zeSport2List, Context context){
        String tcxString = null;
        try {
            tcxString = constructTCX(zeSport2List);
            FileOutputStream fileOutputStream = context.openFileOutput("zesport2data.tcx", Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which on Android is UTF-8 and matches
            // the encoding declared in the XML header.
            fileOutputStream.write(tcxString.getBytes());
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one TrainingCenterDatabase document with an Activity for each session, each holding a
     * single Lap with the session totals and a Track of its points. Tags are opened and closed in
     * strict pairs, so any new element must be closed in the same branch that opened it to keep
     * the XML well formed.
     */
    private String constructTCX(List<ZeSport2Data> list) throws Exception {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        xmlSerializer.setOutput(stringWriter);
        xmlSerializer.startDocument("UTF-8", true);
        xmlSerializer.startTag("", "TrainingCenterDatabase");
        xmlSerializer.attribute("", "xmlns:ns3", "http://www.garmin.com/xmlschemas/ActivityExtension/v2");
        xmlSerializer.startTag("","Activities");
        for (ZeSport2Data zeSport2Data : list){
            xmlSerializer.startTag("","Activity");
                xmlSerializer.attribute("","Sport",convertStravaType(zeSport2Data.getSportType()));
                xmlSerializer.startTag("","Id");
                // The session start is used both as the Activity Id and as the Lap StartTime, so
                // two sessions starting in the same second share an Id.
                xmlSerializer.text(convertTimeToString(zeSport2Data.getStartTimeStamp()));
                xmlSerializer.endTag("","Id");
                xmlSerializer.startTag("","Lap");
                xmlSerializer.attribute("","StartTime",convertTimeToString(zeSport2Data.getStartTimeStamp()));
                xmlSerializer.startTag("","TotalTimeSeconds");
                // Converts minutes to seconds, so 30 becomes 1800.
                xmlSerializer.text(""+ zeSport2Data.getSportTime()*60);
                xmlSerializer.endTag("","TotalTimeSeconds");
                xmlSerializer.startTag("","DistanceMeters");
                xmlSerializer.text(""+zeSport2Data.getDistance());
                xmlSerializer.endTag("","DistanceMeters");
                // Only Biking sessions carry a lap MaximumSpeed.
                if(zeSport2Data.getSportType().equals("Biking")){
                    xmlSerializer.startTag("","MaximumSpeed");
                    xmlSerializer.text(""+zeSport2Data.getMaxSpeed());
                    xmlSerializer.endTag("","MaximumSpeed");
                }
                xmlSerializer.startTag("","Calories");
                // Calories are truncated to a whole number, so 152.8 becomes 152.
                xmlSerializer.text(""+(int)zeSport2Data.getCalories());
                xmlSerializer.endTag("","Calories");
                xmlSerializer.startTag("","AverageHeartRateBpm");
                xmlSerializer.text(""+zeSport2Data.getAvgHeartRate());
                xmlSerializer.endTag("","AverageHeartRateBpm");
                xmlSerializer.startTag("","MaximumHeartRateBpm");
                xmlSerializer.text(""+zeSport2Data.getMaxHeartRate());
                xmlSerializer.endTag("","MaximumHeartRateBpm");
                xmlSerializer.startTag("","Track");
                // Points with a zero timestamp are dropped entirely. The index i still counts
                // them, so the first-point and last-point branches below use the position in the
                // full list, not the position among emitted points.
                if (zeSport2Data.getTrackPointList().size() != 0){
                    for (int i = 0; i < zeSport2Data.getTrackPointList().size(); i++){
                        TrackPoint trackPoint = zeSport2Data.getTrackPointList().get(i);
                        if (trackPoint.getTimestamp() != 0){
                            xmlSerializer.startTag("","Trackpoint");
                            xmlSerializer.startTag("","Time");
                            xmlSerializer.text(convertTimeToString(trackPoint.getTimestamp()));
                            xmlSerializer.endTag("","Time");
                            // a valid, non-zero position gets full track data
                            if(trackPoint.getLatitude() >= -90.00 && trackPoint.getLatitude() <= 90.00 && trackPoint.getLongitude() >= -180.00 && trackPoint.getLongitude() <= 180.00
                                    && (trackPoint.getLatitude() != 0.0 || trackPoint.getLongitude() != 0.0)) {
                                xmlSerializer.startTag("", "Position");
                                xmlSerializer.startTag("", "LatitudeDegrees");
                                xmlSerializer.text("" + trackPoint.getLatitude());
                                xmlSerializer.endTag("", "LatitudeDegrees");
                                xmlSerializer.startTag("", "LongitudeDegrees");
                                xmlSerializer.text("" + trackPoint.getLongitude());
                                xmlSerializer.endTag("", "LongitudeDegrees");
                                xmlSerializer.endTag("", "Position");
                                xmlSerializer.startTag("", "AltitudeMeters");
                                xmlSerializer.text("" + trackPoint.getAltitude());
                                xmlSerializer.endTag("", "AltitudeMeters");
                                xmlSerializer.startTag("", "DistanceMeters");
                                xmlSerializer.text("" + trackPoint.getDistance());
                                xmlSerializer.endTag("", "DistanceMeters");
                                xmlSerializer.startTag("","Extensions");
                                xmlSerializer.startTag("","TPX");
                                xmlSerializer.attribute("","xmlns","http://www.garmin.com/xmlschemas/ActivityExtension/v2");
                                    xmlSerializer.startTag("","Speed");
                                    xmlSerializer.text(""+trackPoint.getSpeed());
                                    xmlSerializer.endTag("","Speed");
                                    xmlSerializer.startTag("","RunCadence");
                                    xmlSerializer.text(""+trackPoint.getRunCadence());
                                    xmlSerializer.endTag("","RunCadence");
                                xmlSerializer.endTag("","TPX");
                                xmlSerializer.endTag("","Extensions");
                                // A zero heart rate is left out rather than written as 0.
                                if (trackPoint.getHeartRate() != 0){
                                    xmlSerializer.startTag("", "HeartRateBpm");
                                    xmlSerializer.startTag("", "Value");
                                    xmlSerializer.text("" + trackPoint.getHeartRate());
                                    xmlSerializer.endTag("", "Value");
                                    xmlSerializer.endTag("", "HeartRateBpm");
                                }
                            }else{
                                // Points without a usable position (out of range or exactly 0,0)
                                // keep only time and heart rate. The first and last points also
                                // get distance and speed, so the track starts at zero and ends at
                                // the session total. For example, a three-point indoor run of 2500
                                // m gives point 0 a distance of 0.0, point 2 a distance of 2500.0
                                // plus the average speed, and point 1 time only.
                                if (trackPoint.getHeartRate() != 0){
                                    xmlSerializer.startTag("", "HeartRateBpm");
                                    xmlSerializer.startTag("", "Value");
                                    xmlSerializer.text("" + trackPoint.getHeartRate());
                                    xmlSerializer.endTag("", "Value");
                                    xmlSerializer.endTag("", "HeartRateBpm");
                                }
                                if (i == 0) {
                                    xmlSerializer.startTag("", "DistanceMeters");
                                    xmlSerializer.text("0.0");
                                    xmlSerializer.endTag("", "DistanceMeters");
                                    xmlSerializer.startTag("","Extensions");
                                    xmlSerializer.startTag("","TPX");
                                    xmlSerializer.attribute("","xmlns","http://www.garmin.com/xmlschemas/ActivityExtension/v2");
                                    xmlSerializer.startTag("","Speed");
                                    xmlSerializer.text("0.0");
                                    xmlSerializer.endTag("","Speed");
                                    xmlSerializer.endTag("","TPX");
                                    xmlSerializer.endTag("","Extensions");
                                }
                                if (i == zeSport2Data.getTrackPointList().size() - 1) {
                                    xmlSerializer.startTag("", "DistanceMeters");
                                    xmlSerializer.text("" + zeSport2Data.getDistance());
                                    xmlSerializer.endTag("", "DistanceMeters");
                                    xmlSerializer.startTag("","Extensions");
                                    xmlSerializer.startTag("","TPX");
                                    xmlSerializer.attribute("","xmlns","http://www.garmin.com/xmlschemas/ActivityExtension/v2");
                                    xmlSerializer.startTag("","Speed");
                                    xmlSerializer.text("" + trackPoint.getAvgSpeed());
                                    xmlSerializer.endTag("","Speed");
                                    xmlSerializer.endTag("","TPX");
                                    xmlSerializer.endTag("","Extensions");
                                }
                            }
                            xmlSerializer.endTag("","Trackpoint");
                        }
                    }
                }
                xmlSerializer.endTag("","Track");
            xmlSerializer.endTag("","Lap");
            xmlSerializer.endTag("","Activity");

        }
        xmlSerializer.endTag("","Activities");
        xmlSerializer.endTag("", "TrainingCenterDatabase");
        // endDocument closes any tags still open, and flush pushes buffered output into the
        // StringWriter before it is read.
        xmlSerializer.endDocument();
        xmlSerializer.flush();
        return stringWriter.toString();
    }

    /**
     * SimpleDateFormat instances must not be shared across threads, and this method runs on both
     * the upload thread and the caller's thread, so each call creates its own formatter using the
     * default time zone and locale.
     */
    private String convertTimeToString(long timeInMillis) {
        Date currentTime = new Date(timeInMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        return simpleDateFormat.format(currentTime);
    }

    @Override
    public void postActivities(@NonNull List<SportMode> sportModeList,@NonNull List<AvgHeartRate> avgHeartRates, @NonNull Context context) {
        ActivityItem exercise;

        exercise = processList(sportModeList,avgHeartRates);

        if (isGooglePlayServicesAvailable(context) && isLoggedInGoogleFit(context) && exercise != null) {
            exercise = populateLastActivityData(exercise, context);
            // Duration can be zero or negative after the last saved item is subtracted; resending
            // unchanged data gives 0, and such items are not inserted.
            if (exercise.getDuration() > 0){
                if (googleFitSyncHelper == null) {
                    googleFitSyncHelper = new GoogleFitSyncHelper(context);
                }
                googleFitSyncHelper.insertZetimeData(exercise, exercise);
            }
        }

        if (exercise != null) {
            int minutes = exercise.getDuration();
            int distance = exercise.getDistance();

            // If either total is zero, Strava is skipped silently, unlike the ZeSport path, which
            // posts a failure event.
            if (minutes != 0 && distance != 0) {

                StravaExercise newEx;
                // create the exercise and upload it unless it repeats the last one
                newEx = createNewStravaExercise(minutes, distance, context);
                newEx = populateLastExerciseData(newEx, context);
                String token = getStoredStravaToken(context);
                if (!token.equals("0") && newEx != null) {
                    new StravaCreateExerciseTask(token, context).execute(newEx);
                }
            }
        }

    }

    /**
     * Turns a running daily total into an increment when the stored item began on the same
     * calendar day (default zone, yyyy/MM/dd). Steps, distance, calories and duration become
     * differences, and the begin time moves back from the end time by the new duration. For
     * example, stored 4000 steps and 30 min with new 6500 steps and 45 min ending at E gives 2500
     * steps, 15 min and a begin of E minus 900000 ms. Otherwise the input is returned unchanged.
     */
    private ActivityItem populateLastActivityData(ActivityItem newExercise, Context context) {
        ActivityItem lastExercise = CommonMethods.getSavedObjectFromPreference
                (context, "healthdata", "serializedLastActivityItem", ActivityItem.class);
        if (lastExercise != null) {
            long lastSavedDateInMillis = lastExercise.getBeginTime();
            Date lastSavedDate = new Date(lastSavedDateInMillis);
            SimpleDateFormat lastSavedDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            String lastSaveDateFormat = lastSavedDateFormat.format(lastSavedDate);

            long newExerciseDateInMillis = newExercise.getBeginTime();
            Date newExerciseDate = new Date(newExerciseDateInMillis);
            SimpleDateFormat newExerciseDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            if (newExerciseDateFormat.format(newExerciseDate).equals(lastSaveDateFormat)){
                int step, distance, calories;
                step = (newExercise.getSteps() - lastExercise.getSteps());
                newExercise.setSteps(step);
                distance = (newExercise.getDistance() - lastExercise.getDistance());
                newExercise.setDistance(distance);
                calories = (newExercise.getCalories() - lastExercise.getCalories());
                newExercise.setCalories(calories);
                int duration;
                duration = (newExercise.getDuration() - lastExercise.getDuration());
                newExercise.setDuration(duration);
                // duration*60*1000 is computed as an int before widening to long, which stays in
                // range for durations up to 35791 minutes.
                long newBeginTime = newExercise.getEndTime() - duration*60*1000;
                newExercise.setBeginTime(newBeginTime);
                int rate = newExercise.getAvgRate();
                // When the stored rate is non-zero, the result is the integer mean of the two
                // rates, so 80 and 91 give 85; otherwise the new rate is kept.
                newExercise.setAvgRate(lastExercise.getAvgRate() != 0 ? (lastExercise.getAvgRate()+newExercise.getAvgRate())/2: rate);
            }
        }
        return newExercise;
    }

    /**
     * Compares only the text before the first 'T' of start_date_local, so both strings must
     * contain a 'T' or substring throws. On the same day, an unchanged elapsed time or a distance
     * gain under 100 m posts the reason and returns null; with a last distance of 2000 m, 2080 m
     * is rejected and 2100 m passes.
     */
    private StravaExercise populateLastExerciseData(StravaExercise newExercise, Context context) {
        StravaExercise lastExercise = StravaExercise.getSavedObjectFromPreference(context, "healthdata", "serializedLastEx", StravaExercise.class);
        if (lastExercise != null) {
            String lastStartDateString = lastExercise.getStart_date_local();
            String lastDate = lastStartDateString.substring(0, lastStartDateString.indexOf('T'));
            String newStartDateString = newExercise.getStart_date_local();
            String newDate = newStartDateString.substring(0, newStartDateString.indexOf('T'));
            if (lastDate.equals(newDate)){
                if (lastExercise.getElapsed_time() == newExercise.getElapsed_time()) {
                    EventBus.getDefault().post(new StravaUploadEvent("Elapsed time unchanged", false));
                    return null;
                } else if (newExercise.getDistance() - lastExercise.getDistance() < 100) {
                    EventBus.getDefault().post(new StravaUploadEvent("Distance covered is less than 100m", false));
                    return null;
                }

            }
        }
        return newExercise;
    }

    /**
     * Sums steps, distance, calories and minutes over every sport mode but takes the end time from
     * the last element only, so list order matters. Heart rate is the integer mean of the
     * averages, so 70, 75 and 81 give 75, or 0 when the list is empty. An empty sport list returns
     * null, which the caller treats as nothing to post.
     */
    private ActivityItem processList(@NonNull List<SportMode> sportModeList, @NonNull List<AvgHeartRate> avgHeartRates){
        if (sportModeList.size() == 0){
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // Offset in milliseconds of the device's default zone at the current instant, including
        // daylight saving; it is applied to the end time and stored in the item.
        long offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());

        int count;
        long endTime;
        int stepSum;
        int distanceSum;
        int caloriesSum;
        int durationSum;

        count = 0;
        endTime = 0;
        stepSum = 0;
        distanceSum = 0;
        caloriesSum = 0;
        durationSum = 0;
        for (SportMode cache: sportModeList){
            count += 1;
            stepSum += cache.getStep();
            distanceSum += cache.getDistance();
            caloriesSum += cache.getCalories();
            durationSum += cache.getSportTime();
            // count equals the list size only on the final iteration.
            if (count == sportModeList.size()){
                // timestamp in seconds, shifted from UTC+8 to the local time zone
                endTime = cache.getTimestamp() * 1000L - 8 * 60 * 60 * 1000 + offset;
            }
        }
        // Three entries of 10, 20 and 15 minutes sum to 45, so the begin time is the end time
        // minus 2700000 ms.
        long beginTime = endTime - durationSum*60*1000;
        int rate;
        int rateSum;
        if (avgHeartRates.size()>0){
            count = 0;
            rateSum = 0;
            for (AvgHeartRate cache: avgHeartRates){
                count += 1;
                rateSum += cache.getAvgHeartRate();
            }
            rate = rateSum / count;
        }else{
            rate = 0;
        }
        return new ActivityItem(beginTime, endTime, offset, stepSum, distanceSum, caloriesSum, durationSum, 0, 0, rate);
    }

    /**
     * Stamps the exercise with the current time rather than the activity's begin or end time, so
     * the same-day check in populateLastExerciseData compares against today; minutes become
     * seconds for elapsed time.
     */
    private StravaExercise createNewStravaExercise(int minutes, int distance, Context context) {
        StravaExercise stravaExercise;
        stravaExercise = new StravaExercise();
        stravaExercise.setName(context.getString(R.string.strava_name));
        stravaExercise.setType("ZeTime Walk");
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat uploadDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String startTimeDate = uploadDateFormat.format(currentTime);
        String startTime = date.format(currentTime);
        stravaExercise.setStart_date_local(startTimeDate);
        stravaExercise.setElapsed_time(minutes*60);
        stravaExercise.setDescription(context.getResources().getString(R.string.strava_description) + " " + startTime);
        stravaExercise.setDistance(distance);
        stravaExercise.setPrivacy(0);
        stravaExercise.setTrainer(0);
        stravaExercise.setPhoto_ids("");
        stravaExercise.setCommute(0);
        return stravaExercise;
    }

    private boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Only ConnectionResult.SUCCESS counts, so missing, outdated or disabled Play services all
        // give false.
        return result == ConnectionResult.SUCCESS;
    }

    private String getStoredStravaToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE);
        // "0" is returned when no token is stored and is used throughout as the logged-out value.
        return prefs.getString("stravaToken", "0");
    }

    @Override
    public void disconnectWithGoogleFit(@NonNull Context context) {
        // The helper is built lazily, and the disconnect runs only when Play services are present
        // and the account has permission; otherwise the call does nothing.
        if (googleFitSyncHelper == null) {
            googleFitSyncHelper = new GoogleFitSyncHelper(context);
        }
        if (isGoogleFitSupported(context) && isLoggedInGoogleFit(context)) {
            googleFitSyncHelper.disconnect();
        }

    }

    @Override
    synchronized public void getStravaToken(String code, AppName appName){
        // synchronized on the singleton covers only creating the PostCode task for the given app
        // and handing it the authorization code.
        new PostCode(appName).execute(code);
    }

    @Override
    public void deauthorizationWithStrava(@NonNull Context context) {
        // Reads the same preference directly; with no stored token no request is started. This
        // method does not clear the token, which onStravaLogout resets to "0".
        String token = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE)
                .getString("stravaToken", "0");
        if (!token.equals("0")) {
            new StravaDeautorizationTask(token).execute();
        }
    }

    @Override
    public boolean isLoggedInGoogleFit(Context context) {
        // The helper is created even when Play services are missing, but the permission check runs
        // only when they are available.
        if (googleFitSyncHelper == null) {
            googleFitSyncHelper = new GoogleFitSyncHelper(context);
        }
        if (isGooglePlayServicesAvailable(context)) {
            return googleFitSyncHelper.hasOAuthPermission();
        } else {
            return false;
        }
    }

    @Override
    public  boolean isLoggedInStrava(Context context){
        // Any stored value other than "0" counts as logged in; the token itself is not checked
        // with Strava.
        String token = getStoredStravaToken(context);
        return !token.equals("0");
    }

    @Override
    public boolean isGoogleFitSupported(Context context) {
        return isGooglePlayServicesAvailable(context);
    }

    @Subscribe
    public void onStravaTokenReceived(StravaLogInEvent stravaLogInEvent) {
        // Does nothing if init has not supplied a context, so a token received before then is not
        // stored. apply writes to disk asynchronously, but the in-memory preferences hold the new
        // value at once.
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE);
            prefs.edit().putString("stravaToken", stravaLogInEvent.getToken()).apply();
        }
    }

    @Subscribe
    public void onStravaLogout(StravaLogOutEvent stravaLogOutEvent){
        // Writes the "0" value instead of removing the key; either way, getStoredStravaToken and
        // isLoggedInStrava then report a logged-out state.
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE);
            prefs.edit().putString("stravaToken", "0").apply();
        }
    }





}
