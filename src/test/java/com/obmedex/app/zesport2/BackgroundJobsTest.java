/*
 * Robolectric tests of the app's background services and start-up prompts, each run against a
 * newly made server account and a paired watch from AppHost. A custom runner adds an interceptor
 * that turns System.exit into an IllegalStateException, so a test can check the exit status while
 * the JVM keeps running. setUp resets static app state, signs in and replaces RxJava's io
 * scheduler: periodic work goes to the TestScheduler `hours` that tests move by hand, and
 * zero-delay work runs inline. tearDown drains pending work, turns Bluetooth off, unregisters the
 * app's connection and restores RxJava's plugins. Tests run services by building them from the
 * intents the app started or by invoking onHandleWork reflectively. They then inspect queued jobs,
 * notifications, dialogs, toasts and the bytes the watch received.
 */
package com.obmedex.app.zesport2;

import static com.obmedex.app.zesport2.AppHost.await;
import static com.obmedex.app.zesport2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.app.JobIntentService;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.WeatherInfo;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.fragment.CommunityFragment;
import com.obmedex.app.zesport2.service.CalendarRemindService;
import com.obmedex.app.zesport2.service.PreloadService;
import com.obmedex.app.zesport2.service.RefreshService;
import com.obmedex.app.zesport2.service.ZeForegroundService;
import com.obmedex.app.zesport2.weather.WeatherHelper;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.notification.WearableNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import standin.watch.SimWatch;

/**
 * The background services and the app-level prompts, from the start against the server stand-in and the simulated
 * watch. ZeApplication runs instrumented here, so that its System.exit can be answered (see Host); it then reads
 * Robolectric's clock, so its start time lies far back.
 */
