package com.obmedex.app.zesport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.activity.QrCaptureActivity;
import com.obmedex.app.zesport2.fragment.ConnectFailFragment;
import com.obmedex.app.zesport2.fragment.ConnectStatusFragment;
import com.obmedex.app.zesport2.fragment.FirmWareReminderFragment;
import com.obmedex.app.zesport2.fragment.ResetFragment;
import com.obmedex.app.zesport2.fragment.ScanQRCodeFM;
import com.obmedex.app.zesport2.fragment.SettingsFragment;
import com.obmedex.app.zesport2.fragment.UnpairFragment;
import com.ralledex.ble.BleConnection;
import com.ralledex.ble.zesport.BatteryNotifyProperty;
import com.ralledex.ble.zesport.ObeProperty;
import com.ralledex.wearable.IConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.watch.SimWatch;

/**
 * Pairing and the watch connection, run from the start against the server stand-in and the
 * simulated watch. Rx work (io and timers) runs on a test clock that passes with the main looper's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PairingJobsTest {
    private static final String ABSENT = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TestScheduler clock = new TestScheduler();
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private ActivityController<? extends Activity> shown;
    private SimWatch watch;
    private String token;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        watch = AppHost.watch();
        // Apps of earlier tests in this sandbox may still listen to the shared connection: only this one does.
        Field listeners = BleConnection.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Set<?>) listeners.get(BleConnection.getInstance())).clear();
        ZeApplication.getInstance().registerConnection();
        // The watch library's singletons outlive a test: those the app makes later are made here,
        // so that their lasting subscriptions keep the usual schedulers and not this test's clock.
        ObeProperty.getInstance();
        BatteryNotifyProperty.getInstance();
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        token = AppHost.account("pair@example.com", "secret1");
        MySharedPreferences.SetToken(token);
        start();
    }

    /** Leaves nothing behind for the next test: the screens, the reconnecting and the link. */
    @After
    public void tearDown() {
        AppHost.drain();
        shown.pause().stop();
        for (ActivityController<? extends Activity> c : opened) c.destroy();
        ZeApplication.getInstance().isOpenReconnect = false;
        BleConnection.getInstance().disconnect(true);
        idle();
        BleConnection.getInstance().clearQueue();
        RxJavaPlugins.reset();
    }

    @Test
    public void pairsByTheScanList() throws Exception {
        pairByScanList();
        assertTrue(watch.linked);
        assertEquals(SimWatch.ADDRESS, MySharedPreferences.getDeviceInfo().getUuid());
        // The server holds the pairing: its latest firmware is that of the paired watch's model.
        JSONObject latest = new JSONObject(get("/v1/firmware/latest"));
        assertEquals(watch.model, latest.getJSONArray("firmwares").getJSONObject(0).getString("name"));
        // The firmware check set language, unit and date format, then unlocked the watch (locked as it left its box).
        assertTrue(watch.phone.containsKey(0x03) && watch.settings.containsKey(0x01) && watch.settings.containsKey(0x02));
        assertTrue(watch.boxOpened);
    }

    @Test
    public void pairsByQrCode() throws Exception {
        tap(R.id.btn_set_up);
        scanQr(SimWatch.ADDRESS);
        assertTrue(screen() instanceof ConnectStatusFragment);
        assertEquals(SimWatch.ADDRESS, MySharedPreferences.getDeviceInfo().getUuid());
        waitFor(PairingJobsTest::versionRead);
        tap(R.id.btn_start);
        waitFor(() -> follow() instanceof MainActivity);
        assertEquals(IConnection.State.CONNECTED, BleConnection.getInstance().getState());
    }

    @Test
    public void qrCodeThatIsNoMacIsRefused() throws Exception {
        tap(R.id.btn_set_up);
        scanQr("https://www.example.com/watch");
        assertEquals(app.getString(R.string.qr_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ScanQRCodeFM);
        assertEquals(IConnection.State.DISCONNECTED, BleConnection.getInstance().getState());
    }

    @Test
    public void qrConnectTimesOutAfter30sAndTheRetryPairs() throws Exception {
        tap(R.id.btn_set_up);
        scanQr(ABSENT);
        pass(29);
        assertTrue(screen() instanceof ScanQRCodeFM);
        pass(1);
        assertTrue(screen() instanceof ConnectFailFragment);
        tap(R.id.btn_start);
        scanQr(SimWatch.ADDRESS);
        assertTrue(screen() instanceof ConnectStatusFragment);
    }

    @Test
    public void leavingTheQrScreenEndsItsTimeout() throws Exception {
        tap(R.id.btn_set_up);
        scanQr(ABSENT);
        pass(10);
        tap(R.id.btn_back);
        tap(R.id.btn_set_up);
        scanQr(SimWatch.ADDRESS);
        pass(25);
        assertTrue(screen() instanceof ConnectStatusFragment);
        assertEquals(IConnection.State.CONNECTED, BleConnection.getInstance().getState());
    }

    @Test
    public void watchRefusingTheLinkEndsOnTheFailScreenWhoseRetryScansAgain() throws Exception {
        watch.acceptLink = false;
        tap(R.id.btn_set_up);
        tap(R.id.pairmode);
        pickAndConnect();
        waitFor(() -> screen() instanceof ConnectFailFragment);
        assertEquals(IConnection.State.DISCONNECTED, BleConnection.getInstance().getState());
        assertNull(MySharedPreferences.getDeviceInfo());
        tap(R.id.btn_start);
        assertTrue(screen() instanceof ScanQRCodeFM);
    }

    @Test
    public void scanListConnectTimesOutAfter30s() throws Exception {
        watch.inRange = false;
        tap(R.id.btn_set_up);
        tap(R.id.pairmode);
        pickAndConnect();
        pass(29);
        assertFalse(screen() instanceof ConnectFailFragment);
        pass(1);
        assertTrue(screen() instanceof ConnectFailFragment);
    }

    @Test
    public void firmwareCheckOffersANewerFirmwareOnlyWithEnoughBattery() throws Exception {
        watch.model = "SW-2 Update";
        AppHost.server().addFirmware(watch.model, "V010100", "config.cfg", new byte[]{1, 2, 3});
        watch.battery = 20;
        tap(R.id.btn_set_up);
        tap(R.id.pairmode);
        pickAndConnect();
        waitFor(() -> screen() instanceof ConnectStatusFragment && versionRead());
        tap(R.id.btn_start);
        waitFor(() -> screen() instanceof ConnectFailFragment);
        assertEquals(app.getString(R.string.feature_phone_low_battery), ShadowToast.getTextOfLatestToast());
        assertNull(BleConnection.getInstance().getCurrentDevice());

        watch.battery = 80;
        tap(R.id.btn_start);
        tap(R.id.pairmode);
        pickAndConnect();
        // The check uses the level the status screen read from the watch when it opened.
        waitFor(() -> screen() instanceof ConnectStatusFragment && MySharedPreferences.GetBattery() == 80 && versionRead());
        tap(R.id.btn_start);
        waitFor(() -> screen() instanceof FirmWareReminderFragment);
    }

    @Test
    public void reconnectsOnceWhenTheWatchComesBackInRange() throws Exception {
        pairByScanList();
        watch.inRange = false;
        watch.leave();
        pass(120);
        assertFalse(WearableManager.getInstance().isAvailable());
        int toasts = ShadowToast.shownToastCount();
        watch.inRange = true;
        pass(60);
        assertEquals(IConnection.State.CONNECTED, BleConnection.getInstance().getState());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.reconnet_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconnectsOnceWhenBluetoothIsTurnedOnAgain() throws Exception {
        pairByScanList();
        adapter(false);
        pass(60);
        assertEquals(IConnection.State.DISCONNECTED, BleConnection.getInstance().getState());
        int toasts = ShadowToast.shownToastCount();
        adapter(true);
        pass(1);
        assertEquals(IConnection.State.CONNECTED, BleConnection.getInstance().getState());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.reconnet_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpairsFromTheSettings() throws Exception {
        pairByScanList();
        tap(R.id.tab_settings);
        tap(R.id.connect_view);
        assertTrue(content() instanceof UnpairFragment);
        tap(R.id.btn_unpair);
        pass(60);
        assertTrue(content() instanceof SettingsFragment);
        assertEquals(IConnection.State.DISCONNECTED, BleConnection.getInstance().getState());
        assertNull(MySharedPreferences.getDeviceInfo());
        assertTrue(AppHost.texts(shown.get()).contains(app.getString(R.string.con_zesport)));
    }

    @Test
    public void resetsTheWatchFromTheSettings() throws Exception {
        pairByScanList();
        tap(R.id.tab_settings);
        tap(R.id.reset_view);
        assertTrue(content() instanceof ResetFragment);
        tap(R.id.btn_reset);
        assertTrue(watch.phone.containsKey(0x0E));
        assertEquals(app.getString(R.string.reset_watch_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof SettingsFragment);
    }

    /** Start, set up, list, pick the watch, confirm on it, then the status check into MainActivity. */
    private void pairByScanList() throws Exception {
        tap(R.id.btn_set_up);
        tap(R.id.pairmode);
        assertEquals(Arrays.asList(SimWatch.NAME, app.getString(R.string.cancel)), AppHost.texts(shown.get()).subList(0, 2));
        pickAndConnect();
        waitFor(() -> screen() instanceof ConnectStatusFragment);
        // The server is told of the watch once its device information is read.
        waitFor(() -> get("/v1/firmware/latest").contains(watch.model));
        tap(R.id.btn_start);
        waitFor(() -> follow() instanceof MainActivity);
    }

    private void pickAndConnect() {
        ListView list = shown.get().findViewById(R.id.list_dev);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        tap(R.id.btn_next);
    }

    /** Opens the QR scanner, shows it a code with this text and hands its result back. */
    private void scanQr(String text) throws Exception {
        tap(R.id.start_pair);
        Intent scan = shadowOf(app).getNextStartedActivity();
        ActivityController<QrCaptureActivity> qr = Robolectric.buildActivity(QrCaptureActivity.class, scan);
        shown.pause();
        qr.setup();
        shown.stop();
        // The camera the scanner opened hands it a preview frame.
        Field camera = QrCaptureActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(qr.get())).invokePreviewCallback(frame(text));
        assertTrue(qr.get().isFinishing());
        qr.pause().stop().destroy();
        shown.restart();
        shadowOf(shown.get()).receiveResult(scan, shadowOf(qr.get()).getResultCode(), shadowOf(qr.get()).getResultIntent());
        shown.resume();
        idle();
    }

    /** A 640x480 NV21 preview frame showing a QR code with the text. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) if (code.get(x, y)) nv21[(y + 120) * 640 + x + 200] = 0;
        }
        return nv21;
    }

    /** Turns Bluetooth off or on as the system does: the adapter's state, then its broadcast. */
    private void adapter(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle();
    }

    private String get(String path) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://" + app.getString(R.string.pro_host) + path).header("Authorization", "Bearer " + token).build()).execute()) {
            return r.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void start() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        shown = Robolectric.buildActivity(AppStart.class, launcher).setup();
        opened.add(shown);
        follow();
    }

    /** Opens each activity the app asked for as Android does: the one shown before pauses, then stops. */
    @SuppressWarnings("unchecked")
    private Activity follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> c;
            try {
                c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shown.pause();
            c.setup();
            shown.stop();
            opened.add(shown = c);
            idle();
        }
        return shown.get();
    }

    /**
     * The watch's version has reached the app. Each read answers on its own thread, so the lock
     * status can come first; the app then asks again after 3 s, which this test's clock lets pass
     * only in pass().
     */
    private static boolean versionRead() {
        return !ZeApplication.getInstance().firmwareVersion.isEmpty();
    }

    /** The fragment shown in the connect flow. */
    private Fragment screen() {
        return shown.get().getFragmentManager().findFragmentById(R.id.connect_frame);
    }

    /** The fragment shown in MainActivity. */
    private Fragment content() {
        return shown.get().getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void tap(int id) {
        assertTrue(shown.get().findViewById(id).performClick());
        idle();
    }

    /** Runs what is due now: Rx work and timers on the test clock, and the main looper's messages. */
    private void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            clock.triggerActions();
            main.idle();
            clock.triggerActions();
        } while (!main.isIdle());
    }

    /** Lets seconds pass on the app's clocks. */
    private void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idle();
        }
    }

    /** Waits for work on other threads (the server's replies), idling the main looper meanwhile. */
    private void waitFor(BooleanSupplier done) {
        AppHost.await(done, this::idle);
    }
}
