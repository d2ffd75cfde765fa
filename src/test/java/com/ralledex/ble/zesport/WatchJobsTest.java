/*
 * Runs the library's jobs end to end against SimWatch. Every test starts from a scan filtered like
 * the app's and a connection. It then drives one property or protocol object and checks both what
 * its listener received and what the simulated watch recorded. The jobs are link confirm, device
 * info, targets, notifications and calls, live steps, hourly history, workouts, firmware, EPO, and
 * media and find-phone. Results arrive through callbacks, so they are collected in
 * CopyOnWriteArrayList and each test passes await the condition it needs before asserting.
 * Teardown disconnects and empties the operation queue so that nothing queued carries past the
 * test.
 */
package com.ralledex.ble.zesport;

import static com.obmedex.app.zesport2.AppHost.await;
import static com.obmedex.app.zesport2.AppHost.idle;
import static com.obmedex.app.zesport2.AppHost.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralledex.ble.BleConnection;
import com.ralledex.ble.BleScanner;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.listener.AwakenListener;
import com.ralledex.ble.zesport.listener.EpoListener;
import com.ralledex.ble.zesport.listener.SportListener;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.ble.zesport.payload.HeartRateHistoryPayload;
import com.ralledex.ble.zesport.payload.LinkConfirmPayload;
import com.ralledex.ble.zesport.payload.MediaAction;
import com.ralledex.ble.zesport.payload.MediaPayload;
import com.ralledex.ble.zesport.payload.RealTimeStepPayload;
import com.ralledex.ble.zesport.payload.SleepStatePayload;
import com.ralledex.ble.zesport.payload.StepHistoryPayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.ble.zesport.universal.DeviceInfoProtocol;
import com.ralledex.ble.zesport.universal.FotaEpoProtocol;
import com.ralledex.ble.zesport.universal.SportProtocol;
import com.ralledex.ble.zesport.utils.NumberUtils;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.ISportProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.watch.SimWatch;

