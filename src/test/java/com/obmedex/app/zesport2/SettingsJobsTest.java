/*
 * Checks, one test per screen, how each watch setting goes from the phone's screens to the
 * simulated watch's record maps and back. Each test starts logged in with a stored paired watch
 * and waits in setUp until the app has connected. It seeds the watch's records, taps through the
 * screens with helpers that idle the main looper after every click, and waits on the watch's maps
 * or the screen's texts. The last tests cover the disconnected case and the limits the edit
 * screens enforce. WatchIndicationService is created only by tests that call startWatchService,
 * and tearDown destroys it.
 */
package com.obmedex.app.zesport2;

import static com.obmedex.app.zesport2.AppHost.await;
import static com.obmedex.app.zesport2.AppHost.idle;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.fragment.ReminderAddTypeFragment;
import com.obmedex.app.zesport2.service.WatchIndicationService;
import com.obmedex.app.zesport2.utils.BaseSp;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.watch.SimWatch;

/**
 * Settings pushed to the watch, each from the start: logged in with a paired watch, connected as at a start,
 * then the screens as tapped; each ends with what the watch holds and the screen shows again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
    private SimWatch watch;
    private MainActivity main;
    private String token;
    /**
     * Held across calls so the service is created once per test and can be destroyed in tearDown;
     * null while no test started it.
     */
    private ServiceController<WatchIndicationService> service;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // The find-phone alarm that WatchIndicationService loads is a sound this host can't decode.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        watch = AppHost.watch();
        token = AppHost.account("settings@example.com", "secret1");
        MySharedPreferences.SetToken(token);
        // Storing the simulated watch as the paired device makes the launch go to MainActivity, as
        // StartTest shows.
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        main = (MainActivity) AppHost.launch();
        // The application started before this log-in was stored; its reconnect runs as at a start with one.
        ZeApplication.getInstance().reconnect();
        await(() -> WearableManager.getInstance().isAvailable());
    }

    /** The watch leaves, so the next test's app connects afresh (the BLE singletons outlive a test). */
    @After
    public void tearDown() throws Exception {
        AppHost.drain();
        if (service != null) service.destroy();
        ZeApplication.getInstance().isOpenReconnect = false;
        // Returns early when the watch is already gone, as on the second call after
        // withoutTheWatchTheRowsRefuse has called tearDown itself.
        if (!WearableManager.getInstance().isAvailable()) return;
        watch.leave();
        await(() -> !WearableManager.getInstance().isAvailable());
    }

    @Test
    public void goalsGoToServerAndWatch() throws Exception {
        // The watch's goal record is written with the app's own payload class. By the assertion
        // below, its fields are steps, calories, distance, duration and sleep in that order.
        watch.settings.put(3, bytes(new TargetPayload(8000, 300, 5000, 30, 450)));
        tap(R.id.tab_settings, R.id.goals_view);
        // The screen shows distance 5000 as "5" and sleep of 450 minutes as "7.5", that is 450 /
        // 60 hours.
        await(() -> texts().containsAll(Arrays.asList("8000", "5", "300", "30", "7.5")));
        tap(R.id.step_view);
        ((NumberPicker) main.findViewById(R.id.step_picker)).setValue(11);
        tap(R.id.btn_ok, R.id.btn_save);
        await(() -> main.getString(R.string.goal_save).equals(ShadowToast.getTextOfLatestToast()));
        // The toast comes first; the write to the watch may arrive later, so it is awaited
        // separately.
        await(() -> read(new TargetPayload(), watch.settings.get(3)).stepTarget == 12000);
        // Only the steps changed: half an hour of sleep goal is not lost on the way.
        TargetPayload held = read(new TargetPayload(), watch.settings.get(3));
        assertEquals(Arrays.asList(12000, 300, 5000, 30, 450),
                Arrays.asList(held.stepTarget, held.calTarget, held.distanceTarget, held.durationTarget, held.sleepTarget));
        // The server keeps goals per day, and the path ends with today's date formatted in the
        // default time zone.
        JSONObject goal = get("/v1/data/challenges/goal/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(Arrays.asList(12000, 450), Arrays.asList(goal.getInt("steps"), goal.getInt("sleepDuration")));
        tap(R.id.btn_back, R.id.goals_view);
        await(() -> texts().containsAll(Arrays.asList("12000", "7.5")));
    }

    @Test
    public void remindersMadeOnThePhoneAndReadBackFromTheWatch() throws Exception {
        tap(R.id.tab_reminders);
        // Type position 2 is saved with type SPORT, as the assertion below checks.
        pick(R.id.reminder_type, 2);
        tap(R.id.btn_mon, R.id.btn_wed, R.id.shoke, R.id.btn_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime only moves the dialog; the positive button's click is what delivers 07:30 to
        // the screen.
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(R.id.text_save);
        await(() -> watch.reminders.containsKey(0));
        ReminderPayload weekly = read(new ReminderPayload(), watch.reminders.get(0));
        // The time is in minutes after midnight, 7 × 60 + 30 = 450. Monday and Wednesday give
        // repeat 2 | 8 = 10, so Monday is bit 1 and Wednesday bit 3.
        assertEquals(Arrays.asList(ERemindAction.OPEN, 7 * 60 + 30, 2 | 8, ERemindMode.VIBRATION, ERemindType.SPORT),
                Arrays.asList(weekly.action, weekly.time, weekly.repeat, weekly.mode, weekly.type));
        assertTrue(texts().containsAll(Arrays.asList("07:30", "Mon", "Wed")));

        // A one-time reminder on a date, with no weekday.
        tap(R.id.rl_add_reminder);
        pick(R.id.reminder_type, 0);
        tap(R.id.btn_day);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A click on a dialog button is not followed by an idle the way tap() is, so the looper is
        // run here before saving.
        idle();
        tap(R.id.text_save);
        await(() -> watch.reminders.containsKey(1));
        ReminderPayload once = read(new ReminderPayload(), watch.reminders.get(1));
        assertEquals(0, once.repeat);
        // Only the formatted dates are compared, so the time of day held in the record cannot make
        // the check fail.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), new SimpleDateFormat("yyyy-MM-dd").format(once.date));

        // One set on the watch itself comes back when the app reads the watch's reminders after connecting.
        watch.reminders.put(2, bytes(new ReminderPayload(2, ERemindAction.OPEN, null, 22 * 60, 0x7F, 0, ERemindMode.RING, ERemindType.SLEEP)));
        startWatchService();
        // Three in the stored list: the two made on the phone and the one read from the watch.
        await(() -> MySharedPreferences.getReminderList().size() == 3);
        assertTrue(texts().containsAll(Arrays.asList("07:30", "22:00", "Sun")));
    }

    @Test
    public void reminderSwitchedOffAndDeletedInTheList() throws Exception {
        watch.reminders.put(4, bytes(new ReminderPayload(4, ERemindAction.OPEN, null, 8 * 60, 0x3E, 0, ERemindMode.RING, ERemindType.MEDICINE)));
        startWatchService();
        await(() -> MySharedPreferences.getReminderList().size() == 1);
        tap(R.id.tab_reminders);
        RecyclerView rows = main.findViewById(R.id.list_reminder);
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.img_switch).performClick();
        // Byte 1 of the held record is compared with CLOSE, so the switch must have written the
        // action there.
        await(() -> watch.reminders.get(4)[1] == ERemindAction.CLOSE.getValue());
        assertEquals(R.drawable.switch_close, icon(rows.getChildAt(0).findViewById(R.id.img_switch)));
        // Edit mode is turned on to reach the delete icon and turned off again before the deletion
        // is checked.
        tap(R.id.text_edit);
        rows.getChildAt(0).findViewById(R.id.img_delete).performClick();
        tap(R.id.text_edit);
        await(() -> watch.reminders.isEmpty());
        assertTrue(MySharedPreferences.getReminderList().isEmpty());
        // With no reminders left, the reminders tab shows the screen for picking a type.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ReminderAddTypeFragment);
    }

    @Test
    public void heartRateLimitsAndTracking() throws Exception {
        // By the assertions that follow, byte 0 of records 6 and 7 is the on flag, record 6 keeps
        // the interval, and record 7 keeps the high then the low limit.
        watch.settings.put(6, new byte[]{1, 20, 0});
        watch.settings.put(7, new byte[]{1, (byte) 170, 50});
        startWatchService();
        tap(R.id.tab_settings, R.id.heart_view);
        await(() -> texts().containsAll(Arrays.asList("20", "50", "170")));
        // Two taps down take the high limit from 170 to 160, 5 per tap, and save it.
        tap(R.id.heart_high_view, R.id.downview, R.id.downview, R.id.btn_save);
        await(() -> Arrays.equals(new byte[]{1, (byte) 160, 50}, watch.settings.get(7)));
        await(() -> texts().contains("160"));
        // The screen's store and the one the heart chart's axis reads (filled from the watch's answer) agree.
        assertEquals(Arrays.asList(160, 50), Arrays.asList(BaseSp.getInt("HR_HIGH", 0), BaseSp.getInt("HR_LOW", 0)));
        await(() -> MySharedPreferences.GetHeartRateMax() == 160 && MySharedPreferences.GetHeartRateMin() == 50);

        tap(R.id.track_every_view);
        NumberPicker every = main.findViewById(R.id.picker);
        // A scroll of a third of the picker's height moves it one step, from 20 to 25.
        every.scrollBy(0, -every.getHeight() / 3); // one step on
        tap(R.id.btn_save);
        await(() -> Arrays.equals(new byte[]{1, 25, 0}, watch.settings.get(6)));
        await(() -> texts().contains("25"));

        // Turning both switches off writes a 0 flag on both records, while the interval and the
        // limits stay as they were.
        tap(R.id.mt_img, R.id.hr_range_img, R.id.btn_save);
        await(() -> Arrays.equals(new byte[]{0, 25, 0}, watch.settings.get(6)));
        await(() -> Arrays.equals(new byte[]{0, (byte) 160, 50}, watch.settings.get(7)));
        tap(R.id.heart_view);
        await(() -> icon(main.findViewById(R.id.mt_img)) == R.drawable.switch_close);
        assertEquals(R.drawable.switch_close, icon(main.findViewById(R.id.hr_range_img)));
    }

    @Test
    public void watchFace() throws Exception {
        // The stored face is the grid position plus one. Value 2 marks cell 1, and picking cell 3
        // writes 4.
        watch.settings.put(9, new byte[]{2});
        tap(R.id.tab_settings, R.id.watch_view);
        await(() -> icon(cell(1)) == R.drawable.icon_checked);
        pick(R.id.gridView, 3);
        tap(R.id.text_set);
        // The toast is shown at once, before the write reaches the watch.
        assertEquals(main.getString(R.string.all_set), ShadowToast.getTextOfLatestToast());
        await(() -> watch.settings.get(9)[0] == 4);
        tap(R.id.watch_view);
        await(() -> icon(cell(3)) == R.drawable.icon_checked);
        assertEquals(R.drawable.icon_check_box, icon(cell(1)));
    }

    @Test
    public void soundMode() throws Exception {
        // With value 1 the ringtone shows on and vibration off; tapping vibration writes 0.
        watch.settings.put(0x0B, new byte[]{1});
        tap(R.id.tab_settings, R.id.advanced_view, R.id.sound_view);
        await(() -> icon(main.findViewById(R.id.ringtone_img)) == R.drawable.switch_open);
        assertEquals(R.drawable.switch_close, icon(main.findViewById(R.id.vibration_img)));
        tap(R.id.vibration_img);
        await(() -> watch.settings.get(0x0B)[0] == 0);
        tap(R.id.btn_back, R.id.sound_view);
        await(() -> icon(main.findViewById(R.id.vibration_img)) == R.drawable.switch_open);
    }

    @Test
    public void findWatchAndAntiLoss() throws Exception {
        tap(R.id.tab_settings, R.id.find_me_view);
        // Opening find-me writes 1 to record 0x13, and the second tap writes 0.
        await(() -> watch.phone.containsKey(0x13));
        assertArrayEquals(new byte[]{1}, watch.phone.get(0x13));
        tap(R.id.find_me_view);
        await(() -> watch.phone.get(0x13)[0] == 0);

        // Grants the app's notification listener access through the secure setting, so the
        // notifications screen shows its list.
        Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
                main.getPackageName() + "/com.ralledex.wearable.notification.WearableNotification");
        tap(R.id.notifications_view);
        RecyclerView rows = main.findViewById(R.id.list_notifications);
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.img_switch).performClick();
        // The first row's switch writes 1 to byte 0 of record 0x15, and the reopened list shows
        // that row still on.
        await(() -> watch.phone.get(0x15)[0] == 1);
        tap(R.id.btn_back, R.id.notifications_view);
        RecyclerView again = main.findViewById(R.id.list_notifications);
        await(() -> again.getChildCount() > 0);
        assertEquals(R.drawable.switch_open, icon(again.getChildAt(0).findViewById(R.id.img_switch)));
    }

    @Test
    public void weatherOfAChosenCityAndTheHomeZone() throws Exception {
        MySharedPreferences.SetAutomatically(false);
        tap(R.id.tab_settings, R.id.advanced_view, R.id.weather_view);
        AutoCompleteTextView city = main.findViewById(R.id.edit_city);
        // The window has focus, as on a phone; the user taps into the field, types and picks a suggestion.
        ((ShadowViewRootImpl) Shadow.extract(main.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        city.requestFocus();
        city.setText("Gene");
        // Typing into the focused field opens the suggestion popup. Its list is then taken from
        // the latest popup window.
        await(city::isPopupShowing);
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        tap(R.id.tv_ok);
        await(() -> watch.phone.containsKey(5) && watch.phone.containsKey(6));
        // Record 5 holds the name's length in bytes at byte 0, then the name in UTF-16LE. The 19
        // characters of "Geneva, Switzerland" make 38 bytes.
        assertEquals("Geneva, Switzerland", new String(watch.phone.get(5), 1, watch.phone.get(5)[0], UTF_16LE));
        assertEquals(2, watch.phone.get(6)[0]); // the last of three forecast days
        tap(R.id.btn_back, R.id.weather_view);
        AutoCompleteTextView shown = main.findViewById(R.id.edit_city);
        assertEquals("Geneva, Switzerland", shown.getText().toString());
        // A name typed without a pick that the weather host doesn't know: the user is told, the watch keeps its city.
        shown.setText("Atlantis");
        // Record 5 is dropped and the toasts are cleared, so the checks below can only pass on
        // what this second attempt does.
        watch.phone.remove(5);
        ShadowToast.reset();
        tap(R.id.tv_ok);
        await(() -> main.getString(R.string.getWeatherFail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(watch.phone.containsKey(5));

        tap(R.id.btn_back, R.id.homezone_view);
        Activity zones = AppHost.follow(main);
        ListView cities = zones.findViewById(R.id.list_city);
        // The fourth city's text is the expected name, read before the click closes the screen.
        String home = String.valueOf(cities.getItemAtPosition(3));
        cities.performItemClick(cities.getChildAt(3), 3, 3);
        await(() -> watch.phone.containsKey(0x11));
        assertTrue(zones.isFinishing());
        byte[] second = watch.phone.get(0x11);
        // Record 0x11 has the name's byte length at byte 4 and the UTF-16LE name from byte 5.
        assertEquals(home, new String(second, 5, second[4], UTF_16LE));
        tap(R.id.btn_back, R.id.advanced_view);
        assertTrue(texts().contains(home + "(" + main.getString(R.string.homezone) + ")"));
    }

    @Test
    public void cameraRemoteTakesThePictureWhenTheWatchSaysSo() throws Exception {
        // Both permissions are granted up front, so the camera screen opens without asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startWatchService();
        tap(R.id.tab_settings, R.id.camera_view);
        watch.takePhoto();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        await(() -> pictures.list() != null && pictures.list().length == 1);
        byte[] jpeg = Files.readAllBytes(pictures.listFiles()[0].toPath());
        // Saved pictures must begin with the JPEG start marker, 0xFF 0xD8.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
    }

    @Test
    public void helpLinksAndAbout() throws Exception {
        tap(R.id.tab_settings, R.id.help_view);
        assertTrue(texts().contains(main.getString(R.string.zesport_version) + " 1.0"));
        // Each page() call consumes the next started activity, so the rows are tapped and read one
        // at a time in this order.
        List<String> opened = Arrays.asList(page(R.id.guide_view), page(R.id.frequently_view), page(R.id.service_view), page(R.id.support_view));
        assertEquals(Arrays.asList("https://cdn.vendor.example/media/wysiwyg/swatches/zesport/zesport2-userguide.pdf",
                "https://support.vendor.example/hc/en-us", "https://www.vendor.example/eu/en/general-terms/",
                "https://support.vendor.example/hc/en-us/requests/new"), opened);
        tap(R.id.btn_back, R.id.about_view);
        // The about screen shows the app's version and the firmware string the simulated watch
        // reports.
        assertTrue(texts().containsAll(Arrays.asList("1.0", watch.firmware)));
    }

    /** Without the watch the rows that talk to it refuse, and nothing is sent. */
    @Test
    public void withoutTheWatchTheRowsRefuse() throws Exception {
        // Makes the watch leave and waits until the app sees it gone; the @After call then returns
        // early.
        tearDown();
        tap(R.id.tab_settings);
        for (int row : new int[]{R.id.heart_view, R.id.watch_view, R.id.find_me_view, R.id.notifications_view}) {
            // Toasts are cleared before each row, so each row has to raise its own not-connected
            // toast.
            ShadowToast.reset();
            tap(row);
            assertEquals(main.getString(R.string.dev_not_connect), ShadowToast.getTextOfLatestToast());
        }
        tap(R.id.tab_reminders);
        ShadowToast.reset();
        pick(R.id.reminder_type, 0);
        assertEquals(main.getString(R.string.dev_not_connect), ShadowToast.getTextOfLatestToast());
        // Nothing reached the watch: no find-me record and no reminders.
        assertTrue(watch.phone.get(0x13) == null && watch.reminders.isEmpty());
    }

    /**
     * The edit screens keep their ranges: the low heart limit stays under the high one, an interval off the
     * picker's 5-minute steps is kept as the watch had it, a face must be picked, one sound stays on.
     */
    @Test
    public void editScreensKeepTheirRules() throws Exception {
        // Interval 17 is off the picker's 5-minute steps; the low limit 60 is one 5-step below the
        // high limit 65 would reach.
        watch.settings.put(6, new byte[]{1, 17, 0});
        watch.settings.put(7, new byte[]{1, 70, 60});
        watch.settings.put(0x0B, new byte[]{2});
        tap(R.id.tab_settings, R.id.heart_view);
        await(() -> texts().contains("70"));
        tap(R.id.heart_low_view, R.id.upview);
        ShadowToast.reset();
        // The first tap raised the low limit from 60 to 65; this one would make it 70, equal to
        // the high limit, so it is refused and 65 stays.
        tap(R.id.upview);
        assertEquals("The maximum heart rate must be greater than the minimum heart rate", ShadowToast.getTextOfLatestToast());
        assertEquals("65", ((TextView) main.findViewById(R.id.heart_value)).getText().toString());
        tap(R.id.btn_back, R.id.track_every_view);
        assertTrue(texts().contains("17"));
        // Saving the untouched picker keeps 17 rather than snapping it to a step, and the record
        // on the watch is unchanged.
        tap(R.id.btn_save);
        await(() -> texts().contains("17"));
        assertArrayEquals(new byte[]{1, 17, 0}, watch.settings.get(6));

        tap(R.id.btn_back, R.id.watch_view);
        ShadowToast.reset();
        tap(R.id.text_set);
        assertEquals(main.getString(R.string.no_set), ShadowToast.getTextOfLatestToast());

        // With sound value 2, vibration is the only sound on, so tapping it is refused: the icon
        // stays open and the record stays 2.
        tap(R.id.btn_back, R.id.advanced_view, R.id.sound_view, R.id.vibration_img);
        assertEquals(R.drawable.switch_open, icon(main.findViewById(R.id.vibration_img)));
        assertArrayEquals(new byte[]{2}, watch.settings.get(0x0B));
    }

    /** Runs WatchIndicationService as Android does: created once, then each start the app asked for. */
    private void startWatchService() {
        // The current controller is handed back to AppHost, which creates the service only when
        // none exists yet and then delivers the app's starts.
        service = AppHost.startWatchService(service);
        idle();
    }

    /** The page a help row opens. */
    private String page(int row) {
        tap(row);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private void tap(int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
            // Idling after each click lets the screen that click opens exist before the next id is
            // looked up.
            idle();
        }
    }

    /** Taps the item at position of a grid or list on the screen. */
    private void pick(int id, int position) {
        android.widget.AdapterView<?> items = main.findViewById(id);
        items.performItemClick(items.getChildAt(position), position, position);
        idle();
    }

    private View cell(int position) {
        return ((GridView) main.findViewById(R.id.gridView)).getChildAt(position).findViewById(R.id.img_watch_bg);
    }

    private static int icon(View image) {
        // Compares drawables by the resource id the shadow records for the drawable the image was
        // created from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private List<String> texts() {
        return AppHost.texts(main);
    }

    /**
     * Calls the app's own server host, taken from the pro_host string, with the test account's
     * bearer token; the response is closed when done.
     */
    private JSONObject get(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://" + main.getString(R.string.pro_host) + path)
                .header("Authorization", "Bearer " + token).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /**
     * Encodes a payload with the library's writer, the same way the app writes it.
     */
    private static byte[] bytes(IPayload<?> payload) {
        ByteArrayWriter w = new ByteArrayWriter();
        payload.write(w);
        return w.toData();
    }

    /** A record the watch holds, read as the app's payload class reads it. */
    private static <T> T read(IPayload<T> payload, byte[] held) {
        // A record shorter than the payload expects ends in EOFException; it becomes an
        // AssertionError, so the test fails with the cause attached.
        try {
            return payload.read(new ByteArrayReader(held));
        } catch (EOFException e) {
            throw new AssertionError(e);
        }
    }

}
