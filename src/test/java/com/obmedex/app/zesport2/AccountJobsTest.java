/*
 * Drives the app's account screens end to end under Robolectric. Each test clicks real views,
 * idles the main looper and follows the activities it starts through AppHost. It then checks the
 * outcome in three places: toasts and dialogs on screen, values kept in MySharedPreferences, and
 * the server's own answers fetched with OkHttp through call. Server replies arrive off the main
 * thread, so most checks poll with await. Local input checks are instead read at once with
 * assertToast.
 */
package com.obmedex.app.zesport2;

import static com.obmedex.app.zesport2.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.obmedex.app.zesport2.Utility.HeightView;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.ConnectActivity;
import com.obmedex.app.zesport2.activity.EggActivity;
import com.obmedex.app.zesport2.activity.ForgotActivity;
import com.obmedex.app.zesport2.activity.LoginActivity;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.activity.ProfileInfoActivity;
import com.obmedex.app.zesport2.activity.SplashActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.fragment.ProfileFragment;
import com.obmedex.app.zesport2.fragment.SettingsFragment;
import com.obmedex.app.zesport2.service.RefreshService;
import com.ralledex.wearable.Device;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.watch.SimWatch;

/** The account jobs, from the welcome screen on, against the server stand-in and the simulated watch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * Taken from AppHost. Tests read what the app wrote to it through its settings and phone maps
     * of byte arrays.
     */
    private SimWatch watch;
    private standin.server.StandinServer server;

    /**
     * Fetches the shared server and watch before every test and calls RetrofitClient.clearRequest.
     * tearDown drains AppHost after each test.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        watch = AppHost.watch();
        RetrofitClient.clearRequest();
    }

    @After
    public void tearDown() {
        AppHost.drain();
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void welcomeOpensServerChoiceWhoseHostsLaterRequestsUse() throws Exception {
        AppHost.account("egg@example.com", "secret1");
        Activity splash = AppHost.launch();
        // Ten taps on the logo are what open EggActivity here. The test checks this through the
        // next started activity.
        for (int i = 0; i < 10; i++) splash.findViewById(R.id.img_logo).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EggActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<EggActivity> egg = Robolectric.buildActivity(EggActivity.class, next).setup();
        egg.get().findViewById(R.id.write).performClick();
        type(egg.get(), R.id.login_tv, "nowhere.vendor.example");
        egg.get().findViewById(R.id.btn_back).performClick();
        // The stored host is read only after EggActivity has been paused, stopped and destroyed.
        egg.pause().stop().destroy();
        assertEquals("nowhere.vendor.example", MySharedPreferences.getServerHost());

        Activity login = tap(splash, R.id.btn_log_in);
        logIn(login, "egg@example.com", "secret1");
        // With the host changed, the same credentials fail with the generic message. This shows
        // that log-in requests follow the stored host.
        awaitToast(R.string.Login_failed);

        egg = Robolectric.buildActivity(EggActivity.class).setup();
        // The develop button sets the host back to the dev_host resource, where the account lives,
        // so the same log-in screen now succeeds.
        egg.get().findViewById(R.id.develop).performClick();
        egg.pause().stop().destroy();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dev_host), MySharedPreferences.getServerHost());
        logIn(login, "egg@example.com", "secret1");
        assertEquals(ConnectActivity.class, awaitScreen(login).getClass());
    }

    @Test
    public void signUpWithEmailAndProfileSteps() throws Exception {
        Activity screen = tap(AppHost.launch(), R.id.btn_sign_up);
        type(screen, R.id.edit_email, "new@example.com");
        type(screen, R.id.edit_password, "secret1");
        type(screen, R.id.edit_confirm, "secret1");
        screen.findViewById(R.id.btn_sign_up).performClick();
        screen = awaitScreen(screen);
        assertEquals(ProfileInfoActivity.class, screen.getClass());

        // Avatar step: pick position 2, the third picture of the female grid, then save and go on
        // to the country picker.
        screen = tap(screen, R.id.avatar_view);
        GridView female = screen.findViewById(R.id.femaleGrid);
        female.performItemClick(female, 2, 0);
        screen = tap(screen, R.id.btn_save);
        screen = tap(screen, R.id.text_country);
        ((NumberPicker) screen.findViewById(R.id.picker)).setValue(country("US"));
        screen = tap(screen, R.id.btn_submit);
        // Pressing next without a user name shows Necessary_info at once and stays on the same
        // screen.
        tap(screen, R.id.btn_next);
        assertToast(R.string.Necessary_info);
        type(screen, R.id.user_name, "Runner");
        screen.findViewById(R.id.btn_next).performClick();
        Activity profile = screen;
        // The later profile steps come on the same activity. The wait lasts until the gender
        // images are there.
        await(() -> profile.findViewById(R.id.im_female) != null);
        tap(profile, R.id.im_female);
        tap(profile, R.id.btn_next);
        ((NumberPicker) profile.findViewById(R.id.picker_right)).setValue(1990);
        ((NumberPicker) profile.findViewById(R.id.picker)).setValue(4);
        ((NumberPicker) profile.findViewById(R.id.picker_left)).setValue(17);
        tap(profile, R.id.btn_next);
        // Rotating the watch dial by -15 degrees sets the weight, which the server later holds as
        // 140.
        drag(profile, R.id.watch_view, -15f);
        tap(profile, R.id.btn_next);
        ((HeightView) profile.findViewById(R.id.height_view)).setPosition(70);
        profile.findViewById(R.id.btn_next).performClick();
        Activity connect = awaitScreen(profile);
        assertEquals(ConnectActivity.class, connect.getClass());

        // Each server field is checked against what the steps set. The pickers 1990, 4 and 17 come
        // back as "1990-5-17", so the month picker value 4 is stored as month 5, with no zero
        // padding.
        JSONObject p = api("GET", "/v1/data/personal", null);
        assertEquals("Runner", p.getString("nickname"));
        assertEquals("FEMALE", p.getString("gender"));
        assertEquals("US", p.getString("country"));
        assertEquals("1990-5-17", p.getString("dateOfBirth"));
        assertEquals(140, p.getInt("weight"));
        assertEquals("IMPERIAL", p.getString("heightUnit"));
        // HeightView position 70 is stored as 70 / 12 ≈ 5.833 in IMPERIAL. The check allows a
        // tolerance of 0.01.
        assertEquals(70 / 12.0, p.getDouble("height"), 0.01);
        assertTrue(api("GET", "/v1/data/personal/avatar", null).getString("path").startsWith("https://"));

        // Pairing: choose pair mode, wait for a scanned device and pick the first. Then the test
        // waits until the watch has received setting 2 and checks its first byte.
        tap(connect, R.id.btn_set_up);
        tap(connect, R.id.pairmode);
        android.widget.ListView list = connect.findViewById(R.id.list_dev);
        await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list, 0, 0);
        tap(connect, R.id.btn_next);
        await(() -> watch.settings.containsKey(2));
        assertEquals(1, watch.settings.get(2)[0]);
    }

    @Test
    public void logInWithEmailShowsEachErrorThenRoutesOn() throws Exception {
        // The whole account is prepared through the API: profile, then a 40×40 JPEG avatar sent as
        // multipart. The token is then cleared, so the app starts logged out.
        String token = AppHost.account("login@example.com", "secret1");
        MySharedPreferences.SetToken(token);
        api("POST", "/v1/data/personal", "{\"data\":{\"nickname\":\"Lee\",\"gender\":\"MALE\",\"heightUnit\":\"IMPERIAL\",\"weightUnit\":\"IMPERIAL\",\"height\":6,\"weight\":180}}");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        call("POST", "/v1/data/personal/avatar", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "me.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray())).build(), token).close();
        MySharedPreferences.SetToken(null);
        Activity login = tap(AppHost.launch(), R.id.btn_log_in);

        // Empty and too-short passwords are refused on the phone, so the toast is there at once.
        // The badly formed address and the wrong password go to the server, so their toast is
        // awaited.
        logIn(login, "login@example.com", "");
        assertToast(R.string.password_no_valu);
        logIn(login, "login@example.com", "12345");
        assertToast(R.string.pass_format);
        logIn(login, "login@example", "secret1");
        awaitToast(R.string.account_pass_err);
        logIn(login, "login@example.com", "wrong12");
        awaitToast(R.string.account_pass_err);
        // None of the refused attempts leaves a token behind.
        assertEquals(null, MySharedPreferences.GetToken());

        // The spaces around the address are trimmed: the stored account is the bare address.
        logIn(login, " login@example.com ", "secret1");
        Activity next = awaitScreen(login);
        assertEquals(ConnectActivity.class, next.getClass());
        // No watch is stored, so the log-in routes to ConnectActivity in RESCAN mode.
        assertEquals(ConnectActivity.RESCAN, next.getIntent().getIntExtra("KEY_MODE", 0));
        assertEquals("login@example.com", MySharedPreferences.GetAccount());
        assertEquals("Lee", new JSONObject(MySharedPreferences.GetProfile()).getString("nickname"));
        assertEquals(1, MySharedPreferences.GetUnitType());
        // The avatar uploaded above has been fetched, and the stored token is accepted by the
        // server.
        assertNotNull(ZeApplication.getInstance().getBitmapPhoto());
        assertEquals(200, code("GET", "/v1/jwt"));
    }

    @Test
    public void socialLogInsReportTheServiceUnreachableAndTheScreenStaysUsable() throws Exception {
        AppHost.account("social@example.com", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Activity login = tap(AppHost.launch(), R.id.btn_log_in);

        // Facebook's own log-in screen; its web page can't be reached from here.
        ShadowToast.reset();
        // Facebook's activity is built from the intent the button started and told the log-in
        // screen is its caller, so it can return a result. Its WebView then reports a DNS failure,
        // and its result code and intent are fed back to the log-in screen.
        login.findViewById(R.id.btn_sign_up_fb).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        ActivityController<FacebookActivity> fb = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        shadowOf(fb.get()).setCallingActivity(login.getComponentName());
        fb.setup();
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        shadowOf(login).receiveResult(started.intent, shadowOf(fb.get()).getResultCode(), shadowOf(fb.get()).getResultIntent());
        awaitToast(R.string.Login_failed);

        // Google's own sign-in screen; Play services, which it hands the sign-in to, are not on this phone.
        ShadowToast.reset();
        login.findViewById(R.id.btn_google).performClick();
        started = shadowOf(login).getNextStartedActivityForResult();
        Activity google = Robolectric.buildActivity(SignInHubActivity.class, started.intent).setup().get();
        // isFinishing shows the sign-in activity gave up during setup. Its result can therefore be
        // passed straight back.
        assertTrue(google.isFinishing());
        shadowOf(login).receiveResult(started.intent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        awaitToast(R.string.Login_failed);

        // The kit's button lies over the "Twitter" label: a tap on the word reaches it.
        ShadowToast.reset();
        View label = login.findViewById(R.id.btn_sign_up_tw);
        View twitter = login.findViewById(R.id.btn_twitter);
        // The same parent and the same size are what the test takes as the button covering the
        // label.
        assertEquals(label.getParent(), twitter.getParent());
        assertEquals(Arrays.asList(label.getWidth(), label.getHeight()), Arrays.asList(twitter.getWidth(), twitter.getHeight()));
        twitter.performClick();
        awaitToast(R.string.Login_failed);

        assertFalse(login.isFinishing());
        // Clearing the queue keeps the sign-in activities started above from being taken by
        // awaitScreen as the next screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        logIn(login, "social@example.com", "secret1");
        assertEquals(ConnectActivity.class, awaitScreen(login).getClass());
    }

    @Test
    public void forgotPasswordMailsAResetLink() throws Exception {
        AppHost.account("forgot@example.com", "secret1");
        Activity login = tap(AppHost.launch(), R.id.btn_log_in);
        type(login, R.id.edit_email, "forgot@example.com");
        Activity forgot = tap(login, R.id.text_forgot);
        assertEquals(ForgotActivity.class, forgot.getClass());
        // The address typed on the log-in screen is carried over into ForgotActivity.
        assertEquals("forgot@example.com", ((TextView) forgot.findViewById(R.id.edit_email)).getText().toString());
        forgot.findViewById(R.id.btn_reset).performClick();
        awaitToast(R.string.mail_send);
        // The server keeps mails per address. last picks the newest one.
        assertEquals("Reset your password", last(server.mails("forgot@example.com")).subject);
    }

    @Test
    public void changePasswordIsKeptForTheNextReLogIn() throws Exception {
        Activity main = loggedIn("change@example.com", "secret1");
        Activity screen = openProfile(main);
        tap(screen, R.id.text_password);
        type(screen, R.id.edit_old, "secret1");
        type(screen, R.id.edit_new, "secret2");
        type(screen, R.id.edit_repeat, "secret2");
        tap(screen, R.id.btn_save);
        awaitToast("Password changed");
        assertTrue(fragment(screen) instanceof ProfileFragment);
        // The auth endpoint now refuses the old password with 403 and accepts the new one.
        assertEquals(403, login("change@example.com", "secret1"));
        assertEquals(200, login("change@example.com", "secret2"));

        // With an expired token, the launch logs in again with the stored password. The /v1/jwt
        // check passes only if that stored password is the new one.
        MySharedPreferences.SetToken("expired");
        AppHost.launch();
        await(() -> !"expired".equals(MySharedPreferences.GetToken()));
        assertEquals(200, code("GET", "/v1/jwt"));
    }

    @Test
    public void dailyEmailCheckResendsAndChangesTheAddress() throws Exception {
        loggedIn("check@example.com", "secret1");
        // With no last launch date, the launch runs the day's e-mail check. Its positive button
        // resends the confirmation mail.
        MySharedPreferences.SetLastLaunchDate(null);
        AppHost.launch();
        int before = server.mails("check@example.com").size();
        button(awaitDialog(R.string.email_validation_content), android.R.id.button1);
        await(() -> server.mails("check@example.com").size() > before);

        // An old date brings the check back. This time the negative button leads to the
        // change-address dialogs. The new address must get a mail, become the stored account and
        // show up in the token's context on the server.
        MySharedPreferences.SetLastLaunchDate("2000-01-01");
        AppHost.launch();
        button(awaitDialog(R.string.email_validation_content), android.R.id.button2);
        button(awaitDialog(R.string.email_change_ask), android.R.id.button1);
        Dialog change = awaitDialog(R.string.enter_new_email);
        editText(change.getWindow().getDecorView()).setText("checked@example.com");
        button(change, android.R.id.button1);
        await(() -> !server.mails("checked@example.com").isEmpty());
        assertEquals("checked@example.com", MySharedPreferences.GetAccount());
        assertEquals("checked@example.com", api("GET", "/v1/jwt", null).getJSONObject("context").getString("email"));
    }

    @Test
    public void sessionLogsInAgainOn401AndRefreshesItsToken() throws Exception {
        loggedIn("session@example.com", "secret1");
        MySharedPreferences.SetToken("expired");
        AppHost.launch();
        await(() -> !"expired".equals(MySharedPreferences.GetToken()));
        assertEquals(200, code("GET", "/v1/jwt"));

        // The refreshed token is told apart by the lifetime the server now gives.
        server.tokenSeconds = 3600;
        // The finally restores the usual lifetime of 24 * 3600 = 86400 s, even if the wait fails,
        // so later tests get ordinary tokens.
        try {
            RefreshService service = Robolectric.buildService(RefreshService.class).create().get();
            // onHandleWork is not public, so it is called by reflection on a service that
            // Robolectric created. This runs one refresh directly.
            Method work = RefreshService.class.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            work.invoke(service, new Intent());
            // lifetime computes exp − iat, which gives 3600 only for a token issued after the
            // change above.
            await(() -> lifetime(MySharedPreferences.GetToken()) == 3600);
        } finally {
            server.tokenSeconds = 24 * 3600;
        }
        assertEquals(200, code("GET", "/v1/jwt"));
    }

    @Test
    public void profileEditsReachServerAndWatchAndShowAfterRestart() throws Exception {
        Activity main = loggedIn("profile@example.com", "secret1");
        // Reconnects and waits until the wearable manager reports it is available, so the profile
        // change can also be written to the watch.
        ZeApplication.getInstance().reconnect();
        await(() -> WearableManager.getInstance().isAvailable());
        Activity screen = openProfile(main);
        tap(screen, R.id.text_gender);
        tap(screen, R.id.im_female);
        tap(screen, R.id.btn_next);
        tap(screen, R.id.text_birthday);
        ((NumberPicker) screen.findViewById(R.id.picker_right)).setValue(1985);
        tap(screen, R.id.btn_next);
        tap(screen, R.id.text_height);
        ((HeightView) screen.findViewById(R.id.height_view)).setPosition(180);
        tap(screen, R.id.btn_next);
        type(screen, R.id.edit_name, "Sam");
        tap(screen, R.id.btn_save);
        awaitToast(R.string.profile_save);
        assertTrue(fragment(screen) instanceof SettingsFragment);

        JSONObject p = api("GET", "/v1/data/personal", null);
        assertEquals("Sam", p.getString("nickname"));
        assertEquals("FEMALE", p.getString("gender"));
        assertEquals(180, p.getInt("height"));
        assertTrue(p.getString("dateOfBirth").startsWith("1985-"));
        // Waits for key 1, then checks entry 0. Its third byte must match the height 180 set
        // above. & 0xFF reads the byte unsigned, since 180 stored in a signed byte is -76.
        await(() -> watch.phone.containsKey(1));
        assertEquals(0, watch.phone.get(0)[0]);
        assertEquals(180, watch.phone.get(0)[2] & 0xFF);

        // A fresh launch shows the saved name, gender and year again.
        screen = openProfile(AppHost.launch());
        assertEquals("Sam", ((TextView) screen.findViewById(R.id.edit_name)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.female),
                ((TextView) screen.findViewById(R.id.text_gender)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.text_birthday)).getText().toString().contains("1985"));
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToWelcome() throws Exception {
        Activity main = loggedIn("logout@example.com", "secret1");
        tap(main, R.id.tab_settings);
        main.findViewById(R.id.logout_view).performClick();
        button(awaitDialog(R.string.confirm_logout), android.R.id.button1);
        // After confirming, the next screen is the welcome screen.
        assertEquals(SplashActivity.class, AppHost.follow(main).getClass());
        // Log-out leaves the token, account and profile as empty strings and the device info as
        // null. A new launch therefore stays on SplashActivity.
        assertEquals("", MySharedPreferences.GetToken());
        assertEquals("", MySharedPreferences.GetAccount());
        assertEquals("", MySharedPreferences.GetProfile());
        assertEquals(null, MySharedPreferences.getDeviceInfo());
        assertEquals(SplashActivity.class, AppHost.launch().getClass());
    }

    @Test
    public void profileEmailRowChangesTheAddressAfterThePasswordCheck() throws Exception {
        Activity screen = openProfile(loggedIn("row@example.com", "secret1"));
        // Waits until the profile has filled in the e-mail field before tapping the row.
        await(() -> "row@example.com".contentEquals(((TextView) screen.findViewById(R.id.edit_email)).getText()));
        tap(screen, R.id.email_item);
        Dialog check = awaitDialog(R.string.enter_password);
        editText(check.getWindow().getDecorView()).setText("secret1");
        button(check, android.R.id.button1);
        // The correct password opens the edit form. The wait lasts until its submit button exists.
        await(() -> screen.findViewById(R.id.btn_submit) != null);
        type(screen, R.id.edit_email, "rowed@example.com");
        tap(screen, R.id.btn_submit);
        // email_sent is a format string, filled in with the new address.
        awaitToast(String.format(RuntimeEnvironment.getApplication().getString(R.string.email_sent), "rowed@example.com"));
        assertEquals("rowed@example.com", MySharedPreferences.GetAccount());
        // The password is unchanged and now works with the new address.
        assertEquals(200, login("rowed@example.com", "secret1"));
        assertEquals("Confirm your e-mail address", last(server.mails("rowed@example.com")).subject);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void signUpRefusesBadInputAndATakenAddress() throws Exception {
        AppHost.account("taken@example.com", "secret1");
        Activity signUp = tap(AppHost.launch(), R.id.btn_sign_up);
        signUp(signUp, "not-an-address", "secret1", "secret1");
        assertToast(R.string.eamil_check);
        signUp(signUp, "fresh@example.com", "12345", "12345");
        assertToast(R.string.pass_format);
        signUp(signUp, "fresh@example.com", "secret1", "secret2");
        assertToast(R.string.confirm_password);
        signUp(signUp, "taken@example.com", "secret1", "secret1");
        // The taken address is refused by the server, so this toast is awaited, not read at once.
        awaitToast("Conflict");
        // None of the refused attempts created the fresh account, and no token was stored.
        assertEquals(403, login("fresh@example.com", "secret1"));
        assertEquals(null, MySharedPreferences.GetToken());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void passwordAndAddressScreensRefuseBadInput() throws Exception {
        // An address the server does not know gets "Not Found".
        Activity forgot = Robolectric.buildActivity(ForgotActivity.class,
                new Intent().putExtra("KEY_EMAIL", "nobody@example.com")).setup().get();
        tap(forgot, R.id.btn_reset);
        awaitToast("Not Found");

        Activity screen = openProfile(loggedIn("refuse@example.com", "secret1"));
        tap(screen, R.id.text_password);
        changePassword(screen, "secret1", "abc", "abc");
        assertToast(R.string.pass_format);
        // A mismatched repeat shows the confirm_password text in a dialog, not in a toast.
        changePassword(screen, "secret1", "secret2", "secret3");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(RuntimeEnvironment.getApplication().getString(R.string.confirm_password)));
        // A wrong old password is refused by the server. The password stays unchanged both on the
        // server and in storage.
        changePassword(screen, "wrong12", "secret2", "secret2");
        awaitToast(R.string.account_pass_err);
        assertEquals(200, login("refuse@example.com", "secret1"));
        assertEquals("secret1", MySharedPreferences.getPassword());

        screen = openProfile(AppHost.launch());
        Activity profile = screen;
        await(() -> "refuse@example.com".contentEquals(((TextView) profile.findViewById(R.id.edit_email)).getText()));
        tap(screen, R.id.email_item);
        Dialog check = awaitDialog(R.string.enter_password);
        // A wrong password in the check dialog leads to the password_incorrect dialog.
        editText(check.getWindow().getDecorView()).setText("wrong12");
        button(check, android.R.id.button1);
        awaitDialog(R.string.password_incorrect);

        AppHost.account("other@example.com", "secret1");
        MySharedPreferences.SetLastLaunchDate("2000-01-01");
        AppHost.launch();
        button(awaitDialog(R.string.email_validation_content), android.R.id.button2);
        button(awaitDialog(R.string.email_change_ask), android.R.id.button1);
        Dialog change = awaitDialog(R.string.enter_new_email);
        // A malformed address gives a toast, and the dialog stays open, so the same dialog is
        // reused for the next attempt.
        editText(change.getWindow().getDecorView()).setText("no-address");
        button(change, android.R.id.button1);
        assertToast(R.string.eamil_check);
        editText(change.getWindow().getDecorView()).setText("other@example.com");
        button(change, android.R.id.button1);
        // The server refusal ends in change_email_error, and the stored account keeps the old
        // address.
        awaitDialog(R.string.change_email_error);
        assertEquals("refuse@example.com", MySharedPreferences.GetAccount());
    }

    @Test
    public void sessionWithAStalePasswordReturnsToLogIn() throws Exception {
        loggedIn("stale@example.com", "secret1");
        MySharedPreferences.setPassword("secret9");
        MySharedPreferences.SetToken("expired");
        // An array, so the lambda can keep updating the screen it follows.
        Activity[] screen = {AppHost.launch()};
        // Follows screen after screen until LoginActivity is reached. The relogin with the wrong
        // stored password fails, and the token is left empty.
        await(() -> (screen[0] = AppHost.follow(screen[0])) instanceof LoginActivity);
        assertEquals("", MySharedPreferences.GetToken());
    }

    @Test
    public void logInRoutesToMainWhenAWatchIsStored() throws Exception {
        AppHost.account("watch@example.com", "secret1");
        // A stored watch makes the log-in route to MainActivity and finish the log-in screen.
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        Activity login = tap(AppHost.launch(), R.id.btn_log_in);
        logIn(login, "watch@example.com", "secret1");
        assertEquals(MainActivity.class, awaitScreen(login).getClass());
        assertTrue(login.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Stores a log-in as LoginActivity leaves it (the day's e-mail check done) and starts the app on the main screen. */
    private static Activity loggedIn(String email, String password) throws Exception {
        MySharedPreferences.SetToken(AppHost.account(email, password));
        MySharedPreferences.SetAccount(email);
        MySharedPreferences.SetLastAccount(email);
        MySharedPreferences.setPassword(password);
        MySharedPreferences.SetIsUserLogin(true);
        // The stored device info is what makes the launch open MainActivity, which the assertion
        // requires.
        MySharedPreferences.SetLastLaunchDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        MySharedPreferences.setDeviceInfo(new Device(SimWatch.NAME, SimWatch.ADDRESS));
        Activity main = AppHost.launch();
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    private static Activity openProfile(Activity main) {
        tap(main, R.id.tab_settings);
        return tap(main, R.id.profile_view);
    }

    /**
     * Toasts are reset first, so the checks that follow only see this attempt's toast. Idling runs
     * the click's main-thread work without waiting for server replies.
     */
    private static void logIn(Activity login, String email, String password) {
        ShadowToast.reset();
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, password);
        login.findViewById(R.id.btn_log_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signUp(Activity signUp, String email, String password, String confirm) {
        ShadowToast.reset();
        type(signUp, R.id.edit_email, email);
        type(signUp, R.id.edit_password, password);
        type(signUp, R.id.edit_confirm, confirm);
        tap(signUp, R.id.btn_sign_up);
    }

    private static void changePassword(Activity screen, String old, String password, String repeat) {
        ShadowToast.reset();
        type(screen, R.id.edit_old, old);
        type(screen, R.id.edit_new, password);
        type(screen, R.id.edit_repeat, repeat);
        tap(screen, R.id.btn_save);
    }

    /**
     * Clicks, runs the pending main-thread work, then returns whatever AppHost.follow gives for
     * this screen.
     */
    private static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.follow(screen);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void drag(Activity screen, int id, float rotation) {
        android.view.View dial = screen.findViewById(id);
        dial.setRotation(rotation);
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    /**
     * Returns the key's index in countries_key_array, the value the picker takes, or -1 if the key
     * is absent.
     */
    private static int country(String key) {
        return java.util.Arrays.asList(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.countries_key_array)).indexOf(key);
    }

    private static android.app.Fragment fragment(Activity screen) {
        return screen.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Waits only until some activity has been started and does not check which one.
     */
    private static Activity awaitScreen(Activity current) throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.follow(current);
    }

    /** The dialog showing the given text; its buttons are android.R.id.button1 (positive) and button2 (negative). */
    private static Dialog awaitDialog(int text) throws InterruptedException {
        String shown = RuntimeEnvironment.getApplication().getString(text);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(shown.split("%")[0])));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the text of every TextView under the view, depth first, including the view itself.
     */
    private static java.util.List<String> texts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first EditText found depth first, or null if there is none.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void button(Dialog dialog, int id) {
        // Idling after the click lets the dialog's listener and anything it posts run.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertToast(int id) {
        assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static void awaitToast(int id) throws InterruptedException {
        awaitToast(RuntimeEnvironment.getApplication().getString(id));
    }

    /**
     * Polls until the latest toast has exactly this text.
     */
    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static <T> T last(java.util.List<T> list) {
        return list.get(list.size() - 1);
    }

    private static long lifetime(String token) {
        try {
            // Decodes the token's payload, the part after the first dot, as URL-safe Base64. Any
            // failure, such as the plain string "expired", gives 0.
            JSONObject claims = new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(token.split("\\.")[1])));
            return claims.getLong("exp") - claims.getLong("iat");
        } catch (Exception e) {
            return 0;
        }
    }

    /** The server's answer to a request with the stored token, as JSON. */
    private static JSONObject api(String method, String path, String json) throws Exception {
        // Sends the request with the stored token and reads the reply body as a JSON object.
        try (Response r = call(method, path, json, MySharedPreferences.GetToken())) {
            return new JSONObject(r.body().string());
        }
    }

    private static int code(String method, String path) throws Exception {
        try (Response r = call(method, path, (RequestBody) null, MySharedPreferences.GetToken())) {
            return r.code();
        }
    }

    private static int login(String email, String password) throws Exception {
        // Posts the credentials to the auth endpoint without a token and returns only the status,
        // 200 or 403 in these tests.
        try (Response r = call("POST", "/v1/account/auth", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null)) {
            return r.code();
        }
    }

    private static Response call(String method, String path, String json, String token) throws Exception {
        // A null json means the request has no body.
        return call(method, path, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json), token);
    }

    private static Response call(String method, String path, RequestBody body, String token) throws Exception {
        // The host is read from MySharedPreferences on each call, so these requests follow
        // whatever host the app has stored.
        Request.Builder b = new Request.Builder().url("https://" + MySharedPreferences.getServerHost() + path).method(method, body);
        if (token != null) b.header("Authorization", "Bearer " + token);
        return new OkHttpClient().newCall(b.build()).execute();
    }
}