/**
 * The watch library's jobs, each run through its own classes against the simulated watch. The
 * class gets a sandbox of its own (instrumentedPackages), so the library's singletons start fresh
 * here, whatever other tests did with theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "standin.watch")
public class WatchJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SimWatch watch;

    /** Scans with the app's filter (ScanFragment: names starting with "zesport") and connects to what it finds. */
    @Before
    public void scanAndConnect() {
        // Made before scanning so the watch is there for the scan to find.
        watch = new SimWatch(app);
        BleConnection.getInstance().init(app);
        // Write results then reach a callback subscribed just before the write (see ProtocolProperty).
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        BleScanner scanner = BleScanner.getInstance();
        scanner.init(app);
        // Lower-casing makes the match case-insensitive, and devices without a name are skipped
        // rather than throwing.
        scanner.setDeviceFilter(d -> d.getName() != null && d.getName().toLowerCase().startsWith("zesport"));
        scanner.scan(true);
        // Assumes the scan found at least one match; with none, get(0) throws
        // IndexOutOfBoundsException.
        BleConnection.getInstance().connect(scanner.getList().get(0));
        await(() -> BleConnection.getInstance().getState() == IConnection.State.CONNECTED);
    }

    @After
    public void disconnect() {
        BleConnection.getInstance().disconnect();
        // Drops operations still waiting so they don't run after this test.
        BleConnection.getInstance().clearQueue();
        idle();
        // Removes the trampoline handler set in scanAndConnect.
        RxJavaPlugins.reset();
    }

    @Test
    public void connectsToTheScannedWatchWhichConfirmsTheLink() {
        assertEquals(SimWatch.ADDRESS, BleConnection.getInstance().getCurrentDevice().getUuid());
        SettingsProperty settings = SettingsProperty.getInstance();
        List<IPayload> got = new CopyOnWriteArrayList<>();
        // The listener and indication are set up before sending, so the watch's reply to the link
        // confirm is not missed.
        settings.addListener(got::add);
        settings.startIndication();
        settings.sendLinkConfirm();
        await(() -> !got.isEmpty());
        assertTrue(((LinkConfirmPayload) got.get(0)).isConfirm);
        // Both sides must agree: the app decoded a confirm, and the watch marked itself linked.
        assertTrue(watch.linked);
    }

    @Test
    public void readsTheDeviceInformation() {
        List<IDeviceInfoProtocol.DeviceInfo> got = new CopyOnWriteArrayList<>();
        DeviceInfoProtocol.getInstance().getDeviceInfo(new GetResultCallback<IDeviceInfoProtocol.DeviceInfo>() {
            @Override
            public void onSuccess(IDeviceInfoProtocol.DeviceInfo info) {
                got.add(info);
            }

            @Override
            public void onFailed(int code, String message) {
                fail(message);
            }
        });
        await(() -> !got.isEmpty());
        IDeviceInfoProtocol.DeviceInfo info = got.get(0);
        // All five fields must match what the watch serves; the MAC comes back as the fixed
        // SimWatch.ADDRESS.
        assertEquals(Arrays.asList(watch.manufacturer, watch.model, SimWatch.ADDRESS, watch.serial, watch.deviceId),
                Arrays.asList(info.manufacturer, info.model, info.macAddress, info.serialNumber, info.deviceId));
    }

    @Test
    public void aSettingPushedToTheWatchIsReadBack() {
        SettingsProperty settings = SettingsProperty.getInstance();
        List<IPayload> got = new CopyOnWriteArrayList<>();
        settings.addListener(got::add);
        settings.startIndication();
        settings.setTarget(12000, 450, 8000, 60, 480);
        // After setTarget, setNotify(TARGET) is what brings the target back as a payload, which is
        // then compared field by field with what was sent.
        settings.setNotify(SettingsProperty.TARGET);
        await(() -> !got.isEmpty());
        TargetPayload target = (TargetPayload) got.get(0);
        // At this layer the durations go in as given (60, 480) and come back unchanged.
        assertEquals(Arrays.asList(12000, 450, 8000, 60, 480), Arrays.asList(target.stepTarget, target.calTarget,
                target.distanceTarget, target.durationTarget, target.sleepTarget));
    }

    @Test
    public void aNotificationInSeveralPacketsAndACallReachTheWatch() {
        PhoneSettingsProperty phone = PhoneSettingsProperty.getInstance();
        // 20 copies of a 22-character phrase plus 19 spaces make 459 characters. With the layout
        // traced in WatchProtocolTest (one type byte, 2-byte lengths, UTF-16 text), the message
        // comes to 1 + 2 + 8 + 2 + 918 = 931 bytes. That is more than one packet even at MTU 512.
        String text = String.join(" ", Collections.nCopies(20, "see you at the station"));
        phone.sendNotify(3, "Anna", text, 512);
        phone.phoneCall(0, "Anna", "+4915112345678");
        // The watch must join the packets into one notice; the call is queued behind them and
        // checked as a separate message.
        await(() -> watch.notices.size() == 1 && watch.calls.size() == 1);
        SimWatch.Msg notice = watch.notices.get(0), call = watch.calls.get(0);
        assertEquals(Arrays.asList(3, "Anna", text), Arrays.asList(notice.kind, notice.title, notice.text));
        assertEquals(Arrays.asList(0, "Anna", "+4915112345678"), Arrays.asList(call.kind, call.title, call.text));
    }

    @Test
    public void liveStepsArriveAsTheWatchCountsThem() {
        RealTimeStepProperty live = RealTimeStepProperty.getInstance();
        List<RealTimeStepPayload> got = new CopyOnWriteArrayList<>();
        live.addListener(got::add);
        live.startNotify();
        // Idled so that switching on notifications has finished before the watch starts reporting
        // steps.
        idle();
        // The arguments map to step, distance, calorie and duration, in that order, as the
        // assertion below shows.
        watch.walk(4321, 3100, 180, 42);
        await(() -> !got.isEmpty());
        RealTimeStepPayload steps = got.get(0);
        assertEquals(Arrays.asList(4321, 3100, 180, 42), Arrays.asList(steps.getStep(), steps.getDistance(), steps.getCalorie(), steps.getDuration()));
    }

    @Test
    public void theWatchReportsItsHourlyHistoryOnceThePhoneListens() {
        // Seconds since the epoch; all three records are stored on the watch before the phone
        // listens.
        long hour = 1_700_000_000L;
        watch.addSteps(812, hour, 540);
        watch.addSleep(4, hour + 60);
        watch.addHeartRate(0, 72, hour + 120);
        WatchIndicationProperty reports = WatchIndicationProperty.getInstance();
        List<IPayload> got = new CopyOnWriteArrayList<>();
        reports.addListener(got::add);
        // Enabling indications is what brings the stored history, in the order steps, sleep, heart
        // rate.
        reports.startIndication();
        await(() -> got.size() == 3);
        StepHistoryPayload steps = (StepHistoryPayload) got.get(0);
        assertEquals(Arrays.asList(812, (int) hour, 540), Arrays.asList(steps.hourStep, steps.updateTime, steps.sportTime));
        // The sleep record's time is in seconds and the payload's Date is in milliseconds, hence
        // the factor 1000.
        assertEquals((hour + 60) * 1000, ((SleepStatePayload) got.get(1)).date.getTime());
        assertEquals(72, ((HeartRateHistoryPayload) got.get(2)).points.get(0).rate);
    }

    @Test
    public void aWorkoutIsSyncedWithItsSamplesAndThenDeletedOnTheWatch() {
        long start = 1_700_000_000L;
        // Two sample records (kind 2) with heart rates 98 and 104, then the summary (kind 0).
        watch.addWorkout(2, start + 60, 98);
        watch.addWorkout(2, start + 120, 104);
        watch.addWorkout(0, start, start + 1800, 2400, 1900, 120, 80, 101, 118);
        List<Object[]> got = new CopyOnWriteArrayList<>();
        SportProtocol sport = SportProtocol.getInstance();
        // A dynamic proxy records the arguments of whatever listener method is called, so the test
        // doesn't depend on that interface's method names or count.
        sport.setSportDataListener((ISportProtocol.OnValueChangeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISportProtocol.OnValueChangeListener.class}, (proxy, method, args) -> {
                    got.add(args);
                    return null;
                }));
        sport.requestData();
        // Waiting for the watch's list to empty as well checks that the synced workout was deleted
        // there.
        await(() -> !got.isEmpty() && watch.workouts.isEmpty());
        ISportProtocol.WalkingData walk = (ISportProtocol.WalkingData) got.get(0)[0];
        // The summary's calorie of 120 arrives as 120_000, scaled by 1000 on the way into
        // WalkingData.
        assertEquals(Arrays.asList(2400, 1900, 120_000, 101, 118),
                Arrays.asList(walk.step, walk.distance, walk.calorie, walk.averageHeartRate, walk.maxHeartRate));
        // Argument 3 carries the two samples that belong to the workout.
        assertEquals(2, ((List<?>) got.get(0)[3]).size());
    }

    /** A batch that can't be read whole is left on the watch for another try. */
    @Test
    public void anUnreadableWorkoutBatchStaysOnTheWatch() {
        watch.addWorkout(0, 1_700_000_000L, 1_700_001_800L, 2400, 1900, 120, 80, 101, 118);
        // A record of a kind this library doesn't know.
        watch.workouts.add(new byte[]{12});
        List<String> ends = new CopyOnWriteArrayList<>();
        SportDataProperty.getInstance().addListener(new SportListener() {
            @Override
            public void onReadNoneData() {
                ends.add("none");
            }

            @Override
            public void onReadSportData(List<List<IPayload>> response) {
                ends.add("data");
            }
        });
        SportProtocol.getInstance().requestData();
        await(() -> !ends.isEmpty());
        // Keeps the looper running a while longer, so a late onReadSportData would still be caught
        // before the assertion.
        settle(10, () -> idle());
        // Only onReadNoneData fires: one unknown record spoils the whole batch.
        assertEquals(Arrays.asList("none"), ends);
        // Neither record is deleted, the valid summary included.
        assertEquals(2, watch.workouts.size());
    }

    @Test
    public void aFirmwarePackageIsTransferredFileByFile() throws Exception {
        byte[] config = bytes(40), bin = bytes(700);
        File zip = new File(app.getCacheDir(), "firmware.zip");
        // The files sit in a folder named after the watch's current firmware version.
        String dir = NumberUtils.getVersion(watch.firmware) + "/";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // crc.data holds a decimal number and a newline; config.cfg and app.bin hold seeded
            // random bytes.
            for (Object[] entry : new Object[][]{{"config.cfg", config}, {"crc.data", "4660\n".getBytes()}, {"app.bin", bin}}) {
                out.putNextEntry(new ZipEntry(dir + entry[0]));
                out.write((byte[]) entry[1]);
            }
        }
        List<String> result = new CopyOnWriteArrayList<>();
        FotaEpoProtocol.getInstance(app).fota(zip.getPath(), "SW_V1.0.5", new IFotaProtocol.FotaListener() {
            @Override
            public void onProgress(int progress, int totalLine) {
            }

            @Override
            public void onResult(int code, String msg) {
                result.add(code + " " + msg);
            }
        });
        await(() -> !result.isEmpty());
        // Code 0 with message success is the only outcome accepted.
        assertEquals("0 success", result.get(0));
        // Only the config and the binary are compared with what the watch stored.
        assertArrayEquals(config, watch.fota.get("config.cfg"));
        assertArrayEquals(bin, watch.fota.get("app.bin"));
    }

    @Test
    public void theWatchAsksForEpoAndTakesEachFile() throws Exception {
        EpoProperty epo = EpoProperty.getInstance();
        List<String> got = new CopyOnWriteArrayList<>();
        epo.addListener(new EpoListener() {
            @Override
            public void onSuccess() {
                got.add("ok");
            }

            @Override
            public void onFailed() {
                got.add("failed");
            }

            @Override
            public void onSendEpo() {
                got.add("send");
            }
        });
        epo.startNotify();
        epo.doread();
        // After doread, the watch's request comes back as onSendEpo, and it must arrive before any
        // file is sent.
        await(() -> got.contains("send"));
        for (String name : new String[]{"EPO_GR_3_1.DAT", "EPO_GR_3_2.DAT"}) {
            File file = new File(app.getCacheDir(), name);
            Files.write(file.toPath(), bytes(1200));
            // The answer count before sending, so the wait below ends on this file's answer and
            // not an earlier one.
            int answers = got.size();
            epo.sendBin(file);
            await(() -> got.size() > answers);
            assertArrayEquals(Files.readAllBytes(file.toPath()), watch.epo.get(name));
        }
        // One request and one success per file, with no failure.
        assertEquals(Arrays.asList("send", "ok", "ok"), got);
    }

    @Test
    public void eventsStartedOnTheWatchReachTheirListeners() {
        List<Object> got = new CopyOnWriteArrayList<>();
        MediaProperty.getInstance().addListener(got::add);
        MediaProperty.getInstance().startNotify();
        AwakenProperty.getInstance().addListener(new AwakenListener() {
            @Override
            public void onAwakenResponse(FindPhonePayload response) {
                got.add(response);
            }

            @Override
            public void onAltitudeIndication() {
                got.add("altitude");
            }
        });
        AwakenProperty.getInstance().startNotify();
        // Both subscriptions must be in place before the watch raises its events.
        idle();
        // Key 3 decodes to MediaAction.NEXT, matching a 01 03 report in WatchProtocolTest.
        watch.musicKey(3);
        watch.findPhone(true);
        // The media event is raised first, so it is expected at index 0.
        await(() -> got.size() == 2);
        assertEquals(MediaAction.NEXT, ((MediaPayload) got.get(0)).action);
        assertTrue(((FindPhonePayload) got.get(1)).isOpen);
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeding with n makes each size give the same bytes on every run, so failures repeat.
        new Random(n).nextBytes(b);
        return b;
    }

}
