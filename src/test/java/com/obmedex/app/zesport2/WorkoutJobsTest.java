/*
 * Follows workouts recorded on a simulated watch through the app: synced to the test server, shown
 * in the day's list, opened in detail screens, and passed to Strava and Google Fit. Every test
 * gets its own server account and a watch holding the same goals, and each workout starts from
 * today at 01:00. The connected() and synced() helpers launch, reconnect, create the services the
 * app started and, for synced(), wait until the run is listed. Waiting is done by stepping the
 * main looper 20 ms at a time through AppHost. The later tests cover swims, a refused upload and a
 * record that cannot be read. MediaStoreHost keeps the share images so their pixels can be
 * checked.
 */
package com.obmedex.app.zesport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.Scopes;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.BaiduMapActivity;
import com.obmedex.app.zesport2.activity.GoogleFitActivity;
import com.obmedex.app.zesport2.activity.StravaActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.fragment.GoogleMapSupportFM;
import com.obmedex.app.zesport2.fragment.campaign.view.ActivityFragment;
import com.obmedex.app.zesport2.fragment.sport.SportDetailFM;
import com.obmedex.app.zesport2.fragment.sport.SportDetailNoGpsFM;
import com.obmedex.app.zesport2.service.SportService;
import com.obmedex.app.zesport2.service.WatchIndicationService;
import com.obmedex.healthdataintegrationlibrary.events.GoogleUploadEvent;
import com.ralledex.ble.BleConnection;
import com.ralledex.wearable.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.watch.SimWatch;

