package com.obmedex.app.zesport2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.NumberPicker;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.wearable.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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
        tap(R.id.tab_settings);
        tap(R.id.goals_view);
        System.out.println("GOALS " + texts() + " " + watch.settings.keySet());
        assertTrue(texts().containsAll(Arrays.asList("8000", "5", "300", "30", "8")));
        tap(R.id.step_view);
        ((NumberPicker) main.findViewById(R.id.step_picker)).setValue(11);
        tap(R.id.btn_ok);
        tap(R.id.btn_save);
        waitFor(() -> main.getString(R.string.goal_save).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> watch.settings.get(3)[0] == (byte) 12000);
        TargetPayload held = new TargetPayload().read(new ByteArrayReader(watch.settings.get(3)));
        assertEquals(Arrays.asList(12000, 300, 5000, 30, 480),
                Arrays.asList(held.stepTarget, held.calTarget, held.distanceTarget, held.durationTarget, held.sleepTarget));
        JSONObject goal = get("/v1/data/challenges/goal/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals(12000, goal.getInt("steps"));
        tap(R.id.btn_back);
        tap(R.id.goals_view);
        assertTrue(texts().contains("12000"));
    }

    @Test
    public void findWatch() throws Exception {
        tap(R.id.tab_settings);
        tap(R.id.find_me_view);
        waitFor(() -> watch.phone.containsKey(0x13));
        assertArrayEquals(new byte[]{1}, watch.phone.get(0x13));
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
