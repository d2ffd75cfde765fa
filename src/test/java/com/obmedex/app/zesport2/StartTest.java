/*
 * Checks where a cold start through AppHost.launch ends, with the test server and the simulated
 * watch running. With nothing stored, the first screen is SplashActivity. With a stored log-in
 * token and a stored paired device, the launch goes straight to MainActivity.
 */
package com.obmedex.app.zesport2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.activity.SplashActivity;
import com.ralledex.wearable.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.watch.SimWatch;

/** The start, as Android starts the app: ZeApplication from the manifest, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.watch();
    }

    @After
    public void tearDown() {
        AppHost.drain();
    }

    @Test
    public void startShowsTheWelcomeScreen() throws Exception {
        Activity screen = AppHost.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + AppHost.texts(screen));
        // Besides the assertion, the first screen's class and texts are printed and an image of it
        // is written under target, to look at by hand.
        AppHost.screenshot(screen, new File("target/start.png"));
        assertEquals(SplashActivity.class, screen.getClass());
    }

    @Test
    public void storedLogInAndWatchRouteToMain() throws Exception {
        MySharedPreferences.SetToken(AppHost.account("start@example.com", "secret1"));
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        Activity screen = AppHost.launch();
        assertEquals(MainActivity.class, screen.getClass());
    }
}