/**
 * Workouts from the start: the watch's workouts synced to the server and the day's list, their
 * detail screens with route map, charts and share image, and the Strava and Google Fit links.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkoutJobsTest {
    /**
     * The test's method name becomes part of the account's e-mail in setUp, so each test has its
     * own account on the server.
     */
    @Rule
    public final TestName name = new TestName();
    private SimWatch watch;
    private String token;
    /**
     * Controllers for the services connected() creates; tearDown destroys each one.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Today 01:00 in Unix seconds: the workouts' start. */
    private long start;
    /** Workouts Google Fit took. */
    private final AtomicInteger fitUploads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // The host's media player plays any sound (WatchIndicationService prepares its alarm), and
        // its media store keeps the images the share buttons insert.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Registers MediaStoreHost under the "media" authority, so the share buttons' inserts
        // reach it.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        watch = AppHost.watch();
        // The goals the watch keeps (steps, kcal, m, min, sleep min), as a goal set earlier left them.
        watch.settings.put(3, new byte[]{0x10, 0x27, 0, 0, 0x2C, 1, 0x40, 0x1F, 0, 0, 30, 0, (byte) 0xE0, 1});
        token = AppHost.account(name.getMethodName() + "@example.com", "secret1");
        MySharedPreferences.SetToken(token);
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        // The date stays today; setting hour, minute and second gives 01:00:00. The leftover
        // milliseconds are dropped by the division by 1000.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        start = c.getTimeInMillis() / 1000;
    }

    @After
    public void tearDown() throws Exception {
        AppHost.drain();
        // The next test starts with a new application: this one lets the watch go.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // A pull-down the app starts when the watch asks may still be reading: let it finish.
        settle(50);
        // After the wait, the services are destroyed, then the BLE connection is closed and the
        // test waits until the manager no longer reports the watch.
        for (ServiceController<? extends Service> s : services) s.destroy();
        ZeApplication.getInstance().isOpenReconnect = false;
        BleConnection.getInstance().disconnect();
        await(() -> !WearableManager.getInstance().isAvailable());
        ZeApplication.getInstance().unRegisterConnection();
    }

    @Test
    public void theWatchAsksForASyncAndItsWorkoutGoesToTheServerAndTheList() throws Exception {
        Activity main = connected();
        addRun();
        watch.requestSync();
        // The records leave the watch's list only once taken, so an empty list and a "Running" row
        // together mean the sync has finished.
        await(() -> watch.workouts.isEmpty() && AppHost.texts(main).contains("Running"));

        JSONObject run = new JSONObject(get("/v1/data/sports/" + day())).getJSONArray("sports").getJSONObject(0);
        assertEquals(1, run.getInt("mode"));
        assertEquals(5000, run.getInt("distance"));
        // The summary's 310 kcal is kept by the server as 310000.
        assertEquals(310000, run.getInt("calories"));
        JSONArray route = new JSONObject(get("/v1/data/sport/" + run.getInt("sportId"))).getJSONArray("sportGpsItems");
        assertEquals(3, route.length());
        // The third route point is 48.85 + 2 × 0.01 = 48.87. The tolerance covers the float it was
        // sent as.
        assertEquals(48.87, route.getJSONObject(2).getDouble("latitude"), 1e-4);
        assertNotNull(Sport.getSportById(run.getInt("sportId")));
        List<String> row = AppHost.texts(main);
        // 1800 s shows as "30min0s", 5000 m as "5.00", and the pace as 1800 s / 5 km = 360 s per
        // km, written 6'0''.
        assertTrue(row.toString(), row.containsAll(List.of("Running", "30min0s", "5.00", "310", "6'0''")));
    }

    /** With imperial units the list gives the run's 6'0'' per km as minutes per mile. */
    @Test
    public void imperialUnitsShowThePacePerMile() throws Exception {
        Activity main = connected();
        MySharedPreferences.SetUnitType(1);
        addRun();
        watch.requestSync();
        await(() -> watch.workouts.isEmpty() && AppHost.texts(main).contains("Running"));
        // 360 s per km × 1.609344 km per mile is about 579 s, that is 9'39'' per mile.
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("9'39''"));
    }

    @Test
    public void pullingDownSyncsTheWatchsNewWorkout() throws Exception {
        Activity main = connected();
        addWalk();
        View refresh = main.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // A press at y 20 dragged in 40-pixel steps down to 420 and released makes the
        // swipe-to-refresh gesture that starts the sync.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        await(() -> watch.workouts.isEmpty() && AppHost.texts(main).contains("Walking"));
        // The walk reaches the server with mode 0.
        assertTrue(get("/v1/data/sports/" + day()).contains("\"mode\":0"));
    }

    @Test
    public void theDetailShowsTheRunWithItsRouteChartsAndShareImage() throws Exception {
        Activity main = synced();
        // The map-provider check found Baidu's maps are the ones to use.
        MySharedPreferences.SetIsChina(true);
        View detail = open(main, 0, SportDetailFM.class);
        // The detail adds the summary's 4200 steps and its two last values, 171 and 145, to what
        // the list shows.
        assertTrue(AppHost.texts(main).containsAll(List.of("Running", "30min0s", "5.00", "310", "4200", "6'0''", "171", "145")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pace_chart).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.heart_chart).getVisibility());
        assertRouteDrawn(detail.findViewById(R.id.bdmap));

        detail.findViewById(R.id.btn_share).performClick();
        assertRouteShared();

        View map = detail.findViewById(R.id.bdmap);
        // The map is tapped with touch events rather than performClick; the full-screen map
        // activity it starts is then followed.
        tap(map);
        Activity full = AppHost.follow(main);
        assertEquals(BaiduMapActivity.class, full.getClass());
        assertTrue(AppHost.texts(full).containsAll(List.of("Running", main.getString(R.string.today))));
        assertRouteDrawn(full.findViewById(R.id.bdmap));

        // Back on the list, the other provider's map comes when the check says so.
        detail.findViewById(R.id.btn_back).performClick();
        MySharedPreferences.SetIsChina(false);
        open(main, 0, SportDetailFM.class);
        // With the flag off, the detail's map child fragment is GoogleMapSupportFM instead of the
        // bdmap view.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().findFragmentById(R.id.mapview) instanceof GoogleMapSupportFM);
        assertTrue(AppHost.texts(main).contains("310"));
    }

    @Test
    public void aWorkoutWithoutARouteShowsItsDetailWithoutAMap() throws Exception {
        Activity main = connected();
        addWalk();
        watch.requestSync();
        await(() -> AppHost.texts(main).contains("Walking"));
        View detail = open(main, 0, SportDetailNoGpsFM.class);
        // For the walk: 2000 m shows as "2.00", and its pace is 1800 s / 2 km = 900 s per km,
        // written 15'0''.
        assertTrue(AppHost.texts(main).containsAll(List.of("Walking", "30min0s", "2.00", "120", "2400", "15'0''")));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.heart_chart).getVisibility());
        detail.findViewById(R.id.btn_share).performClick();
        assertNotNull(shared());
    }

    @Test
    public void stravaLinksTakesTheWorkoutsAndUnlinks() throws Exception {
        Activity main = connected();
        Activity strava = linkScreen(main, R.id.strava_view);
        View link = strava.findViewById(R.id.openswitch);
        // The switch's tag is its drawable id: health_swith1 while unlinked and health_swith2 once
        // linked, as the checks below read it.
        assertEquals(R.drawable.health_swith1, link.getTag());
        link.performClick();

        // The browser opens Strava's authorize page; the user agrees and Strava sends it back.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String back;
        // Redirects are not followed, so the Location header holds the address the authorize page
        // sends back to the app.
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page.getData().toString()).build()).execute()) {
            back = r.header("Location");
        }
        // The return is rebuilt as a browsable VIEW intent, and its component is the activity the
        // package manager resolves for it.
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(back)).addCategory(Intent.CATEGORY_BROWSABLE);
        redirect.setComponent(new ComponentName(main, RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(redirect, 0).activityInfo.name));
        Activity linked = AppHost.follow(Robolectric.buildActivity(StravaActivity.class, redirect).setup().get());
        View on = linked.findViewById(R.id.openswitch);
        await(() -> on.getTag().equals(R.drawable.health_swith2));
        // The access token is stored in the "healthdata" preferences. The check below fails if it
        // is missing, since the default "0" is no token.
        String stravaToken = linked.getSharedPreferences("healthdata", 0).getString("stravaToken", "0");

        // A run with its route goes up as a TCX file, a walk without one as a manual activity.
        addRun();
        addWalk();
        watch.requestSync();
        await(() -> watch.workouts.isEmpty());
        // The uploads can arrive over several polls, so the test waits for at least two and then
        // asserts exactly two.
        await(() -> activities(stravaToken).length() >= 2);
        JSONArray activities = activities(stravaToken);
        assertEquals(2, activities.length());
        // The walk, started later in the day, comes first in the answer.
        JSONObject walk = activities.getJSONObject(0), run = activities.getJSONObject(1);
        assertEquals("Walk", walk.getString("type"));
        assertEquals(2000, walk.getDouble("distance"), 0);
        // Both workouts span 1800 s, the 30 minutes between their start and end.
        assertEquals(1800, walk.getInt("elapsed_time"));
        assertEquals("Run", run.getString("type"));
        assertEquals(5000, run.getDouble("distance"), 0);
        assertEquals(1800, run.getInt("elapsed_time"));

        on.performClick();
        await(() -> on.getTag().equals(R.drawable.health_swith1));
        // Once unlinked, the old token is refused.
        assertTrue(strava("/api/v3/athlete", stravaToken).contains("Authorization Error"));
    }

    @Test
    public void googleFitLinksTakesTheDaysWorkoutsAndUnlinks() throws Exception {
        playServices();
        // The test is registered so that onFitUpload counts the Google Fit uploads; tearDown
        // unregisters it.
        EventBus.getDefault().register(this);
        Activity main = synced();
        linkScreen(main, R.id.googfit_view);
        ActivityController<GoogleFitActivity> screen = Robolectric.buildActivity(GoogleFitActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View link = screen.get().findViewById(R.id.openswitch);
        assertEquals(R.drawable.health_swith1, link.getTag());
        link.performClick();

        // Google's sign-in page: the user picks an account and lets the app write activity data;
        // the page keeps it where the library reads the signed-in account (its internal store).
        Intent signIn = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // expirationTime is Long.MAX_VALUE / 2000 seconds, about 4.6e15. Even in milliseconds,
        // 4.6e18 still fits in a long, so the account does not expire during the test.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "fit-user").put("email", "fit@example.com")
                .put("obfuscatedIdentifier", "fit-user").put("expirationTime", String.valueOf(Long.MAX_VALUE / 2000))
                .put("grantedScopes", new JSONArray().put(Scopes.FITNESS_ACTIVITY_READ_WRITE).put(Scopes.FITNESS_LOCATION_READ_WRITE)).toString());
        // The account is stored under the default sign-in options where the library reads it, and
        // the pause and resume make the screen read it again.
        com.google.android.gms.auth.api.signin.internal.zzp.zzd(main).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        screen.pause().resume();
        assertEquals(R.drawable.health_swith2, link.getTag());
        // Back on the screen, the day's run goes to Google Fit, which takes it.
        await(() -> fitUploads.get() > 0);
        // After the upload, the "lastZeSportDataList" entry is absent.
        assertEquals(null, main.getSharedPreferences("healthdata", 0).getString("lastZeSportDataList", null));

        link.performClick();
        settle();
        // Unlinking turns the switch off, and it stays off after the screen resumes and checks
        // again.
        assertEquals(R.drawable.health_swith1, link.getTag());
        screen.pause().resume();
        assertEquals(R.drawable.health_swith1, link.getTag());
    }

    @Test
    public void swimsShowInTheirOwnRowsWithLapsOrStrokes() throws Exception {
        Activity main = connected();
        // A pool swim of 20 laps of 25 m with 600 strokes, then an open-water swim of 900 strokes.
        watch.addWorkout(6, start, start + 1800, 600, 20, 150, 25, 120, 150);
        watch.addWorkout(7, start + 7200, start + 9000, 900, 200, 1000, 125, 155);
        watch.requestSync();
        await(() -> watch.workouts.isEmpty() && AppHost.texts(main).contains("900"));
        RecyclerView list = main.findViewById(R.id.main_rv);
        // The open-water swim, started two hours later, is in row 0 and the pool swim in row 1.
        View open = list.getChildAt(0), pool = list.getChildAt(1);
        assertEquals("900", text(open, R.id.pace));
        assertEquals("200", text(open, R.id.kcal));
        assertEquals("20", text(pool, R.id.pace));
        assertEquals("500", text(pool, R.id.distance));
        assertEquals(main.getString(R.string.meter), text(pool, R.id.distance_unit));
        assertEquals("600 " + main.getString(R.string.swing), text(pool, R.id.swimming_arms));
        assertEquals("150", text(pool, R.id.kcal));
        // Swim rows open no detail.
        list.getChildAt(0).performClick();
        settle();
        // Clicking a swim row leaves ActivityFragment as the content.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ActivityFragment);
    }

    @Test
    public void workoutsTheServerRefusesStayOnTheWatchForTheNextSync() throws Exception {
        Activity main = connected();
        addRun();
        // A session the server does not take.
        MySharedPreferences.SetToken("expired");
        watch.requestSync();
        settle(100);
        // addRun puts three records each of kinds 1, 2 and 3 plus one summary, 10 in all. All 10
        // remain because the server refused the upload.
        assertEquals(10, watch.workouts.size());
        MySharedPreferences.SetToken(token);
        watch.requestSync();
        await(() -> watch.workouts.isEmpty() && AppHost.texts(main).contains("Running"));
    }

    @Test
    public void aReadThatCannotBeParsedDoesNotStopLaterSyncs() throws Exception {
        Activity main = connected();
        // A record of a kind the app does not know.
        watch.workouts.add(new byte[]{0x0F, 1, 2, 3});
        watch.requestSync();
        settle(100);
        // The unreadable record is removed by hand, so the next sync holds only the run and has to
        // succeed.
        watch.workouts.clear();
        addRun();
        watch.requestSync();
        await(() -> watch.workouts.isEmpty() && AppHost.texts(main).contains("Running"));
    }

    // ------------------------------------------------------------------ helpers

    /** The app started with the log-in and watch a previous run left, connected to the watch. */
    private Activity connected() throws Exception {
        Activity main = AppHost.launch();
        ZeApplication.getInstance().reconnect();
        await(() -> WearableManager.getInstance().isAvailable());
        List<String> started = new ArrayList<>();
        Intent next;
        // Each call takes the next started service intent from the queue, so this loop empties it,
        // keeping the class names.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent() != null) started.add(next.getComponent().getClassName());
        }
        // Android creates each service the app started once.
        for (Class<? extends Service> service : List.of(SportService.class, WatchIndicationService.class)) {
            assertTrue(started.contains(service.getName()));
            // Created once each, as Android would, and kept so tearDown can destroy them.
            services.add(Robolectric.buildService(service).create());
        }
        settle();
        return main;
    }

    /** Connected, with the run synced from the watch and shown in the day's list. */
    private Activity synced() throws Exception {
        Activity main = connected();
        addRun();
        watch.requestSync();
        await(() -> watch.workouts.isEmpty() && AppHost.texts(main).contains("Running"));
        return main;
    }

    /** A 30-minute outdoor run of 5 km: a route of three points north-east, heart rate and pace. */
    private void addRun() {
        for (int i = 0; i < 3; i++) {
            // Three route points 600 s apart, each 0.01° further in both coordinates; the floats
            // are passed as their int bit patterns.
            watch.addWorkout(1, start + i * 600, Float.floatToIntBits(2.29f + i * 0.01f), Float.floatToIntBits(48.85f + i * 0.01f), 10, 35 + i);
            watch.addWorkout(2, start + i * 600, 130 + i * 10);
            watch.addWorkout(3, 330 - i * 10, start + i * 600);
        }
        // The summary spans start to start + 1800 s with 4200 steps, 5000 m and 310 kcal, the
        // values the list and detail show.
        watch.addWorkout(5, start, start + 1800, 4200, 5000, 310, 160, 360, 145, 171);
    }

    /** A 30-minute walk of 2 km at 13:00 without a route, with heart rate. */
    private void addWalk() {
        // 12 × 3600 s after 01:00 is 13:00 on the same day.
        long at = start + 12 * 3600;
        for (int i = 0; i < 3; i++) watch.addWorkout(2, at + i * 600, 100 + i * 5);
        watch.addWorkout(0, at, at + 1800, 2400, 2000, 120, 80, 105, 112);
    }

    @Subscribe
    public void onFitUpload(GoogleUploadEvent event) {
        fitUploads.incrementAndGet();
    }

    /** The phone has Play services: its app and the Play Store's, signed with the key the client library trusts. */
    private static void playServices() throws Exception {
        // Reads, by reflection, the first certificate held in a static array of the Play services
        // client library and gets its bytes.
        Field certs = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certs.setAccessible(true);
        Object google = ((Object[]) certs.get(null))[0];
        Method bytes = google.getClass().getSuperclass().getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        // Both packages are installed with that signature and the library's own version code, so
        // the library finds Play services present.
        for (String app : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{new Signature((byte[]) bytes.invoke(google))};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Taps the list's row and returns the detail screen it opens. */
    private View open(Activity main, int row, Class<? extends Fragment> screen) throws Exception {
        // Settling first lets the list lay out its rows; settling after the screen appears lets
        // the detail draw.
        settle();
        ((RecyclerView) main.findViewById(R.id.main_rv)).getChildAt(row).performClick();
        await(() -> screen.isInstance(main.getFragmentManager().findFragmentById(R.id.content_frame)));
        settle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** The route: a red line with the green start marker below and left of the red end marker. */
    private static void assertRouteDrawn(View map) {
        Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(b));
        int line = 0;
        long[] startAt = new long[3], endAt = new long[3];
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // Exact red pixels count as the route line. The two marker colours add up their
                // positions, so each marker's mean x and y can be taken.
                if (p == 0xFFFF0000) line++;
                long[] m = p == 0xFF43A047 ? startAt : p == 0xFFE53935 ? endAt : null;
                if (m != null) { m[0] += x; m[1] += y; m[2]++; }
            }
        }
        assertTrue("route line", line > 50);
        assertTrue("start and end markers", startAt[2] > 0 && endAt[2] > 0);
        // The means use integer division. Screen y grows downward, so being south means a larger
        // mean y.
        assertTrue("start west of end", startAt[0] / startAt[2] < endAt[0] / endAt[2]);
        assertTrue("start south of end", startAt[1] / startAt[2] > endAt[1] / endAt[2]);
    }

    /** The share chooser's image, as the media store keeps it, shows the route's red line. */
    private void assertRouteShared() throws Exception {
        Bitmap image = shared();
        int red = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int p = image.getPixel(x, y);
                // A loose red test is used, since the shared image may no longer hold the exact
                // line colour.
                if ((p >> 16 & 0xFF) > 200 && (p >> 8 & 0xFF) < 80 && (p & 0xFF) < 80) red++;
            }
        }
        assertTrue("route in the shared image", red > 50);
    }

    /** The image handed to the share chooser the app opened. */
    private Bitmap shared() throws Exception {
        Intent[] chooser = new Intent[1];
        // The one-element array lets the lambda keep the chooser intent. Each poll consumes one
        // started activity.
        await(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is read back through the content resolver, which opens the file MediaStoreHost
        // registered for that URI.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(image));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A press and release at (10, 10), 50 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private String day() {
        // start goes back to milliseconds and is formatted in the default time zone, as the server
        // paths expect.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(start * 1000));
    }

    /** Opens Settings, Advanced, Link and the given row's screen. */
    private Activity linkScreen(Activity main, int row) throws Exception {
        main.findViewById(R.id.tab_settings).performClick();
        settle();
        for (int id : new int[]{R.id.advanced_view, R.id.link_view, row}) {
            // Each row is looked up in the current content fragment's view after the previous
            // click has settled.
            main.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(id).performClick();
            settle();
        }
        return AppHost.follow(main);
    }

    private static String strava(String path, String token) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://www.strava.com" + path)
                .header("Authorization", "Bearer " + token).build()).execute()) {
            return r.body().string();
        }
    }

    /** The athlete's activities on Strava. */
    private static JSONArray activities(String token) {
        // Checked exceptions become AssertionError, so this can be called inside an await
        // condition.
        try {
            return new JSONArray(strava("/api/v3/athlete/activities", token));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String get(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://api.vendor.example" + path)
                .header("Authorization", "Bearer " + token).build()).execute()) {
            return r.body().string();
        }
    }

    /** Lets the app's pending work run for a moment. */
    private static void settle() {
        // Ten rounds of tick.
        settle(10);
    }

    private static void settle(int times) {
        AppHost.settle(times, WorkoutJobsTest::tick);
    }

    /** Runs the main looper (its clock kept with real time) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, WorkoutJobsTest::tick);
    }

    /** Runs the main looper with its clock 20 ms on. */
    private static void tick() {
        // Moves the main looper's clock 20 ms on and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The phone's media store as the share buttons use it: each inserted image is kept as a file. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Numbers the inserted images; the first insert gets id 1 and file media-1.
         */
        private int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri image = ContentUris.withAppendedId(uri, ++count);
            File file = new File(getContext().getCacheDir(), "media-" + count);
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            // Each open builds a new stream on the image's file in the cache directory. Checked
            // exceptions from opening are rethrown as IllegalStateException.
            resolver.registerOutputStreamSupplier(image, () -> stream(() -> new FileOutputStream(file)));
            resolver.registerInputStreamSupplier(image, () -> stream(() -> new FileInputStream(file)));
            return image;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        private static <T> T stream(Callable<T> open) {
            try {
                return open.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed without storing anything; delete does the same.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }
    }
}
