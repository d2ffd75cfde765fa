/*
 * Walks a caller through the SDK against SimWatch in a single test. ZRWearbleManager gives the
 * manager, and the manager gives the scanner, the connection and each protocol by interface. Set
 * and get results come back through SetResultCallback or GetResultCallback. The steps depend on
 * order: the step history listener is registered before connecting, goals are set before they are
 * read, and the face list is cleared between reads. The set and get helpers throw an
 * AssertionError from onFailed and otherwise collect results into lists the test waits on.
 */
package com.ralledex.wearable.example;

import static com.obmedex.app.zesport2.AppHost.await;
import static com.obmedex.app.zesport2.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralledex.ble.zesport.ZRWearbleManager;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.IWearableManager;
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.watch.SimWatch;

/**
 * The wearable SDK as a caller uses it, against the simulated watch: get a manager, scan and
 * connect, then ask getProtocol for each protocol. Run: mvn -q test -Dtest=WearableSdkExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WearableSdkExample {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aCallerDrivesTheWatchThroughTheProtocols() throws Exception {
        // The protocols answer on Rx io threads; in one thread here, so the run is repeatable.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        SimWatch watch = new SimWatch(app);
        // Two hourly records an hour (3600 s) apart, both stored before the phone connects.
        watch.addSteps(812, 1_700_000_000L, 540);
        watch.addSteps(1290, 1_700_003_600L, 780);

        // 1. A manager, and the step history listener before connecting: the watch reports on connect.
        IWearableManager manager = ZRWearbleManager.INSTANCE.init(app);
        List<IStepHistoryProtocol.StepData> steps = new CopyOnWriteArrayList<>();
        manager.getProtocol(IStepHistoryProtocol.class).setStepHistoryListener(steps::addAll);

        // 2. Scan and connect.
        IScanner scanner = manager.getScanner();
        scanner.scan(true);
        // Takes the first scanned device; no filter is set on this scanner.
        Device found = scanner.getList().get(0);
        System.out.println("found " + found.getName() + " " + found.getMac());
        IConnection connection = manager.getConnection();
        connection.connect(found);
        await(() -> connection.getState() == IConnection.State.CONNECTED);
        System.out.println("state " + connection.getState());

        // 3. A setting set and read back: the daily goals (durations in seconds).
        ITargetProtocol targets = manager.getProtocol(ITargetProtocol.class);
        List<String> done = new CopyOnWriteArrayList<>();
        // 3600 s and 28800 s are one hour active and eight hours sleep; both must come back
        // unchanged.
        targets.setTarget(12000, 450, 8000, 3600, 28800, set("goals set", done));
        await(() -> done.contains("goals set"));
        List<ITargetProtocol.Target> target = new CopyOnWriteArrayList<>();
        targets.getTarget(get(target));
        await(() -> !target.isEmpty());
        ITargetProtocol.Target t = target.get(0);
        System.out.printf("goals: %d steps, %d kcal, %d m, %d s active, %d s sleep%n", t.step, t.calorie, t.distance, t.duration, t.sleep);
        assertEquals(Arrays.asList(12000, 450, 8000, 3600, 28800), Arrays.asList(t.step, t.calorie, t.distance, t.duration, t.sleep));

        // 4. The step history the watch reported.
        await(() -> steps.size() == 2);
        for (IStepHistoryProtocol.StepData s : steps) System.out.printf("steps %s: %d in %d s%n", s.date, s.step, s.duration);
        // The order follows the watch's records, the earlier hour first.
        assertEquals(Arrays.asList(812, 1290), Arrays.asList(steps.get(0).step, steps.get(1).step));

        // 5. A custom watch face: added (images uploaded first), listed, deleted.
        ICustomWatchFaceProtocol faces = manager.getProtocol(ICustomWatchFaceProtocol.class);
        // Files of 1500 and 300 bytes with a fixed pattern, uploaded as part of adding the face.
        File background = image("background.bin", 1500), thumbnail = image("thumbnail.bin", 300);
        ICustomWatchFaceProtocol.WidgetConfig clock = new ICustomWatchFaceProtocol.WidgetConfig();
        clock.type = ICustomWatchFaceProtocol.WidgetType.TIME;
        clock.predefineColor = ICustomWatchFaceProtocol.WidgetColor.WHITE;
        clock.posX = 120;
        clock.posY = 60;
        faces.addCustomerWatchface(background.getPath(), thumbnail.getPath(), Collections.singletonList(clock), set("face added", done));
        await(() -> done.contains("face added"));
        List<List<Integer>> list = new CopyOnWriteArrayList<>();
        faces.getCurrentList(get(list));
        await(() -> !list.isEmpty());
        System.out.println("faces on the watch " + list.get(0));
        // The listed indexes must equal what the watch keeps, and exactly one face is there.
        assertEquals(watch.faces, list.get(0));
        assertEquals(1, watch.faces.size());
        faces.deleteCustomWatchFaceByIndex(0, set("face deleted", done));
        await(() -> done.contains("face deleted"));
        // Cleared so the wait below ends on the answer after the delete, not on the earlier list.
        list.clear();
        faces.getCurrentList(get(list));
        await(() -> !list.isEmpty());
        System.out.println("faces on the watch " + list.get(0));
        assertTrue(list.get(0).isEmpty());

        connection.disconnect();
        idle();
        RxJavaPlugins.reset();
    }

    private File image(String name, int size) throws Exception {
        byte[] b = new byte[size];
        // Byte i is (i*31 + size) cut to 8 bits, so each file's content is fixed and differs by
        // size.
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 31 + size);
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), b);
        return f;
    }

    private static SetResultCallback set(String what, List<String> done) {
        return new SetResultCallback() {
            @Override
            public void onSuccess() {
                System.out.println(what);
                done.add(what);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure throws from inside the callback instead of adding to done.
                throw new AssertionError(what + " failed: " + code + " " + message);
            }
        };
    }

    private static <T> GetResultCallback<T> get(List<T> into) {
        return new GetResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                // Every answer is appended, and the test reads the first one.
                into.add(value);
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        };
    }

}
