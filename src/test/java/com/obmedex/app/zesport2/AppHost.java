package com.obmedex.app.zesport2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmedex.app.zesport2.service.WatchIndicationService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.server.StandinServer;
import standin.watch.SimWatch;

/**
 * The app's host for tests and the start: the server stand-in up (once per JVM, its names mapped to
 * this machine by the run's jdk.net.hosts.file and trust store), the simulated watch in range, and
 * activities started as Android starts them, following each startActivity the app makes.
 */
public final class AppHost {
    public static final File DIR = new File("target/standin");
    private static StandinServer server;

    public static StandinServer server() throws IOException {
        if (server == null) server = StandinServer.start(DIR, null);
        return server;
    }

    /** Signs an account up on the server stand-in and logs it in, as a user did before; returns its token. */
    public static String account(String email, String password) throws IOException {
        String base = "https://" + RuntimeEnvironment.getApplication().getString(R.string.pro_host);
        MediaType json = MediaType.parse("application/json");
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(base + "/v1/account/jwt")
                .header("Authorization", "Basic " + RuntimeEnvironment.getApplication().getString(R.string.pro_token))
                .post(RequestBody.create(json, "{\"password\":\"" + password + "\",\"account_detail\":{\"email\":\"" + email + "\"}}"))
                .build()).execute().close();
        try (Response r = client.newCall(new Request.Builder().url(base + "/v1/account/auth")
                .post(RequestBody.create(json, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")).build()).execute()) {
            return new JSONObject(r.body().string()).getString("token");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Puts the simulated watch in range of the app's Bluetooth adapter. */
    public static SimWatch watch() {
        return new SimWatch(RuntimeEnvironment.getApplication());
    }

    /** Starts the manifest's launcher activity and follows the screens the app starts. */
    public static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get());
    }

    /** Starts each activity the app asked for, in turn, and returns the last one started. */
    public static Activity follow(Activity current) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            current = Robolectric.buildActivity(launcherClass(next), next).setup().get();
            idle();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the tasks that are due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the app's HTTP calls under way and runs what their answers post, so that none of it
     * runs in the next test, whose application is not yet made (OkHttp names a thread after its call).
     */
    public static void drain() {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        idle();
    }

    /** Waits up to a minute for worker threads and the watch, running what they post to the main thread. */
    public static void await(BooleanSupplier done) {
        await(done, AppHost::idle);
    }

    /** As await(done), with step run in place of idle: for a test that starts services or moves the clock. */
    public static void await(BooleanSupplier done, Runnable step) {
        long end = System.currentTimeMillis() + 60_000;
        for (step.run(); !done.getAsBoolean(); step.run()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep();
        }
    }

    /** Runs step times times, 20 ms apart, so that what is under way can finish: for checks that nothing arrived. */
    public static void settle(int times, Runnable step) {
        for (int i = 0; i < times; i++) {
            step.run();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the WatchIndicationService the app asked for as Android does: created once (service, if
     * already made), then each start asked for. Returns the service, null while none was asked for.
     */
    public static ServiceController<WatchIndicationService> startWatchService(ServiceController<WatchIndicationService> service) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() == null || !WatchIndicationService.class.getName().equals(i.getComponent().getClassName())) continue;
            if (service == null) service = Robolectric.buildService(WatchIndicationService.class, i).create();
            service.withIntent(i).startCommand(0, 1);
        }
        return service;
    }

    /** Installs an app on the phone, with an icon and a launcher activity. */
    public static void installApp(String pkg, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** The texts shown on the screen, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
