package com.obmedex.app.zesport2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.RecordGoalActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.service.WatchIndicationService;
import com.ralledex.wearable.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import standin.watch.SimWatch;

/** Activity, heart-rate and sleep data, from the start against the server stand-in and the simulated watch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataJobsTest {
    private static int accounts;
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
        MySharedPreferences.SetToken(token);
        // WatchIndicationService prepares its find-phone alarm sound: the media player takes any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * The app as a paired user left it: the stored watch reconnected (what ZeApplication.onCreate starts with a stored
     * device) and WatchIndicationService running as the app started it; then the launcher.
     */
    private Activity startConnected() throws Exception {
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        ZeApplication.getInstance().reconnect();
        await(() -> WearableManager.getInstance().isAvailable());
        ServiceController<WatchIndicationService> service = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (!WatchIndicationService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) continue;
            if (service == null) service = Robolectric.buildService(WatchIndicationService.class, i).create();
            service.withIntent(i).startCommand(0, 1);
        }
        idle();
        return AppHost.launch();
    }

    @Test
    public void liveStepsOnTheDashboardAndTheGoalPopup() throws Exception {
        Activity main = startConnected();
        watch.walk(1234, 900, 50, 12);
        idle();
        TextView steps = main.findViewById(R.id.step_value);
        await(() -> "1234".equals(steps.getText().toString()));
        System.out.println(AppHost.texts(main));
        watch.walk(5000, 3600, 200, 40);
        await(() -> "5000".equals(steps.getText().toString()));
        System.out.println("goal " + MySharedPreferences.GetStep() + " " + AppHost.texts(main));
        Activity popup = AppHost.follow(main);
        assertEquals(RecordGoalActivity.class, popup.getClass());
        System.out.println(AppHost.texts(popup));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        if (!done.call()) throw new AssertionError("timed out");
    }
}
