/*
 * Drives the pairing flow of a freshly launched app, under a Traditional Chinese (Taiwan) locale,
 * against a simulated watch and a test server, then checks the records the watch received. It taps
 * through set-up and pair mode and picks the one device the scan finds. It waits until the server
 * accepts the pairing and then follows the start of MainActivity. Next it reads the units,
 * language and date format from the watch's maps. Last, it runs the refresh job that connecting
 * queued by hand and checks the clock and time-zone offset the watch got.
 */
package com.obmedex.app.zesport2;

import static com.obmedex.app.zesport2.AppHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.service.RefreshService;
import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.zesport.payload.EWatchDateFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.TimeZone;

import standin.watch.SimWatch;

/** What a phone set to Taiwan's Chinese tells the watch it pairs with: units, language, date format, then the clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rTW")
public class SettingsAtPairingTest {
    @After
    public void tearDown() {
        AppHost.drain();
    }

    @Test
    public void pairingSendsUnitsLanguageDateFormatAndTime() throws Exception {
        AppHost.server();
        SimWatch watch = AppHost.watch();
        MySharedPreferences.SetToken(AppHost.account("pairing@example.com", "secret1"));
        // The shadow LocationManager reports GPS on before launch, so the launched app sees
        // location services enabled while it pairs.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity screen = AppHost.launch();
        // Each id is clicked in order with the main looper idled in between, so the pair-mode
        // button exists by the time its turn comes.
        tap(screen, R.id.btn_set_up, R.id.pairmode);
        ListView found = screen.findViewById(R.id.list_dev);
        // The scan list must hold exactly one entry, the simulated watch, before its first row is
        // clicked.
        await(() -> found.getCount() == 1);
        found.performItemClick(found.getChildAt(0), 0, 0);
        tap(screen, R.id.btn_next);
        // Linked on the watch; the firmware check asks the server, which knows the watch once it is paired there.
        await(() -> screen.findViewById(R.id.btn_start) != null && pairedOnServer());
        tap(screen, R.id.btn_start);
        // Robolectric only records the start of MainActivity; the test waits until one is queued,
        // then AppHost.follow turns it into the activity checked below.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, AppHost.follow(screen).getClass());
        // Metric, Traditional Chinese (11), year first, as the phone's region and language say.
        assertArrayEquals(new byte[]{0}, watch.settings.get(2));
        assertEquals(11, watch.phone.get(3)[4]);
        assertEquals(EWatchDateFormat.YY_MM_DD.getValue(), watch.settings.get(1)[0]);

        // The clock goes with the refresh that connecting queued.
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // Robolectric does not run scheduled jobs itself, so the test first checks that a
        // RefreshService job is pending and then calls onHandleWork through reflection, because it
        // is not public.
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(j -> j.getService().getClassName().equals(RefreshService.class.getName())));
        Method work = RefreshService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.setupService(RefreshService.class), new Intent());
        await(() -> watch.phone.containsKey(2));
        ByteArrayReader time = new ByteArrayReader(watch.phone.get(2));
        // The first four bytes are read as an unsigned count of seconds: the mask turns the int
        // into a long without its sign. The delta of 60 allows up to a minute between sending and
        // this check.
        assertEquals(System.currentTimeMillis() / 1000, time.readUint32() & 0xFFFFFFFFL, 60);
        // The next signed 32-bit value must be the zone's raw offset in seconds; for a zone at
        // UTC+8, 28800000 ms / 1000 gives 28800.
        assertEquals(TimeZone.getDefault().getRawOffset() / 1000, time.readSint32());
    }

    /**
     * A failed call counts as not paired yet, and so does a non-2xx answer, so the await above
     * keeps polling instead of throwing.
     */
    private static boolean pairedOnServer() {
        try {
            return RetrofitClient.getApi().getLastFirmware().execute().isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    static void tap(Activity screen, int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
