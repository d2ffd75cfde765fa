package com.obmedex.app.zesport2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.service.WatchIndicationService;
import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindType;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.wearable.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.watch.SimWatch;

/** Settings pushed to the watch, each from the start: logged in, the watch connected, then the screens as tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
    private SimWatch watch;
    private MainActivity main;
    private String token;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // The find-phone alarm WatchIndicationService loads is a sound this host can't decode.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        watch = AppHost.watch();
        token = AppHost.account("settings@example.com", "secret1");
        MySharedPreferences.SetToken(token);
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        main = (MainActivity) AppHost.launch();
        // The application started before this log-in was stored; its reconnect runs as at a start with one.
        ZeApplication.getInstance().reconnect();
        waitFor(() -> WearableManager.getInstance().isAvailable());
    }

    /** The watch leaves, so the next test's app connects afresh (the BLE singletons outlive a test). */
    @After
    public void tearDown() throws Exception {
        ZeApplication.getInstance().isOpenReconnect = false;
        watch.leave();
        waitFor(() -> !WearableManager.getInstance().isAvailable());
    }

    @Test
    public void goalsGoToServerAndWatch() throws Exception {
        watch.settings.put(3, bytes(new TargetPayload(8000, 300, 5000, 30, 480)));
        tap(R.id.tab_settings, R.id.goals_view);
        assertTrue(texts().containsAll(Arrays.asList("8000", "5", "300", "30", "8")));
        tap(R.id.step_view);
        ((NumberPicker) main.findViewById(R.id.step_picker)).setValue(11);
        tap(R.id.btn_ok, R.id.btn_save);
        waitFor(() -> main.getString(R.string.goal_save).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> watch.settings.get(3)[0] == (byte) 12000);
        TargetPayload held = new TargetPayload().read(new ByteArrayReader(watch.settings.get(3)));
        assertEquals(Arrays.asList(12000, 300, 5000, 30, 480),
                Arrays.asList(held.stepTarget, held.calTarget, held.distanceTarget, held.durationTarget, held.sleepTarget));
        JSONObject goal = get("/v1/data/challenges/goal/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(12000, goal.getInt("steps"));
        tap(R.id.btn_back, R.id.goals_view);
        assertTrue(texts().contains("12000"));
    }

    @Test
    public void reminderMadeOnThePhoneAndReadBackFromTheWatch() throws Exception {
        tap(R.id.tab_reminders);
        GridView types = main.findViewById(R.id.reminder_type);
        types.performItemClick(types.getChildAt(2), 2, 0);
        idle();
        tap(R.id.btn_mon, R.id.btn_wed, R.id.shoke, R.id.btn_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(R.id.text_save);
        System.out.println("REMINDERS " + texts());
        waitFor(() -> watch.reminders.containsKey(0));
        ReminderPayload held = new ReminderPayload().read(new ByteArrayReader(watch.reminders.get(0)));
        System.out.println("HELD " + held.action + " " + held.time + " " + held.repeat + " " + held.mode + " " + held.type);
        // One set on the watch itself comes back when the app reads the watch's reminders at connect.
        watch.reminders.put(1, bytes(new ReminderPayload(1, ERemindAction.fromValue(1), null, 22 * 60, 0x7F, 0,
                ERemindMode.fromValue(0), ERemindType.fromValue(5))).clone());
        startWatchService();
        waitFor(() -> MySharedPreferences.getReminderList().size() == 2);
        idle();
        System.out.println("REMINDERS " + texts());
    }

    @Test
    public void heartRateLimitsAndTracking() throws Exception {
        watch.settings.put(6, new byte[]{1, 30, 0});
        watch.settings.put(7, new byte[]{1, (byte) 180, 60});
        tap(R.id.tab_settings, R.id.heart_view);
        System.out.println("HEART " + texts());
        tap(R.id.heart_high_view, R.id.downview, R.id.downview);
        System.out.println("HEART " + texts());
        tap(R.id.btn_save);
        waitFor(() -> watch.settings.get(7)[1] == (byte) 170);
        idle();
        System.out.println("HEART " + texts());
        tap(R.id.track_every_view);
        System.out.println("TRACK " + texts());
        NumberPicker picker = main.findViewById(R.id.picker);
        System.out.println("PICKER h=" + picker.getHeight());
        shadowOf(picker).getOnValueChangeListener();
        if (picker.getHeight() > 0) picker.scrollBy(0, -picker.getHeight() / 3);
        System.out.println("TRACK " + texts() + " " + picker.getValue());
    }

    @Test
    public void watchFaceAndSound() throws Exception {
        watch.settings.put(9, new byte[]{2});
        tap(R.id.tab_settings, R.id.watch_view);
        GridView faces = main.findViewById(R.id.gridView);
        System.out.println("FACES " + faces.getChildCount() + " " + icon(faces.getChildAt(1).findViewById(R.id.img_watch_bg)));
        faces.performItemClick(faces.getChildAt(3), 3, 0);
        tap(R.id.text_set);
        waitFor(() -> watch.settings.get(9)[0] == 4);
        watch.settings.put(0x0B, new byte[]{1});
        tap(R.id.advanced_view, R.id.sound_view);
        System.out.println("SOUND " + icon(main.findViewById(R.id.ringtone_img)) + " " + icon(main.findViewById(R.id.vibration_img)));
        tap(R.id.vibration_img);
        waitFor(() -> watch.settings.get(0x0B)[0] == 0);
    }

    @Test
    public void antiLoss() throws Exception {
        Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
                main.getPackageName() + "/com.ralledex.wearable.notification.WearableNotification");
        tap(R.id.tab_settings, R.id.notifications_view);
        RecyclerView rows = main.findViewById(R.id.list_notifications);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.img_switch).performClick();
        waitFor(() -> watch.phone.containsKey(0x15) && watch.phone.get(0x15)[0] == 1);
    }

    @Test
    public void weatherForTheChosenCityAndHomeZone() throws Exception {
        MySharedPreferences.SetAutomatically(false);
        tap(R.id.tab_settings, R.id.advanced_view, R.id.weather_view);
        AutoCompleteTextView city = main.findViewById(R.id.edit_city);
        // The window has focus, as on a phone, and the user taps into the field and types.
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        city.requestFocus();
        city.setText("Gene");
        Thread.sleep(2000); idle();
        System.out.println("WEATHER " + city.hasFocus() + " " + city.hasWindowFocus() + " " + city.getAdapter().getCount() + " " + city.isPopupShowing());
        waitFor(() -> city.isPopupShowing());
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        System.out.println("SUGG " + suggestions.getCount() + " " + suggestions.getChildCount());
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        idle();
        System.out.println("WEATHER text=" + city.getText());
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://weather.vendor.example/v1/weather?q=Geneva%2C%20Switzerland&place_id=ChIJ6-LQkwZljEcRObwLezWVtqA&format=json&num_of_days=3&lang=en").build()).execute()) {
            System.out.println("WEATHER " + r.code() + " " + r.body().string());
        }
        tap(R.id.tv_ok);
        Thread.sleep(3000); idle();
        System.out.println("WEATHER toast=" + ShadowToast.getTextOfLatestToast() + " phone=" + watch.phone.keySet());
        waitFor(() -> watch.phone.containsKey(5));
        System.out.println("CITY " + new String(watch.phone.get(5), 1, watch.phone.get(5).length - 1, StandardCharsets.UTF_16LE));
        tap(R.id.btn_back, R.id.homezone_view);
        Activity zones = AppHost.follow(main);
        ListView list = zones.findViewById(R.id.list_city);
        list.performItemClick(list.getChildAt(3), 3, 0);
        waitFor(() -> watch.phone.containsKey(0x11));
        System.out.println("ZONE " + texts());
    }

    @Test
    public void cameraRemote() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startWatchService();
        tap(R.id.tab_settings, R.id.camera_view);
        System.out.println("CAMERA " + main.getFragmentManager().findFragmentById(R.id.content_frame));
        com.ralledex.ble.zesport.MediaProperty.getInstance().addListener(p -> System.out.println("MEDIA " + p + " " + com.obmedex.app.zesport2.utils.RxBus.getInstance().hasObservers()));
        watch.takePhoto();
        Thread.sleep(1000); idle();
        System.out.println("CAMERA " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + " " + main.findViewById(R.id.blackCover).getVisibility());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        waitFor(() -> pictures.list() != null && pictures.list().length == 1);
    }

    @Test
    public void findWatch() throws Exception {
        tap(R.id.tab_settings, R.id.find_me_view);
        waitFor(() -> watch.phone.containsKey(0x13));
        assertArrayEquals(new byte[]{1}, watch.phone.get(0x13));
    }

    @Test
    public void helpAndAbout() throws Exception {
        tap(R.id.tab_settings, R.id.help_view, R.id.frequently_view);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("LINK " + link);
        tap(R.id.btn_back, R.id.about_view);
        System.out.println("ABOUT " + texts());
    }

    /** Runs WatchIndicationService as Android does: created once, then each start the app asked for. */
    private void startWatchService() {
        ServiceController<WatchIndicationService> service = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(WatchIndicationService.class.getName())) {
                if (service == null) service = Robolectric.buildService(WatchIndicationService.class, intent).create();
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        idle();
    }

    private void tap(int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private List<String> texts() {
        return AppHost.texts(main);
    }

    private JSONObject get(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://" + main.getString(R.string.pro_host) + path)
                .header("Authorization", "Bearer " + token).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static byte[] bytes(IPayload<?> payload) {
        ByteArrayWriter w = new ByteArrayWriter();
        payload.write(w);
        return w.toData();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }
}
