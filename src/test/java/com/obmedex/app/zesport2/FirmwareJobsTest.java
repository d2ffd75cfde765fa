package com.obmedex.app.zesport2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.UpdateFirmwareActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.ralledex.wearable.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Random;
import java.util.concurrent.Callable;

import standin.server.StandinServer;
import standin.watch.SimWatch;

/** Firmware check, download and update, and the EPO transfer, from the start against the server and watch stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareJobsTest {
    private static int accounts;
    private StandinServer server;
    private SimWatch watch;
    private AlertDialog shown;
    private final byte[] config = bytes(40), bin = bytes(1500);

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        server.reset();
        watch = AppHost.watch();
        MySharedPreferences.SetToken(AppHost.account("fw" + (++accounts) + "-" + System.nanoTime() + "@example.com", "secret1"));
    }

    private Activity startConnected() throws Exception {
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        Activity main = AppHost.launch();
        shown = ShadowAlertDialog.getLatestAlertDialog();
        ZeApplication.getInstance().reconnect();
        await(() -> WearableManager.getInstance().isAvailable() && !ZeApplication.getInstance().deviceId.isEmpty());
        return main;
    }

    @Test
    public void settingsChecksDownloadsAndUpdatesTheWatch() throws Exception {
        server.addFirmware(watch.model, "V010005", "config.cfg", config);
        server.addFirmware(watch.model, "V010005", "app.bin", bin);
        Activity main = startConnected();
        main.findViewById(R.id.tab_settings).performClick();
        idle();
        main.findViewById(R.id.update_view).performClick();
        idle();
        System.out.println(AppHost.texts(main));
        main.findViewById(R.id.btn_check).performClick();
        confirm();
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " battery " + MySharedPreferences.GetBattery() + " " + AppHost.texts(main));
        confirm();
        System.out.println("started " + shadowOf(main).peekNextStartedActivityForResult() + " " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() + " " + main.getFragmentManager().findFragmentById(R.id.content_frame));
        Activity update = AppHost.follow(main);
        assertEquals(UpdateFirmwareActivity.class, update.getClass());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        try { await(() -> AppHost.texts(update).contains("The firmware was updated")); } finally { System.out.println("FOTA " + watch.fota.keySet() + AppHost.texts(update)); }
        System.out.println(AppHost.texts(update));
        System.out.println("after " + shadowOf(update).getNextStartedActivity() + " " + shadowOf(update).getResultCode() + " " + update.isFinishing());
        assertArrayEquals(config, watch.fota.get("config.cfg"));
        assertArrayEquals(bin, watch.fota.get("app.bin"));
    }

    /** Waits for the next dialog and taps its positive button. */
    private void confirm() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != shown && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        shown = ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<String> t = new java.util.ArrayList<>();
        System.out.println("DIALOG " + shadowOf(shown).getTitle() + " " + shadowOf(shown).getMessage() + " " + (shadowOf(shown).getView() == null ? "" : texts(shadowOf(shown).getView())));
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        if (!done.call()) throw new AssertionError("timed out");
    }
}