@RunWith(BackgroundJobsTest.Host.class)
@Config(instrumentedPackages = "com.obmedex.app.zesport2.ZeApplication")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundJobsTest {
    /**
     * Counts accounts across tests in this JVM; combined with System.nanoTime it keeps each test's
     * sign-up e-mail distinct.
     */
    private static int accounts;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual clock for periodic io work; it moves only when a test calls triggerActions or
     * advanceTimeBy.
     */
    private final TestScheduler hours = new TestScheduler();
    private SimWatch watch;

    /** Robolectric's runner, with System.exit answered by Exit. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Keeps every interceptor Robolectric already installs and appends Exit, so only
            // System.exit changes behaviour.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new Exit());
            return all;
        }
    }

    /** ZeApplication.stop() ends with System.exit: here it throws, so nothing after it runs, and the JVM lives on. */
    public static class Exit extends Interceptor {
        public Exit() {
            // Targets every call to System.exit in instrumented classes, which here include
            // ZeApplication per @Config.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Reflective path: the int status is params[0], and exit throws before the null return
            // can be reached.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Invokedynamic path: binds the call site to Exit.exit, whose (int)void signature
            // matches System.exit's, so both paths throw the same message.
            return MethodHandles.lookup().findStatic(Exit.class, "exit", type);
        }

        public static void exit(int status) {
            // The message carries the status, e.g. "System.exit(0)", which the stop-action test
            // compares exactly.
            throw new IllegalStateException("System.exit(" + status + ")");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh start of the app's process: no screen started yet, no work queued.
        Field started = ZeApplication.class.getDeclaredField("activityCounter");
        // activityCounter is static, so without this a count from an earlier test's screens would
        // carry into this one.
        started.setAccessible(true);
        started.setInt(null, 0);
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        AppHost.server();
        watch = AppHost.watch();
        // A fresh account per test means the server-side token and data start empty.
        MySharedPreferences.SetToken(AppHost.account("bg" + (++accounts) + "-" + System.nanoTime() + "@example.com", "secret1"));
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        // Periodic work on the io scheduler runs on a clock the test moves. The watch library subscribes on io to a
        // write's result just before writing: that subscription is made at once, so a quick answer can't pass it by.
        Scheduler io = Schedulers.io();
        // The handler's argument is ignored; each request for io yields this wrapper around the
        // real io scheduler captured just above.
        RxJavaPlugins.setIoSchedulerHandler(s -> new Scheduler() {
            @Override
            public Worker createWorker() {
                // Workers and their scheduling stay on the real io threads; only direct scheduling
                // is changed.
                return io.createWorker();
            }

            @Override
            public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
                // Only delayed direct tasks go to real io; a zero or negative delay runs
                // synchronously on the caller's thread.
                if (delay > 0) return io.scheduleDirect(run, delay, unit);
                run.run();
                // The task has already finished, so the handle returned is already disposed.
                return Disposables.disposed();
            }

            @Override
            public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
                // Periodic tasks, such as the app's three-hourly refresh, fire only when the test
                // moves `hours`.
                return hours.schedulePeriodicallyDirect(run, initialDelay, period, unit);
            }
        });
    }

    @After
    public void tearDown() {
        // Pending work is finished first, so nothing still queued runs against the state torn down
        // below.
        AppHost.drain();
        // The process ends with the test: Bluetooth off ends the link to this test's watch, and this app instance no
        // longer hears the watch library's (process-wide) connection, so the next test's app and watch start alone.
        bluetoothOff();
        ZeApplication.getInstance().unRegisterConnection();
        // Removes the io handler set in setUp, so the next test builds its own wrapper with a new
        // `hours`.
        RxJavaPlugins.reset();
    }

    @Test
    public void foregroundNotificationReopensTheAppAndItsStopActionEndsTheAppsWork() throws Exception {
        // The app must be running before its foreground service can be found among the started
        // intents.
        Activity main = AppHost.launch();
        ServiceController<ZeForegroundService> service = started(ZeForegroundService.class);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // Only the text extra is checked, compared through toString because extras hold a
        // CharSequence.
        assertEquals("Running", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        n.contentIntent.send();
        // Sending the content intent starts MainActivity again from the running screen.
        assertEquals(MainActivity.class, AppHost.follow(main).getClass());

        assertEquals("Stop", n.actions[0].title.toString());
        n.actions[0].actionIntent.send();
        // The stop action delivers its work as another service start; the last started intent is
        // the one it just sent.
        List<Intent> starts = shadowOf(app).getAllStartedServices();
        try {
            // startId 2 follows the startId 1 that started() used for the first command.
            service.withIntent(starts.get(starts.size() - 1)).startCommand(0, 2);
            fail("the stop action left the app running");
        } catch (IllegalStateException e) {
            assertEquals("System.exit(0)", e.getMessage());
        }
        // Reaching this line needs the catch above, so the exit path finished the screen before
        // System.exit threw.
        assertTrue(main.isFinishing());
        List<String> stopped = new ArrayList<>();
        // Drains Robolectric's queue of stopped-service intents, keeping each component's short
        // name such as ".service.ZeForegroundService".
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getShortClassName());
        assertTrue(stopped.toString(), stopped.containsAll(Arrays.asList(".service.ZeForegroundService", ".service.WatchIndicationService")));
    }

    @Test
    public void threeHourlyRefreshSendsTimeAndSecondCityRefreshesWeatherAndTokenAndQueuesTheRest() throws Exception {
        List<String> weather = new ArrayList<>();
        // Both callbacks append, so the list becomes non-empty on either a forecast or a failure.
        WeatherHelper.INSTANCE.registerListener(new WeatherHelper.WeatherUpdateListener() {
            @Override
            public void onWeatherUpdate(String city, List<? extends WeatherInfo> days) {
                weather.add(city);
            }

            @Override
            public void onRefreshWeatherFail() {
                weather.add("failed");
            }
        });
        // Granting fine location plus an enabled GPS provider with a last-known fix lets the app
        // read the phone's place without a live fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates are the ones the later assertion expects to be named "Geneva" on the
        // watch.
        here.setLatitude(46.2);
        here.setLongitude(6.15);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Kept to prove later that the refresh replaced the token with a new one.
        String token = MySharedPreferences.GetToken();
        connect();
        // Runs the periodic tasks due at the scheduler's current time, before any time has passed.
        hours.triggerActions();
        assertTrue(queued().contains("RefreshService"));

        Thread.sleep(1000); // the server's tokens tell seconds apart
        work(RefreshService.class);
        // The weather was asked for at the phone's place (its listeners hear the forecast or the failure); the token
        // was refreshed.
        await(() -> !weather.isEmpty() && !token.equals(MySharedPreferences.GetToken()));
        // Reads four little-endian bytes as an unsigned int; masking with 0xFFFFFFFFL stops values
        // above 2^31 from turning negative.
        long time = ByteBuffer.wrap(watch.phone.get(0x02)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        // A 60-second tolerance allows for the run time between the send and this check.
        assertTrue(Math.abs(Instant.now().getEpochSecond() - time) < 60);
        // The city name is read from its length byte at offset 4, through text().
        assertEquals("Geneva", text(watch.phone.get(0x11), 4));
        assertTrue(queued().containsAll(Arrays.asList("CalendarRemindService", "FirmwareService")));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld()); // the EPO run has asked the watch
    }

    @Test
    public void refreshComesEveryThreeHoursOnlyWhileConnected() throws Exception {
        connect();
        hours.triggerActions();
        // The first trigger at time zero already queues the refresh.
        assertTrue(queued().contains("RefreshService"));
        // Clearing pending jobs lets the next checks see only what each later tick queues.
        jobs().cancelAll();
        // At 179 minutes the period has not passed; one more minute reaches 180, the three-hour
        // mark.
        hours.advanceTimeBy(179, TimeUnit.MINUTES);
        assertFalse(queued().contains("RefreshService"));
        hours.advanceTimeBy(1, TimeUnit.MINUTES);
        assertTrue(queued().contains("RefreshService"));

        jobs().cancelAll();
        // Once disconnected, a full further period passes and nothing is queued.
        bluetoothOff();
        hours.advanceTimeBy(3, TimeUnit.HOURS);
        assertFalse(queued().contains("RefreshService"));
    }

    @Test
    public void calendarsComingEventsWithRepeatsExpandedEarliestTwentyReachTheWatch() throws Exception {
        // Registers CalendarRows under the calendar authority, so the app's calendar queries reach
        // it.
        CalendarRows calendar = Robolectric.setupContentProvider(CalendarRows.class, CalendarContract.AUTHORITY);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        // Times, traced: Standup repeats daily from three days ago at 09:00, Dentist is at +2
        // days, and Past is at -2 days, so Past has no coming occurrence.
        day.add(Calendar.DATE, -3);
        calendar.event(1, "Standup", day.getTimeInMillis(), "FREQ=DAILY;INTERVAL=1");
        // Event 1 gets a reminder 10 minutes early, which is why the earliest time checked ends in
        // 08:50.
        calendar.reminders.add(new Object[]{1L, 10});
        day.add(Calendar.DATE, 5);
        calendar.event(2, "Dentist", day.getTimeInMillis(), null);
        day.add(Calendar.DATE, -4);
        calendar.event(3, "Past", day.getTimeInMillis(), null);
        connect();

        work(CalendarRemindService.class);
        await(() -> watch.phone.containsKey(0x08));
        byte[] held = watch.phone.get(0x08);
        // The byte at offset 2 holds the count of events sent, here 20.
        assertEquals(20, held[2]);
        List<String> titles = new ArrayList<>(), times = new ArrayList<>();
        // Each record is walked in two steps: the body adds 19 plus the title's length to reach
        // the byte after the title, then the loop's update skips one more length-prefixed field.
        for (int at = 3; at < held.length; at += 1 + (held[at] & 0xFF)) {
            times.add(HexFormat.of().formatHex(held, at + 12, at + 18)); // reminder time, BCD yyyyMMddHHmm
            titles.add(text(held, at + 18));
            at += 19 + (held[at + 18] & 0xFF);
        }
        assertEquals(19, Collections.frequency(titles, "Standup")); // the 20th repeat is later than the rest
        assertEquals(1, Collections.frequency(titles, "Dentist"));
        List<String> sorted = new ArrayList<>(times);
        Collections.sort(sorted);
        // The reminder times must already arrive in ascending order; BCD hex text sorts the same
        // way as the times.
        assertEquals(sorted, times);
        assertTrue(times.get(0).endsWith("0850"));
    }

    @Test
    public void mapProviderCheckChoosesGoogleWhenItsGeocoderAnswers() throws Exception {
        AppHost.launch();
        // Starts from the opposite setting, so the check must actively clear it.
        MySharedPreferences.SetIsChina(true);
        assertTrue(queued().contains("PreloadService"));
        work(PreloadService.class);
        // Waits until PreloadService reports that its location check has run, before reading the
        // result.
        await(PreloadService.Companion::isCheckLocation);
        assertFalse(MySharedPreferences.GetIsChina());
    }

    @Test
    public void notificationAccessPromptOpensTheSystemSettingsOnlyWhileAccessIsOff() throws Exception {
        Activity main = AppHost.launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.notificationlistener_prompt_content), message(prompt));
        // button1 is the positive button of the AlertDialog.
        tap(prompt, android.R.id.button1);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        main.finish();
        ShadowDialog.reset();
        // Listing the app's listener component as enabled is what the app reads as access being
        // on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(app, WearableNotification.class).flattenToString());
        AppHost.launch();
        // With access on, a new launch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingPromptAfterADayOfUseOpensTheStore() throws Exception {
        // 25 hours is past a day; the other rating test uses 23 to stay under it.
        usedSince(25);
        AppHost.launch();
        // The prompt appears after a delay, so the main looper is run 5 seconds ahead.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.enjoying_zesport2), message(asked));
        tap(asked, android.R.id.button1);
        // The first tap answers the enjoyment question; the second accepts the rating dialog that
        // follows.
        tap(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertEquals("market://details?id=com.obmedex.app.zesport2", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(MySharedPreferences.isRating());
    }

    @Test
    public void ratingPromptWaitsADayOfUseAndADayAfterARefusal() throws Exception {
        usedSince(23);
        AppHost.launch();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // At 23 hours some other dialog may be showing, but not the enjoyment question.
        assertFalse(message(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.enjoying_zesport2)));

        usedSince(25);
        AppHost.launch();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // button2 is the negative button.
        tap(ShadowDialog.getLatestDialog(), android.R.id.button2); // not enjoying it
        assertEquals(app.getString(R.string.rating_feedback), message(ShadowDialog.getLatestDialog()));
        tap(ShadowDialog.getLatestDialog(), android.R.id.button2); // nor rating it
        // Cleared so the relaunch's check sees only dialogs made after the refusal.
        ShadowDialog.reset();
        AppHost.launch();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(message(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.enjoying_zesport2)));
        assertFalse(MySharedPreferences.isRating());
    }

    @Test
    public void doubleBackExitsButTwoPressesMoreThanTwoSecondsApartDoNot() throws Exception {
        Activity main = AppHost.launch();
        back(main);
        assertEquals(app.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        // 2100 ms exceeds the two-second window, so the next press starts over with a toast.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        back(main);
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        // This press falls within the window of the previous one, so the screen finishes.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void communityTabShowsTheCommunityPageSignedInWithTheToken() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.tab_notifications).performClick();
        idle();
        String url = shadowOf(CommunityFragment.webView).getLastLoadedUrl();
        // The page address is the configured base, then the current token, then "&id=1".
        assertEquals(app.getString(R.string.pro_community) + "token=" + MySharedPreferences.GetToken() + "&id=1", url);
    }

    /** The phone's calendar provider: one calendar, the events and reminders a test gives. */
    public static class CalendarRows extends ContentProvider {
        /**
         * Rows are kept in the column order of their projection; for reminders that is event_id
         * then minutes.
         */
        final List<Object[]> events = new ArrayList<>(), reminders = new ArrayList<>();

        void event(long id, String title, long start, String rrule) {
            // Row layout: calendar 1, the id, the title, an empty location, the start, an end one
            // hour later (3,600,000 ms), a description and the repeat rule or null.
            events.add(new Object[]{1L, id, title, "", start, start + 3600_000L, title + " notes", rrule});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The first path segment picks the table: calendars, events, or anything else as
            // reminders.
            String table = uri.getPathSegments().get(0);
            if (table.equals("calendars")) {
                MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
                // A single calendar with id 1, which every event row refers to.
                rows.addRow(new Object[]{1L});
                return rows;
            }
            boolean events = table.equals("events");
            MatrixCursor rows = new MatrixCursor(events
                    ? new String[]{"calendar_id", "_id", "title", "eventLocation", "dtstart", "dtend", "description", "rrule"}
                    : new String[]{"event_id", "minutes"});
            // Needs at least one selection argument; its text is matched against the row's first
            // column, which is calendar_id for events and event_id for reminders.
            for (Object[] row : events ? this.events : reminders) if (String.valueOf(row[0]).equals(args[0])) rows.addRow(row);
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the app as a paired user left it and lets it reconnect to the watch. */
    private static void connect() throws Exception {
        AppHost.launch();
        // Reconnection is started by hand here, then waited for until the watch manager reports it
        // usable.
        ZeApplication.getInstance().reconnect();
        await(() -> WearableManager.getInstance().isAvailable());
        idle();
    }

    private void bluetoothOff() {
        // The same broadcast Android sends when the adapter turns off, so the app's receiver
        // reacts as it would on a phone.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
    }

    /** The service the app started with this class, created and started as Android would. */
    private <T extends android.app.Service> ServiceController<T> started(Class<T> type) {
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            // Matches on the full class name; the service is created and given startId 1 with the
            // very intent the app used.
            if (i.getComponent().getClassName().equals(type.getName())) return Robolectric.buildService(type, i).create().startCommand(0, 1);
        }
        // Fails the test when the app never started that service.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private JobScheduler jobs() {
        return app.getSystemService(JobScheduler.class);
    }

    /** The services whose work the app has queued. */
    private List<String> queued() {
        List<String> names = new ArrayList<>();
        // Turns ".service.RefreshService" into "RefreshService".
        for (JobInfo job : jobs().getAllPendingJobs()) names.add(job.getService().getShortClassName().replace(".service.", ""));
        return names;
    }

    /** Runs the work the app queued for this service, which Robolectric only records. */
    private static void work(Class<? extends JobIntentService> type) throws Exception {
        // Robolectric records enqueued work without running it, so the service is created here and
        // its handler is called directly on this thread.
        JobIntentService service = Robolectric.buildService(type).create().get();
        Method onHandleWork = type.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // The handler gets an empty Intent, so work that depends on extras runs with none.
        onHandleWork.invoke(service, new Intent());
    }

    /** The app was first opened this many hours ago. */
    private void usedSince(int hours) {
        // Writes straight into the app's preference file; for 25 hours the stored time is
        // 90,000,000 ms before now.
        app.getSharedPreferences("MySharedPreferences", 0).edit()
                .putLong("firstOpenTime", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours)).commit();
    }

    private static void back(Activity screen) {
        // A full back press is a down then an up, and the app handles them as one press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String message(Dialog dialog) {
        // Reads the dialog's standard message view; it assumes the dialog has one.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void tap(Dialog dialog, int button) {
        // Idling after the click lets any dialog or activity the click opens appear before the
        // next check.
        dialog.findViewById(button).performClick();
        idle();
    }

    /** A text the watch holds: a length byte, then UTF-16LE. */
    private static String text(byte[] data, int lengthAt) {
        // The length byte is read unsigned and counts bytes, not characters: "Geneva" has length
        // 12.
        return new String(data, lengthAt + 1, data[lengthAt] & 0xFF, StandardCharsets.UTF_16LE);
    }

}
