/*
 * Checks, under Robolectric, that the app forwards what the phone receives to a simulated watch,
 * and that the watch's requests act on the phone. Before each test the setup puts a log-in, a
 * paired device, goal settings, grants, default dialer and SMS roles, and in-memory message stores
 * in place, then waits for the watch link before it launches the main screen. Tests feed
 * Android-side events through helpers that post notifications, insert SMS or MMS rows and
 * broadcast call states, then poll the watch's received lists with await. Teardown drops the link
 * and resets shared singletons, so no state carries over between tests.
 */
package com.obmedex.app.zesport2;

import static com.obmedex.app.zesport2.AppHost.await;
import static com.obmedex.app.zesport2.AppHost.idle;
import static java.nio.charset.StandardCharsets.UTF_16LE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.service.WatchIndicationService;
import com.obmedex.socialdirectreply.DirectReplyManager;
import com.ralledex.ble.BleConnection;
import com.ralledex.ble.GattLink;
import com.ralledex.ble.zesport.AwakenProperty;
import com.ralledex.ble.zesport.listener.AwakenListener;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.notification.NotificationPreFilter;
import com.ralledex.wearable.notification.WearableNotification;
import com.ralledex.wearable.notification.filter.AppPackFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import standin.watch.SimWatch;

/**
 * Phone to watch: app notifications through the per-app filter, SMS, MMS and calls reach the
 * simulated watch, and the watch's quick reply, call control, music keys and find phone act on
 * the phone. The app starts with a stored log-in and the watch in range; the test posts what
 * Android would (notifications, messages in the SMS/MMS store, call states).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneToWatchJobsTest.CallLine.class, PhoneToWatchJobsTest.SmsRole.class})
public class PhoneToWatchJobsTest {
    // CALLER is the number that every simulated call and SMS uses; CHAT is the one app installed
    // in setup, so it gets its own row on the filter screen.
    private static final String CHAT = "com.example.chat", CALLER = "+4915112345678";
    private final Application app = RuntimeEnvironment.getApplication();
    // Filled by the create listener set in setup, so a test can find the media player the app
    // made, such as the find-phone alarm.
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private SimWatch watch;
    private Activity main;
    // Set only by startWatchService; stop() destroys it if it is still set, and a test that
    // destroys it itself sets it back to null.
    private ServiceController<WatchIndicationService> service;

    /** The phone as its user set it up, the app started with a log-in and the watch connected. */
    @Before
    public void startWithTheWatch() throws Exception {
        // The server and the watch come first, because the reconnect below connects to them.
        AppHost.server();
        watch = AppHost.watch();
        // Goals set on the watch before (steps, kcal, metres, minutes, sleep minutes): the dashboard divides by them.
        watch.settings.put(3, ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(8000).putShort((short) 300).putInt(5000).putShort((short) 30).putShort((short) 480).array());
        // Gives the filter screen an app row named Chat.
        AppHost.installApp(CHAT, "Chat");
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage("com.android.dialer");
        // Lists WearableNotification as an enabled listener, as the user would do in system
        // settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, WearableNotification.class).flattenToString());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_MMS, Manifest.permission.SEND_SMS);
        // One provider class is registered for both authorities; each instance holds its own
        // in-memory database.
        Robolectric.setupContentProvider(MessageStore.class, "sms");
        Robolectric.setupContentProvider(MessageStore.class, "mms");
        // asked is static, so entries from a previous test would stay without this clear.
        CallLine.asked.clear();
        // Any data source reports 4000 ms of media and no preparation delay, so players the app
        // creates can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The token and device must be stored before reconnect(), which runs with the stored
        // log-in.
        MySharedPreferences.SetToken(AppHost.account("phone@example.com", "secret1"));
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        // The application started before this log-in was stored; its reconnect runs as at a start with one.
        ZeApplication.getInstance().reconnect();
        // Launching only after the link is up means the UI opens with the watch already connected.
        await(() -> WearableManager.getInstance().isAvailable());
        main = AppHost.launch();
    }

    /** The process ends: its link, listeners and singletons go, so the next start begins afresh. */
    @After
    public void stop() {
        // Pending work is drained first so that nothing queued runs against the link once it is
        // down.
        AppHost.drain();
        // Cleared before the disconnect below, while the app still holds its connection
        // registration.
        ZeApplication.getInstance().isOpenReconnect = false;
        ZeApplication.getInstance().unRegisterConnection();
        if (service != null) service.destroy();
        BleConnection.getInstance().disconnect();
        BleConnection.getInstance().clearQueue();
        idle();
        // Resets the listed singletons so that the next test's app start builds them afresh.
        GattLink.reset(LocalBroadcastManager.class, NotificationPreFilter.class, AppPackFilter.class, DirectReplyManager.class);
    }

    @Test
    public void appNotificationsPassingTheFilterReachTheWatch() {
        // The package com.android.systemui is dropped, while com.whatsapp and Chat get through
        // with type 3 and type 0 respectively.
        WearableNotification listener = Robolectric.setupService(WearableNotification.class);
        post(listener, "com.android.systemui", "USB", "charging");
        post(listener, "com.whatsapp", "Anna", "see you at 8");
        await(() -> watch.notices.size() == 1);
        // Twenty "soup" plus nineteen ", " separators make 80 + 38 = 118 characters; the watch
        // should get only the first 100.
        String menu = String.join(", ", Collections.nCopies(20, "soup"));   // 118 characters, cut to 100
        post(listener, CHAT, "Bo", menu);
        await(() -> watch.notices.size() == 2);
        assertEquals(Arrays.asList("3|Anna|see you at 8", "0|Bo|" + menu.substring(0, 100)), notices());
    }

    @Test
    public void anAppSwitchedOffOnTheFilterScreenIsDroppedAtOnce() {
        openFilterScreen();
        View row = row("Chat");
        row.findViewById(R.id.img_switch).performClick();
        WearableNotification listener = Robolectric.setupService(WearableNotification.class);
        post(listener, CHAT, "Bo", "lunch?");
        // Waits long enough for the Chat notice to have arrived if it were going to; the WhatsApp
        // notice after it then gives await something to wait for.
        settle();
        post(listener, "com.whatsapp", "Anna", "see you at 8");
        await(() -> watch.notices.size() == 1);
        // A second click on the same row turns Chat back on, and its next notice gets through.
        row.findViewById(R.id.img_switch).performClick();
        post(listener, CHAT, "Bo", "still hungry");
        await(() -> watch.notices.size() == 2);
        assertEquals(Arrays.asList("3|Anna|see you at 8", "0|Bo|still hungry"), notices());
    }

    @Test
    public void aNewSmsReachesTheWatchWhileItsSwitchIsOn() {
        // Only an inbox row is inserted; the app finds the message through the change notification
        // from MessageStore.
        receiveSms(CALLER, "Running late");
        await(() -> watch.notices.size() == 1);
        assertEquals(Arrays.asList("82|" + CALLER + "|Running late"), notices());
    }

    @Test
    public void anMmsReachesTheWatchAsAMessage() {
        // Part and address rows are inserted before the inbox row, because the inbox insert fires
        // the notification and the app reads the other two once it is notified.
        ContentValues part = new ContentValues();
        part.put("mid", "7");
        part.put("ct", "text/plain");
        // A null _data column means the part is stored as inline text and not as a file.
        part.put("_data", (String) null);
        part.put("text", "Photo from the trip");
        // Goes into table "part", the last path segment.
        app.getContentResolver().insert(Uri.parse("content://mms/part"), part);
        ContentValues from = new ContentValues();
        from.put("msg_id", 7);
        from.put("type", 137);
        from.put("address", CALLER);
        // Goes into table "addr"; the address row is keyed to message 7 by msg_id.
        app.getContentResolver().insert(Uri.parse("content://mms/7/addr"), from);
        ContentValues mms = new ContentValues();
        mms.put("_id", 7);
        // The MMS date is stored in seconds, whereas receiveSms uses milliseconds.
        mms.put("date", System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(Telephony.Mms.Inbox.CONTENT_URI, mms);
        await(() -> watch.notices.size() == 1);
        // The expected sender has no leading plus, unlike CALLER.
        assertEquals(Arrays.asList("82|4915112345678|Photo from the trip"), notices());
    }

    /** Call, missed-call and SMS switches turned off on the filter screen keep those off the watch. */
    @Test
    public void switchesOnTheFilterScreenStopCallsMissedCallsAndSms() {
        openFilterScreen();
        // Rows 1 to 3 are calls, missed calls and SMS (see row(int)); one click each turns them
        // off.
        for (int i = 1; i <= 3; i++) row(i).findViewById(R.id.img_switch).performClick();
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);
        receiveSms(CALLER, "Running late");
        WearableNotification listener = Robolectric.setupService(WearableNotification.class);
        post(listener, "com.android.dialer", "Missed call", CALLER);
        // The three blocked events all go first, with a pause, so that the one WhatsApp notice
        // counted after them proves none of them arrived.
        settle();
        post(listener, "com.whatsapp", "Anna", "see you at 8");
        await(() -> watch.notices.size() == 1);
        // A second pause before checking watch.calls, so that a late call message would still be
        // counted.
        settle();
        assertEquals(Arrays.asList("3|Anna|see you at 8"), notices());
        assertEquals(0, watch.calls.size());
    }

    /** A phone without a default dialer still forwards notifications; the telecom service's go as missed calls. */
    @Test
    public void withoutADefaultDialerNotificationsStillReachTheWatch() {
        // A null package leaves the app with no dialer to recognise, so the telecom service's
        // notification below is the missed-call source.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(null);
        WearableNotification listener = Robolectric.setupService(WearableNotification.class);
        post(listener, "com.whatsapp", "Anna", "see you at 8");
        await(() -> watch.notices.size() == 1);
        post(listener, "com.android.server.telecom", "Missed call", CALLER);
        await(() -> watch.notices.size() == 2);
        assertEquals(Arrays.asList("3|Anna|see you at 8", "86|Missed call|" + CALLER), notices());
    }

    @Test
    public void ringingAnsweredAndMissedCallsReachTheWatch() {
        // Three calls in total: one answered (ringing, off-hook, idle) and two that ring and then
        // go idle.
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);
        call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);
        // The three calls yield seven call messages on the watch, in the order of kinds asserted
        // below.
        await(() -> watch.calls.size() == 7);
        List<Integer> kinds = new ArrayList<>();
        for (SimWatch.Msg m : watch.calls) kinds.add(m.kind);
        assertEquals(Arrays.asList(0, 0xFF, 0, 0, 1, 0, 2), kinds);
        // The first message carries the caller's number as its text.
        assertEquals(CALLER, watch.calls.get(0).text);
    }

    @Test
    public void quickReplyFromTheWatchTextsTheCannedMessageToTheCaller() {
        startWatchService();
        // The call is left ringing, so the quick reply happens during the call.
        call(TelephonyManager.CALL_STATE_RINGING);
        // Reply choice 2 selects index 1 of default_sms, the second canned text.
        watch.quickReply(2, CALLER);
        await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals(CALLER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(app.getResources().getStringArray(R.array.default_sms)[1],
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // Sending the reply also ends the ringing call, once.
        assertEquals(Arrays.asList("end"), CallLine.asked);
    }

    @Test
    public void callControlOnTheWatchAnswersOrRejects() {
        startWatchService();
        call(TelephonyManager.CALL_STATE_RINGING);
        // Control 2 gives "accept" and control 1 gives "end"; each await makes sure the order
        // recorded in asked matches the order sent.
        watch.callControl(2);
        await(() -> CallLine.asked.size() == 1);
        watch.callControl(1);
        await(() -> CallLine.asked.size() == 2);
        assertEquals(Arrays.asList("accept", "end"), CallLine.asked);
    }

    @Test
    public void musicKeysControlPlaybackAndTheTitleReachesTheWatch() {
        startWatchService();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volume starts at 5, so one volume step from the watch shows up as 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        watch.musicKey(1);
        watch.musicKey(3);
        watch.musicKey(4);
        // The three keys together give four media key events and one volume step.
        await(() -> shadowOf(audio).getDispatchedMediaKeyEvents().size() == 4);
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6);
        List<Integer> keys = new ArrayList<>();
        for (KeyEvent e : shadowOf(audio).getDispatchedMediaKeyEvents()) keys.add(e.getKeyCode());
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_NEXT), keys);
        // Sent as the stock music player's metadata broadcast, with the track name in "track".
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Blue Monday"));
        await(() -> watch.phone.containsKey(0x12));
        byte[] title = watch.phone.get(0x12);
        // The watch's entry 0x12 holds a byte count followed by UTF-16LE text; "Blue Monday" has
        // 11 characters, so the count is 22.
        assertEquals("Blue Monday", new String(title, 1, title[0], UTF_16LE));
    }

    @Test
    public void findPhoneRingsAndVibratesThePhoneUntilTheWatchStopsIt() {
        startWatchService();
        // The last player created, made by the service when it started, is taken as the alarm
        // before find phone is sent.
        ShadowMediaPlayer alarm = players.get(players.size() - 1);
        watch.findPhone(true);
        await(() -> alarm.getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
        watch.findPhone(false);
        // Stopping pauses the alarm rather than releasing it, and the vibration ends with it.
        await(() -> alarm.getState() == ShadowMediaPlayer.State.PAUSED);
        assertFalse(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
    }

    /** A stopped service leaves the watch's requests to the one that comes next. */
    @Test
    public void aDestroyedWatchServiceNoLongerAnswersTheWatch() {
        startWatchService();
        service.destroy();
        service = null;
        List<FindPhonePayload> heard = new ArrayList<>();
        // This listener only shows that the watch's find-phone request reached the phone, giving
        // await an end point; the vibrator check then shows that nobody acted on it.
        AwakenProperty.getInstance().addListener(new AwakenListener() {
            @Override
            public void onAwakenResponse(FindPhonePayload response) {
                heard.add(response);
            }

            @Override
            public void onAltitudeIndication() {
            }
        });
        watch.findPhone(true);
        await(() -> !heard.isEmpty());
        assertFalse(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
    }

    /** Without the precise location the GPS altitude can't be read, and the watch is told so. */
    @Test
    public void withOnlyTheCoarseLocationTheWatchHearsThatThereIsNoAltitude() {
        // Only coarse location is granted, on top of the grants from setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        startWatchService();
        watch.askAltitude();
        await(() -> watch.phone.containsKey(0x17));
        // Four 0xFF bytes are what the watch gets when no altitude can be read.
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, watch.phone.get(0x17));
    }

    // --- helpers ---

    /** What the watch shows: "type|title|text" of each notification. */
    private List<String> notices() {
        List<String> all = new ArrayList<>();
        // The kind comes first, so the expected strings read as type, title, text.
        for (SimWatch.Msg m : watch.notices) all.add(m.kind + "|" + m.title + "|" + m.text);
        return all;
    }

    private void openFilterScreen() {
        // The tab click and the filter-screen click are each followed by idle so that the next
        // view exists when looked up.
        main.findViewById(R.id.tab_settings).performClick();
        idle();
        main.findViewById(R.id.notifications_view).performClick();
        idle();
        // Polls until the RecyclerView has laid out the app rows, the Chat row among them.
        await(() -> row("Chat") != null);
    }

    /** Row i of the filter screen (0 anti-lost, 1 calls, 2 missed calls, 3 SMS, then the apps). */
    private View row(int i) {
        // Returns null when the index is beyond the rows laid out at that point.
        return ((RecyclerView) main.findViewById(R.id.list_notifications)).getChildAt(i);
    }

    /** The row of the filter screen that shows this app's name. */
    private View row(String name) {
        RecyclerView list = main.findViewById(R.id.list_notifications);
        // Null while the filter screen is not showing, which lets openFilterScreen's await keep
        // polling.
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Compares against text_title, the name shown on the row, with no package lookup.
            if (name.equals(((TextView) child.findViewById(R.id.text_title)).getText().toString())) return child;
        }
        return null;
    }

    /** The app asked Android to start the watch's indication service on connecting; Android starts it. */
    private void startWatchService() {
        // The current controller is passed in and the returned one kept, so stop() can destroy it
        // later.
        service = AppHost.startWatchService(service);
        assertNotNull("the app did not start WatchIndicationService", service);
        idle();
    }

    private void post(WearableNotification listener, String pkg, String title, String text) {
        // Channel id "c" is enough for the builder; only title and text matter to the listener.
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText(text).build();
        // Package and op package are the same; every post uses id 1, no tag and uid 0, with the
        // test process's user.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
        // Lets the main looper run what the listener posted before the test goes on.
        idle();
    }

    /** The telephony provider stores an incoming SMS in the inbox and tells its observers. */
    private void receiveSms(String from, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", from);
        sms.put("body", body);
        sms.put("date", System.currentTimeMillis());
        sms.put("read", 0);
        // Type 1 and read 0 give an unread received message, as the inbox would store it.
        sms.put("type", 1);
        // The insert notifies the SMS URI and MmsSms.CONTENT_URI; either one can wake the app's
        // observer.
        app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, sms);
    }

    /** The phone's call moves through these states; Android broadcasts each with the caller's number. */
    private void call(int... states) {
        for (int state : states) {
            // The TelephonyManager state is set before the broadcast, so code that reads
            // getCallState on receiving it gets the same state.
            shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, CALLER);
            // The int state is mapped to the string extra that the broadcast carries: ringing and
            // off-hook map to their own names, and any other state to idle.
            String name = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                    : state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE;
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, name).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, CALLER));
            // Each state is processed before the next is sent, so the app sees every transition in
            // order.
            idle();
        }
    }

    /** Lets worker threads and the watch finish what is under way (1 s), for checks that nothing arrived. */
    private static void settle() {
        // Used only where a test checks that nothing arrived, since there is no arrival to await.
        AppHost.settle(50, AppHost::idle);
    }

    /** The phone's SMS/MMS store: one SQLite table per last path segment; an insert tells observers as Android's does. */
    public static class MessageStore extends ContentProvider {
        /**
         * An in-memory database, with no file, so every test's provider starts empty.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The table is created on the first insert, with an _id primary key plus one untyped
            // column for each other key in that insert's values.
            db.execSQL("create table if not exists " + uri.getLastPathSegment() + " (_id integer primary key"
                    + values.keySet().stream().filter(k -> !k.equals("_id")).map(k -> ", " + k).collect(Collectors.joining()) + ")");
            long id = db.insert(uri.getLastPathSegment(), null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            // Also notifies the combined MMS/SMS URI, so observers that listen there hear SMS and
            // MMS inserts alike.
            getContext().getContentResolver().notifyChange(Telephony.MmsSms.CONTENT_URI, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public String getType(Uri uri) {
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

    /** The phone's default SMS app, set before the app starts. */
    @Implements(Telephony.Sms.class)
    public static class SmsRole {
        @Implementation
        protected static String getDefaultSmsPackage(Context context) {
            // Any package asking gets the same default SMS app, which is never the app under test.
            return "com.android.messaging";
        }
    }

    /** The phone's telephony service: records what the app asks of the ringing call. */
    @Implements(TelecomManager.class)
    public static class CallLine extends ShadowTelecomManager {
        /**
         * Static so tests can read it without a shadow reference; it collects calls in order, for
         * example ["accept", "end"].
         */
        static final List<String> asked = new ArrayList<>();

        @Implementation
        protected void acceptRingingCall() {
            asked.add("accept");
        }

        @Implementation
        public boolean endCall() {
            asked.add("end");
            // Reports success without changing any call state.
            return true;
        }
    }
}
