/*
 * Drives the app end to end under Robolectric against a test server and a simulated watch,
 * covering the firmware check, download and watch update, and the delivery of EPO files. Tests
 * publish a release with release(), connect through startConnected() or pair through
 * pairAndCheck(), then tap views and use await() to wait for work on other threads. Dialogs are
 * tracked through the shown field: offered() counts any non-progress dialog other than the last
 * one tapped as new, and confirm() records it before tapping. Calls to confirm() must therefore
 * follow the order in which the app raises its dialogs. Work() runs queued JobIntentService work
 * directly.
 */
package com.obmedex.app.zesport2;

import static com.obmedex.app.zesport2.AppHost.await;
import static com.obmedex.app.zesport2.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.ConnectActivity;
import com.obmedex.app.zesport2.activity.UpdateFirmwareActivity;
import com.obmedex.app.zesport2.fragment.ConnectFailFragment;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.service.FirmwareService;
import com.obmedex.app.zesport2.service.RefreshService;
import com.obmedex.app.zesport2.service.ZeForegroundService;
import com.ralledex.wearable.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandinServer;
import standin.watch.SimWatch;

/** Firmware check, download and update, and the EPO transfer, from the start against the server and watch stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareJobsTest {
    private static int accounts;
    private StandinServer server;
    private SimWatch watch;
    private String token;
    /**
     * The last dialog seen or tapped; offered() compares the latest dialog with it by identity to
     * tell whether a new one came up.
     */
    private AlertDialog shown;
    /**
     * Payloads of 40, 1500 and 700 bytes, which the tests compare byte for byte with what the
     * watch receives in watch.fota.
     */
    private final byte[] config = bytes(40), bin1 = bytes(1500), bin2 = bytes(700);

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        server.reset();
        watch = AppHost.watch();
        // The token is stored for the app and is also sent by paired() as a bearer header, so both
        // act as the same account.
        token = AppHost.account("fw" + (++accounts) + "-" + System.nanoTime() + "@example.com", "secret1");
        MySharedPreferences.SetToken(token);
    }

    @After
    public void tearDown() throws Exception {
        // Reconnecting is turned off before the watch leaves, and the wait holds until the manager
        // reports no link, so the next test starts unconnected.
        AppHost.drain();
        ZeApplication.getInstance().isOpenReconnect = false;
        watch.leave();
        await(() -> !WearableManager.getInstance().isAvailable());
    }

    @Test
    public void settingsChecksDownloadsAndUpdatesTheWatch() throws Exception {
        // The app shows the watch as SW_V1.0.4 (asserted below), so this release is newer and the
        // check offers it.
        release("V010005");
        Activity main = startConnected();
        main.findViewById(R.id.tab_settings).performClick();
        idle();
        main.findViewById(R.id.update_view).performClick();
        idle();
        assertTrue(AppHost.texts(main).contains("SW_V1.0.4"));
        // Each confirm() waits for a new dialog and taps it: the first shows V1.0.5 in its version
        // field, the second in its content field. Both must be tapped before the update activity
        // starts.
        main.findViewById(R.id.btn_check).performClick();
        assertEquals("V1.0.5", ((TextView) confirm().findViewById(R.id.which_version_text_view)).getText().toString());
        assertEquals("V1.0.5", ((TextView) confirm().findViewById(R.id.new_version_content_text)).getText().toString());
        Activity update = AppHost.follow(main);
        assertEquals(UpdateFirmwareActivity.class, update.getClass());
        // The update counts as done only when the three files reached the watch intact and the
        // progress bar stands at 100.
        await(() -> AppHost.texts(update).contains("The firmware was updated"));
        assertArrayEquals(config, watch.fota.get("config.cfg"));
        assertArrayEquals(bin1, watch.fota.get("a.bin"));
        assertArrayEquals(bin2, watch.fota.get("b.bin"));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progress_view)).getProgress());
    }

    @Test
    public void pairingOffersTheUpdateAndRunsItWithoutAsking() throws Exception {
        release("V010005");
        Activity connect = pairAndCheck();
        // Server replies arrive on other threads, so the button is awaited rather than read at
        // once.
        await(() -> connect.findViewById(R.id.btn_set_up) != null);
        connect.findViewById(R.id.btn_set_up).performClick();
        Activity main = AppHost.follow(connect);
        // The activity just opened may already be the update screen, or may have started it in
        // turn; either way follow() below lands on it. No dialog is confirmed in this path.
        await(() -> main instanceof UpdateFirmwareActivity || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity update = AppHost.follow(main);
        assertEquals(UpdateFirmwareActivity.class, update.getClass());
        await(() -> AppHost.texts(update).contains("The firmware was updated"));
        assertArrayEquals(bin2, watch.fota.get("b.bin"));
    }

    @Test
    public void theBackgroundCheckShowsTheUpdateBanner() throws Exception {
        release("V010005");
        Activity main = startConnected();
        await(this::paired);
        main.findViewById(R.id.tab_settings).performClick();
        // Waiting for the stored battery level ensures the settings screen has read the watch
        // before FirmwareService's work runs by hand and sets the need-update flag that drives
        // both banners.
        await(() -> MySharedPreferences.GetBattery() == watch.battery);
        work(FirmwareService.class);
        await(MySharedPreferences::getNeedUpdate);
        main.findViewById(R.id.tab_activity).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_view).getVisibility());
        main.findViewById(R.id.tab_settings).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.update_rlview).getVisibility());
        main.findViewById(R.id.update_rlview).performClick();
        idle();
        assertTrue(AppHost.texts(main).contains("SW_V1.0.4"));
    }

    @Test
    public void theWatchGetsTheThreeEpoFilesEachTimeItAsks() throws Exception {
        startConnected();
        Robolectric.buildService(ZeForegroundService.class).create();
        for (int round = 1; round <= 2; round++) {
            // Sizes differ per round (1201/901/601, then 1202/902/602 bytes), so the second round
            // passes only with the newly served files.
            byte[][] epo = {bytes(1200 + round), bytes(900 + round), bytes(600 + round)};
            for (int i = 0; i < 3; i++) server.putEpo("EPO_" + (i + 1) + ".DAT", epo[i]);
            watch.epo.clear();
            work(RefreshService.class);
            // Also waits for the latest wake lock to be released, so the transfer has finished
            // before the files are compared.
            await(() -> watch.epo.size() == 3 && !ShadowPowerManager.getLatestWakeLock().isHeld());
            int i = 0;
            // Compared by position: the i-th file iterated from watch.epo must equal EPO_(i+1).
            for (byte[] file : watch.epo.values()) assertArrayEquals(epo[i++], file);
        }
    }

    @Test
    public void anUpToDateWatchGetsNoBannerAndAMissingPackageNoUpdate() throws Exception {
        Activity main = openFirmwareScreen();
        main.findViewById(R.id.btn_check).performClick();
        await(() -> "The firmware is up to date".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offered());
        // The flag is set by hand so that the background check, finding no newer release, is seen
        // to clear it.
        MySharedPreferences.setNeedUpdate(true);
        work(FirmwareService.class);
        await(() -> !MySharedPreferences.getNeedUpdate());

        release("V010005");
        main.findViewById(R.id.btn_check).performClick();
        await(this::offered);
        // The release is removed after the offer but before the confirmation, so the download
        // fails: the app toasts, stays on the same activity and sends the watch nothing.
        server.reset();
        confirm();
        await(() -> "download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main, AppHost.follow(main));
        assertTrue(watch.fota.isEmpty());
    }

    @Test
    public void aLowBatteryStopsTheUpdate() throws Exception {
        release("V010005");
        // At 29 the check refuses with the low-battery toast before any dialog appears.
        watch.battery = 29;
        Activity main = openFirmwareScreen();
        main.findViewById(R.id.btn_check).performClick();
        await(() -> main.getString(R.string.feature_phone_low_battery).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offered());

        // At 30 the version dialog appears, yet confirming it still ends in the low-battery toast
        // and the screen keeps the old version; firmwareScreen() makes the app re-read the new
        // level first.
        watch.battery = 30;
        firmwareScreen(main);
        // Cleared so the assertion below can only match a toast raised in this pass.
        ShadowToast.reset();
        main.findViewById(R.id.btn_check).performClick();
        confirm();
        assertEquals(main.getString(R.string.feature_phone_low_battery), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(main).contains("SW_V1.0.4"));

        // At 60 two dialogs are confirmed in turn and the update activity starts.
        watch.battery = 60;
        firmwareScreen(main);
        main.findViewById(R.id.btn_check).performClick();
        confirm();
        confirm();
        Activity update = AppHost.follow(main);
        await(() -> watch.fota.containsKey("config.cfg"));
        // Once config.cfg has arrived, the watch reports result 3; the app marks the update failed
        // with the LOWBATTERY toast, and b.bin is never sent.
        watch.fotaResult(3);
        await(() -> AppHost.texts(update).contains("The update failed"));
        assertEquals("LOWBATTERY", ShadowToast.getTextOfLatestToast());
        assertFalse(watch.fota.containsKey("b.bin"));
    }

    @Test
    public void aLowBatteryAtPairingEndsOnTheFailScreen() throws Exception {
        release("V010005");
        // At 20 the check at pairing ends on ConnectFailFragment, the link drops and boxOpened
        // stays false.
        watch.battery = 20;
        Activity connect = pairAndCheck();
        await(() -> connect.getFragmentManager().findFragmentById(R.id.connect_frame) instanceof ConnectFailFragment);
        assertEquals(connect.getString(R.string.feature_phone_low_battery), ShadowToast.getTextOfLatestToast());
        await(() -> !WearableManager.getInstance().isAvailable());
        assertFalse(watch.boxOpened);
    }

    /** Pairs by the scan list with the watch confirming the link, then starts the firmware check. */
    private Activity pairAndCheck() throws Exception {
        Activity connect = AppHost.launch();
        assertEquals(ConnectActivity.class, connect.getClass());
        connect.findViewById(R.id.btn_set_up).performClick();
        idle();
        connect.findViewById(R.id.pairmode).performClick();
        idle();
        ListView list = connect.findViewById(R.id.list_dev);
        await(() -> list.getAdapter().getCount() > 0);
        // Clicks position 0 with the adapter's own view for it, so the first device listed is
        // picked.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        connect.findViewById(R.id.btn_next).performClick();
        // Start is tapped only once the server also knows the pairing, so the firmware check that
        // follows gets an answer.
        await(() -> connect.findViewById(R.id.btn_start) != null && !ZeApplication.getInstance().deviceId.isEmpty());
        await(this::paired);
        connect.findViewById(R.id.btn_start).performClick();
        return connect;
    }

    /** Connected, with the battery read on the settings screen, then on to the firmware screen. */
    private Activity openFirmwareScreen() throws Exception {
        Activity main = startConnected();
        await(this::paired);
        firmwareScreen(main);
        return main;
    }

    private void firmwareScreen(Activity main) throws Exception {
        main.findViewById(R.id.tab_settings).performClick();
        // Waiting until the stored level equals watch.battery makes the app's level current after
        // a test changes it, before the firmware screen opens.
        await(() -> MySharedPreferences.GetBattery() == watch.battery);
        main.findViewById(R.id.update_view).performClick();
        idle();
    }

    private Activity startConnected() throws Exception {
        // The device is saved before launch so the app has one to reconnect to; shown takes any
        // dialog already up at launch so that offered() ignores it.
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        Activity main = AppHost.launch();
        shown = ShadowAlertDialog.getLatestAlertDialog();
        ZeApplication.getInstance().reconnect();
        // Needs both a usable link and a device id before the tests go on.
        await(() -> WearableManager.getInstance().isAvailable() && !ZeApplication.getInstance().deviceId.isEmpty());
        return main;
    }

    /** A release of config.cfg with two bins for the simulated watch's model on the server stand-in. */
    private void release(String version) throws Exception {
        server.addFirmware(watch.model, version, "config.cfg", config);
        server.addFirmware(watch.model, version, "a.bin", bin1);
        server.addFirmware(watch.model, version, "b.bin", bin2);
    }

    /** Whether the server stand-in knows the watch the app paired (it answers the firmware check only then). */
    private boolean paired() {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://api.vendor.example/v1/firmware/latest")
                .header("Authorization", "Bearer " + token).build()).execute()) {
            // Any non-success status yields false; a network failure is rethrown unchecked, so the
            // method can serve as an await condition.
            return r.isSuccessful();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Whether a dialog other than a progress one came up since the last one tapped. */
    private boolean offered() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog shown again counts as not new, and progress dialogs are skipped so a download's
        // progress is never tapped.
        return latest != shown && latest.isShowing() && !(latest instanceof ProgressDialog);
    }

    /** Waits for the next dialog and taps its positive button; returns the dialog's view. */
    private View confirm() throws Exception {
        await(this::offered);
        // Recorded before the tap so that the next offered() looks past this dialog; the view is
        // returned so callers can read its fields afterwards.
        shown = ShadowAlertDialog.getLatestAlertDialog();
        View view = shadowOf(shown).getView();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return view;
    }

    /** Runs the work the app queued for a JobIntentService, which Robolectric only records. */
    private static void work(Class<?> type) throws Exception {
        // The raw Class cast satisfies buildService's activity-free generic bound; the reflective
        // call then runs onHandleWork with an empty intent on the test thread, so the work has
        // finished when work() returns.
        Object service = Robolectric.buildService((Class) type).create().get();
        Method work = type.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeded with the length, so equal lengths give equal bytes and the payloads are the same
        // in every run.
        new Random(n).nextBytes(b);
        return b;
    }

}
