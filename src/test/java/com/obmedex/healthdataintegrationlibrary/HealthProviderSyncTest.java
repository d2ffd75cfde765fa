/*
 * Exercises the health-data sync library under Robolectric by feeding it built workouts and
 * watching what comes out. The outputs are the TCX file written in the app's files directory, the
 * StravaUploadEvent messages collected from the default EventBus, the Strava login state and the
 * Google Fit retry list. Each test gets a fresh instance with an empty event list, while
 * HealthProviderSync is a shared singleton that setUp re-initialises. Times are asserted as UTC
 * strings, so the default zone is pinned first.
 */
package com.obmedex.healthdataintegrationlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.obmedex.app.zesport2.AppHost;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogInEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogOutEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaUploadEvent;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.HealthProvider;
import com.obmedex.healthdataintegrationlibrary.zesport2.TrackPoint;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;
import com.obmedex.healthdataintegrationlibrary.zetime.StravaExercise;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The health-data library as the app drives it: workouts to Strava (TCX uploads and manual
 * activities), the Strava login and Google Fit inserts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HealthProviderSyncTest {
    // 2024-05-04 07:00:00 UTC
    private static final long START = 1714806000000L;
    /**
     * The Robolectric application, which owns the files directory and the shared preferences the
     * library reads and writes.
     */
    private Application context;
    private HealthProviderSync sync;
    /**
     * Filled by onUpload. A copy-on-write list lets events be appended while the helpers loop over
     * it without a ConcurrentModificationException.
     */
    private final List<StravaUploadEvent> uploads = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Forces UTC so that formatted times of START begin with the same clock time the
        // assertions expect.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        context = RuntimeEnvironment.getApplication();
        sync = HealthProviderSync.getInstance();
        sync.init(context);
        // Subscribes this test instance so that onUpload receives every upload result.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so without this, earlier test objects would stay
        // subscribed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpload(StravaUploadEvent event) {
        uploads.add(event);
    }

    @Test
    public void aWorkoutWithARouteIsWrittenAsTcx() throws Exception {
        ZeSport2Data run = workout("Running", true);
        sync.postZeSport2(new ArrayList<>(Arrays.asList(run)), context, AppName.ZESPORT2);

        Element activity = (Element) tcx().getElementsByTagName("Activity").item(0);
        assertEquals("running", activity.getAttribute("Sport"));
        assertTrue(text(activity, "Id").startsWith("2024-05-04T07:00:00"));
        Element lap = (Element) activity.getElementsByTagName("Lap").item(0);
        assertTrue(lap.getAttribute("StartTime").startsWith("2024-05-04T07:00:00"));
        // sportTime 20 becomes 20 × 60 = 1200, so the lap duration is taken in minutes times
        // sixty.
        assertEquals("1200", text(lap, "TotalTimeSeconds"));
        assertEquals("3000.0", text(lap, "DistanceMeters"));
        // The workout has 210.7 calories, and the expected "210" shows the value is truncated
        // rather than rounded.
        assertEquals("210", text(lap, "Calories"));
        assertEquals("140", text(lap, "AverageHeartRateBpm"));
        NodeList points = lap.getElementsByTagName("Trackpoint");
        assertEquals(2, points.getLength());
        Element second = (Element) points.item(1);
        // The second track point was stamped START + 60000 ms, which is one minute after the
        // activity start.
        assertTrue(text(second, "Time").startsWith("2024-05-04T07:01:00"));
        assertEquals("48.861", text(second, "LatitudeDegrees"));
        assertEquals("2.336", text(second, "LongitudeDegrees"));
        assertEquals("36.0", text(second, "AltitudeMeters"));
        assertEquals("152", text(second, "Value"));
    }

    @Test
    public void routesGoUpAsTcxAndSwimsAndRoutelessWorkoutsAsManualActivities() throws Exception {
        // The same-day check that only manual activities pass through refuses a repeat of the last
        // one Strava took; each workout here lasts as long, so each manual one is refused.
        StravaExercise last = new StravaExercise();
        // A start one hour before the workouts and an elapsed time of 1200 s match each workout's
        // 20 × 60 s, which triggers the refusal.
        last.setStart_date_local("2024-05-04T06:00:00+0000");
        last.setElapsed_time(1200);
        StravaExercise.saveObjectToSharedPreference(context, "healthdata", "serializedLastEx", last);

        sync.postZeSport2(new ArrayList<>(Arrays.asList(workout("Swimming", true), workout("Running", true),
                workout("Walking", false))), context, AppName.ZESPORT2);

        NodeList activities = tcx().getElementsByTagName("Activity");
        // Only the running workout has a route and is not a swim, so it alone is written as an
        // Activity.
        assertEquals(1, activities.getLength());
        assertEquals("running", ((Element) activities.item(0)).getAttribute("Sport"));
        int refused = 0;
        for (StravaUploadEvent event : uploads) {
            if ("Elapsed time unchanged".equals(event.message)) refused++;
        }
        // The swim and the routeless walk both go the manual way and are both refused.
        assertEquals(2, refused);
    }

    @Test
    public void logInAndLogOutSetTheStravaState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sync.authorizeWith(HealthProvider.STRAVA, activity, AppName.ZESPORT2);
        // Authorising only starts the flow, so there is no login until a StravaLogInEvent arrives
        // on the bus.
        assertFalse(sync.isLoggedInStrava(context));

        EventBus.getDefault().post(new StravaLogInEvent("token-1"));
        assertTrue(sync.isLoggedInStrava(context));
        EventBus.getDefault().post(new StravaLogOutEvent());
        assertFalse(sync.isLoggedInStrava(context));
    }

    @Test
    public void aWorkoutGoogleFitRefusesIsKeptForTheNextTry() {
        GoogleFitSyncHelper helper = new GoogleFitSyncHelper(context);
        // Starts with no kept list under this key, so the entry read afterwards can only come from
        // the failed insert.
        assertNull(helper.getZeSport2List("lastZeSportDataList"));

        // No Google account gave the app Fit access, so Fit refuses the insert.
        helper.insertZeSportData(Arrays.asList(workout("Walking", false)), AppName.ZESPORT2);
        // Runs the tasks queued on the main looper so that the failure handling has finished
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<ZeSport2Data> kept = helper.getZeSport2List("lastZeSportDataList");
        assertEquals(1, kept.size());
        assertEquals("Walking", kept.get(0).getSportType());
        assertEquals(START, kept.get(0).getStartTimeStamp());
    }

    private static ZeSport2Data workout(String type, boolean route) {
        ZeSport2Data data = new ZeSport2Data();
        data.setSportType(type);
        data.setStartTimeStamp(START);
        // The end time is twenty minutes after START, which agrees with setSportTime(20).
        data.setEndTimeStamp(START + 20 * 60000);
        data.setSportTime(20);
        data.setDistance(3000);
        data.setStep(3600);
        data.setCalories(210.7);
        data.setAvgHeartRate(140);
        data.setMaxHeartRate(165);
        if (route) {
            // Two points one minute apart, which the first test reads back from the second
            // Trackpoint.
            data.setTrackPointList(new ArrayList<>(Arrays.asList(
                    new TrackPoint(START, 48.858, 2.294, 35, 0, 2.5, 0, 131, 0),
                    new TrackPoint(START + 60000, 48.861, 2.336, 36, 0, 2.7, 0, 152, 0))));
        }
        return data;
    }

    /** The TCX file of the upload, read once the upload has answered. */
    private Document tcx() throws Exception {
        // Waits until at least one upload event that is not the refusal has arrived before the
        // file is parsed.
        AppHost.await(() -> uploadsOfTcx() > 0, () -> { });
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(context.getFilesDir(), "zesport2data.tcx"));
    }

    private int uploadsOfTcx() {
        int n = 0;
        for (StravaUploadEvent event : uploads) {
            // Uses equals on the literal, so an event with a null message also counts as a TCX
            // upload.
            if (!"Elapsed time unchanged".equals(event.message)) n++;
        }
        return n;
    }

    private static String text(Element element, String tag) {
        // item(0) is null when the tag is absent, so a missing element fails the test with a
        // NullPointerException.
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }
}
