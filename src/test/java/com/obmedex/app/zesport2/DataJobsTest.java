package com.obmedex.app.zesport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmedex.app.zesport2.Utility.DataView;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.RecordGoalActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.client.json.ProfileInfo;
import com.obmedex.app.zesport2.fragment.AddSleepFragment;
import com.obmedex.app.zesport2.fragment.SleepDataFragment;
import com.obmedex.app.zesport2.fragment.SleepWeekFragment;
import com.obmedex.app.zesport2.service.WatchIndicationService;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.ralledex.ble.BleConnection;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.wearable.Device;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import standin.watch.SimWatch;

/** Activity, heart-rate and sleep data, from the start against the server stand-in and the simulated watch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataJobsTest {
    private static int accounts;
    private static ServiceController<WatchIndicationService> service;
    private SimWatch watch;
    private String token;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        watch = AppHost.watch();
        // The watch's goals (FB00 setting 3): 5000 steps, 300 kcal, 4000 m, 30 min, 480 min of sleep.
        watch.settings.put(3, ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(5000).putShort((short) 300).putInt(4000).putShort((short) 30).putShort((short) 480).array());
        token = AppHost.account("data" + (++accounts) + "-" + System.nanoTime() + "@example.com", "secret1");
        // As a log-in and pairing left them: the token, the profile (queryProfile's default) and the paired watch.
        MySharedPreferences.SetToken(token);
        ProfileInfo profile = new ProfileInfo();
        profile.gender = "MALE";
        profile.heightUnit = profile.weightUnit = "METRIC";
        profile.height = 175f;
        profile.weight = 75f;
        MySharedPreferences.SetProfile(profile.toString());
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        // WatchIndicationService prepares its find-phone alarm sound: the media player takes any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * The app as a paired user left it: the stored watch reconnected (what ZeApplication.onCreate starts with a stored
     * device) and WatchIndicationService running as the app started it; then the launcher.
     */
    private Activity startConnected() throws Exception {
        connect();
        return AppHost.launch();
    }

    private void connect() throws Exception {
        ZeApplication.getInstance().reconnect();
        await(() -> WearableManager.getInstance().isAvailable());
    }

    @After
    public void tearDown() {
        AppHost.drain();
        ZeApplication.getInstance().isOpenReconnect = false;
        BleConnection.getInstance().disconnect();
        idle();
        if (service != null) service.destroy();
        service = null;
    }

    @Test
    public void liveStepsOnTheDashboardAndTheGoalPopup() throws Exception {
        Activity main = startConnected();
        watch.walk(1234, 900, 50, 12);
        TextView steps = main.findViewById(R.id.step_value);
        await(() -> "1234".equals(steps.getText().toString()));
        watch.walk(5000, 3600, 200, 40);
        await(() -> "5000".equals(steps.getText().toString()));
        Activity popup = AppHost.follow(main);
        assertEquals(RecordGoalActivity.class, popup.getClass());
        assertTrue(AppHost.texts(popup).contains("5000\nsteps"));
    }

    @Test
    public void hourlyActivityReachesTheServerAndTheDayWeekAndMonthCharts() throws Exception {
        watch.addSteps(1200, at(0, 0), 600);
        watch.addSteps(800, at(0, 1), 300);
        Activity main = startConnected();
        await(() -> server("/v1/data/tracking/activities/hourly/STEPS/" + day(0)).contains("[1200,800,"));
        main.findViewById(R.id.step_view).performClick();
        idle();
        TextView total = main.findViewById(R.id.text_goal);
        await(() -> "2000".equals(total.getText().toString()));
        menu(main, R.menu.menu_data_fragment, R.id.Week_View);
        await(() -> "2000".equals(total.getText().toString()));
        menu(main, R.menu.menu_data_fragment, R.id.Month_View);
        await(() -> "2000".equals(total.getText().toString()));
    }

    /** A drag on the day chart that a parent view takes over ends in a cancel; the week chart then still draws. */
    @Test
    public void aCancelledDragOnTheDayChartLeavesTheWeekChartDrawable() throws Exception {
        watch.addSteps(1200, at(0, 0), 600);
        Activity main = startConnected();
        await(() -> server("/v1/data/tracking/activities/hourly/STEPS/" + day(0)).contains("[1200,"));
        main.findViewById(R.id.step_view).performClick();
        idle();
        await(() -> "1200".equals(text(main, R.id.text_goal)));
        DataView chart = main.findViewById(R.id.data_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The last of the day's 24 bars, where the day chart puts its centre.
        float x = (chart.getWidth() - 50 - 90) * 24 / 25 + 90;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL}) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
        }
        menu(main, R.menu.menu_data_fragment, R.id.Week_View);
        await(() -> "1200".equals(text(main, R.id.text_goal)));
        chart.draw(canvas);
    }

    @Test
    public void heartRateReachesTheServerTheChartAndTheDashboard() throws Exception {
        watch.addHeartRate(0, 72, at(0, 0) + 60);
        watch.addHeartRate(0, 95, at(0, 0) + 120);
        Activity main = startConnected();
        TextView last = main.findViewById(R.id.heart_rate_tv);
        await(() -> "95".equals(last.getText().toString()));
        assertTrue(server("/v1/data/tracking/activities/minute/AVGRATE/" + day(0)).contains("{\"minute\":2,\"value\":95}"));
        main.findViewById(R.id.heart_view).performClick();
        idle();
        await(() -> "95".equals(text(main, R.id.heart_top_tv)) && "72".equals(text(main, R.id.heart_bottom_tv)));
    }

    @Test
    public void theWatchesNightReachesTheServerTheNightAndTheWeek() throws Exception {
        night(watch);
        Activity main = startConnected();
        await(() -> server("/v1/data/sleep/" + day(0) + "/1d").contains("\"sleepDuration\":420"));
        TextView dashboard = main.findViewById(R.id.sleep_value);
        await(() -> "7.0".equals(dashboard.getText().toString()));
        main.findViewById(R.id.sleep_view).performClick();
        idle();
        await(() -> text(main, R.id.text_time).startsWith("7") && "23:00".equals(text(main, R.id.text_bed))
                && "07:00".equals(text(main, R.id.text_wake)));
        menu(main, R.menu.menu_sleep_fragment, R.id.Week_View);
        await(() -> screen(main) instanceof SleepWeekFragment && text(main, R.id.text_total).startsWith("8"));
    }

    @Test
    public void aNightEnteredByHandReachesTheServer() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.sleep_view).performClick();
        idle();
        main.findViewById(R.id.add_img).performClick();
        main.findViewById(R.id.add_sleep).performClick();
        idle();
        assertTrue(screen(main) instanceof AddSleepFragment);
        main.findViewById(R.id.text_save).performClick();
        await(() -> screen(main) instanceof SleepDataFragment);
        assertEquals("add sleep success", ShadowToast.getTextOfLatestToast());
        assertTrue(server("/v1/data/sleep/" + day(0) + "/1d").contains("\"deepDuration\":540"));
        await(() -> text(main, R.id.text_time).startsWith("9"));
    }

    @Test
    public void theShareCardShowsTheDaysFigures() throws Exception {
        Activity main = startConnected();
        watch.walk(4321, 3000, 150, 25);
        await(() -> "4321".equals(text(main, R.id.step_value)));
        main.findViewById(R.id.btn_share).performClick();
        idle();
        assertEquals(Arrays.asList("4321", "3.00", "150"), Arrays.asList(text(main, R.id.step_tv), text(main, R.id.dis_tv), text(main, R.id.cal_tv)));
        // The card goes to the phone's pictures (MediaStore) and on to the app the user picks.
        main.findViewById(R.id.btn_next).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void theDashboardShowsTheServersBanners() throws Exception {
        AppHost.server().addBanner("spring", new byte[]{1}, "https://shop.vendor.example/spring", true);
        Activity main = AppHost.launch();
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        await(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        assertEquals("https://shop.vendor.example/spring", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void uploadsThatFailedAreSentAgainWhenTheNetworkReturns() throws Exception {
        watch.addSteps(700, at(0, 0), 120);
        watch.addHeartRate(0, 64, at(0, 0));
        night(watch);
        // No network: the server's name resolves nowhere (the host set as the server picker sets it).
        MySharedPreferences.setServerHost("offline.vendor.example");
        RetrofitClient.clearRequest();
        connect();
        await(() -> !BaseSp.getString(BaseSp.HISTROY_STEP).isEmpty() && !BaseSp.getString(BaseSp.HISTROY_HEART).isEmpty()
                && !BaseSp.getString(BaseSp.HISTROY_SLEEP).isEmpty());
        String queued = queued();
        // A network comes up while the server is still out of reach: each upload stays queued once.
        networkReturns();
        await(() -> queued.equals(queued()));
        AppHost.drain();
        assertEquals(queued, queued());
        MySharedPreferences.setServerHost(RuntimeEnvironment.getApplication().getString(R.string.pro_host));
        RetrofitClient.clearRequest();
        // The watch's next hour goes up at once; the queued uploads still wait for the network.
        watch.addSteps(300, at(0, 1), 60);
        watch.addHeartRate(0, 70, at(0, 1));
        PhoneSettingsProperty.getInstance().openSync(false);
        await(() -> server("/v1/data/tracking/activities/hourly/STEPS/" + day(0)).contains(",300,")
                && server("/v1/data/tracking/activities/minute/AVGRATE/" + day(0)).contains("\"value\":70"));
        AppHost.drain();
        assertEquals(queued, queued());
        networkReturns();
        await(() -> server("/v1/data/tracking/activities/hourly/STEPS/" + day(0)).contains("[700,")
                && server("/v1/data/tracking/activities/minute/AVGRATE/" + day(0)).contains("\"value\":64")
                && server("/v1/data/sleep/" + day(0) + "/1d").contains("\"sleepDuration\":420"));
    }

    /** Week and month figures are weighed against the goal of their own kind, over the days shown. */
    @Test
    public void weekAndMonthPercentagesUseTheGoalOfTheirKind() throws Exception {
        watch.addSteps(1000, at(0, 0), 900);
        Activity main = startConnected();
        await(() -> server("/v1/data/tracking/activities/hourly/DURATION/" + day(0)).contains("[900,"));
        main.findViewById(R.id.activity_view).performClick();
        idle();
        menu(main, R.menu.menu_data_fragment, R.id.Week_View);
        // 15 active minutes against 7 days of a 30-minute goal.
        await(() -> "7.1%".equals(text(main, R.id.text_per)));
        menu(main, R.menu.menu_data_fragment, R.id.Month_View);
        int days = new JSONArray(server("/v1/data/tracking/activities/daily/DURATION/"
                + LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth()) + "/1m")).length();
        String month = String.format(Locale.US, "%.01f%%", 15 * 100f / (30 * days));
        await(() -> month.equals(text(main, R.id.text_per)));
    }

    /** The week and month running now are asked again on each visit: figures that came meanwhile show. */
    @Test
    public void theRunningWeekAndMonthShowFiguresThatCameSinceTheLastVisit() throws Exception {
        watch.addSteps(1000, at(0, 0), 600);
        Activity main = startConnected();
        await(() -> server("/v1/data/tracking/activities/hourly/STEPS/" + day(0)).contains("[1000,"));
        main.findViewById(R.id.step_view).performClick();
        idle();
        menu(main, R.menu.menu_data_fragment, R.id.Week_View);
        await(() -> "1000".equals(text(main, R.id.text_goal)));
        menu(main, R.menu.menu_data_fragment, R.id.Month_View);
        await(() -> "1000".equals(text(main, R.id.text_goal)));
        main.findViewById(R.id.btn_back).performClick();
        idle();
        // The user pulls once the dashboard has loaded: a list that lands mid-pull ends it (freshSports).
        AppHost.drain();
        watch.addSteps(500, at(0, 0) + 3600, 300);
        // The user pulls the dashboard down: the watch is asked to sync.
        ((SmartRefreshLayout) main.findViewById(R.id.swipe_container)).autoRefresh();
        // Time passes on the phone meanwhile: the pull's animation, then the watch link's queue (whose timeouts it keeps).
        AppHost.await(() -> server("/v1/data/tracking/activities/hourly/STEPS/" + day(0)).contains("[1000,500,"), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
        });
        main.findViewById(R.id.step_view).performClick();
        idle();
        menu(main, R.menu.menu_data_fragment, R.id.Week_View);
        await(() -> "1500".equals(text(main, R.id.text_goal)));
        menu(main, R.menu.menu_data_fragment, R.id.Month_View);
        await(() -> "1500".equals(text(main, R.id.text_goal)));
    }

    /** A Sunday's week is the Monday-to-Sunday week it ends, as its title says. */
    @Test
    public void theWeekOfASundayHoldsThatSundaysNight() throws Exception {
        int back = LocalDate.now().getDayOfWeek().getValue();
        watch.addSleep(3, at(-back - 1, 23));
        watch.addSleep(2, at(-back - 1, 23) + 1800);
        watch.addSleep(4, at(-back, 7));
        Activity main = startConnected();
        await(() -> server("/v1/data/sleep/" + day(-back) + "/1d").contains("\"deepDuration\":450"));
        main.findViewById(R.id.sleep_view).performClick();
        idle();
        for (int i = 0; i < back; i++) main.findViewById(R.id.btn_pre).performClick();
        menu(main, R.menu.menu_sleep_fragment, R.id.Week_View);
        await(() -> text(main, R.id.text_total).startsWith("8"));
    }

    /** Today's chart takes the watch's live total: the steps the server has not yet got go to the current hour. */
    @Test
    public void todaysChartAddsTheLiveStepsTheServerHasNotYetGot() throws Exception {
        watch.addSteps(2000, at(0, 0), 600);
        Activity main = startConnected();
        await(() -> server("/v1/data/tracking/activities/hourly/STEPS/" + day(0)).contains("[2000,"));
        watch.walk(2600, 1800, 80, 14);
        await(() -> "2600".equals(text(main, R.id.step_value)));
        main.findViewById(R.id.step_view).performClick();
        idle();
        await(() -> "2600".equals(text(main, R.id.text_goal)));
    }

    /** A past day (the watch is live for today only) shows the server's sums; a day without records shows placeholders. */
    @Test
    public void pastDaysShowTheServersSumsOrPlaceholders() throws Exception {
        watch.addSteps(3000, at(-1, 9), 1200);
        Activity main = startConnected();
        await(() -> server("/v1/data/tracking/activities/hourly/STEPS/" + day(-1)).contains("3000"));
        main.findViewById(R.id.btn_pre).performClick();
        await(() -> "3000".equals(text(main, R.id.step_value)) && "20".equals(text(main, R.id.activity_value))
                && Arrays.asList("--", "0.0").equals(Arrays.asList(text(main, R.id.heart_rate_tv), text(main, R.id.sleep_value))));
        main.findViewById(R.id.heart_view).performClick();
        idle();
        await(() -> "0".equals(text(main, R.id.heart_top_tv)) && "0".equals(text(main, R.id.heart_bottom_tv)));
    }

    /** A night on the watch: in bed at 23:00, light, deep, light, awake, up at 07:00 (7 h asleep, 8 h in all). */
    static void night(SimWatch watch) {
        watch.addSleep(3, at(-1, 23));
        watch.addSleep(1, at(-1, 23) + 1800);
        watch.addSleep(2, at(0, 1));
        watch.addSleep(1, at(0, 5));
        watch.addSleep(0, at(0, 6) + 1800);
        watch.addSleep(4, at(0, 7));
    }

    /** Unix seconds of an hour of a day (0 today, -1 yesterday), local time. */
    static long at(int day, int hour) {
        return LocalDate.now().plusDays(day).atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    static String day(int day) {
        return LocalDate.now().plusDays(day).toString();
    }

    private static String queued() {
        return BaseSp.getString(BaseSp.HISTROY_STEP) + BaseSp.getString(BaseSp.HISTROY_HEART) + BaseSp.getString(BaseSp.HISTROY_SLEEP);
    }

    private static void networkReturns() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /** What the server stand-in holds for this account at a path. */
    String server(String path) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().header("Authorization", "Bearer " + token)
                .url("https://" + RuntimeEnvironment.getApplication().getString(R.string.pro_host) + path).build()).execute()) {
            return r.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Fragment screen(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String text(Activity main, int id) {
        TextView view = main.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Taps the button that shows the screen's popup menu, then an item of it. */
    static void menu(Activity main, int menu, int item) {
        main.findViewById(R.id.btn_share).performClick();
        PopupMenu popup = new PopupMenu(main, main.findViewById(R.id.btn_share));
        popup.inflate(menu);
        ((PopupMenu.OnMenuItemClickListener) screen(main)).onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /**
     * Runs the main looper task by task; a service the app started is created right after the task that started it,
     * as Android does (WatchIndicationService, once per app).
     */
    static void idle() {
        while (true) {
            service = AppHost.startWatchService(service);
            if (shadowOf(Looper.getMainLooper()).isIdle()) return;
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    static void await(BooleanSupplier done) {
        AppHost.await(done, DataJobsTest::idle);
    }
}
