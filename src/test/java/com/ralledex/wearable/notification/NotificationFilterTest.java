/*
 * Robolectric tests of the path from posted notifications to the watch. The first test registers a
 * local-broadcast receiver for the forward action, posts ten notifications through the listener
 * service and checks that exactly three are forwarded, in order, with their text cleaned. The
 * second switches one app off in the per-app filter, resets it, calls init again and checks that
 * the off state, the single database row and its saved icon file all survive. Before each test,
 * io() work is pinned to the calling thread and a default SMS package is set.
 */
package com.ralledex.wearable.notification;

import static com.obmedex.app.zesport2.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.obmedex.socialdirectreply.DirectReplyManager;
import com.obmedex.app.zesport2.AppHost;
import com.ralledex.ble.GattLink;
import com.ralledex.wearable.notification.filter.AppPackFilter;
import com.ralledex.wearable.notification.filter.AppPackInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Which posted notifications go on to the watch, and the per-app switches kept in the database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.ralledex.wearable.notification")
public class NotificationFilterTest {
    private static final String CHAT = "com.example.chat";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> forwarded = new ArrayList<>();

    @Before
    public void setUp() {
        GattLink.reset(NotificationPreFilter.class, AppPackFilter.class, LocalBroadcastManager.class, DirectReplyManager.class);
        // Trampoline runs work scheduled on Schedulers.io() on the calling thread, so that work
        // finishes inside the call that started it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // This makes com.android.messaging the default SMS app, which is what the post from that
        // package expects to be dropped.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
    }

    @After
    public void tearDown() {
        // This restores Rx's default schedulers so the trampoline does not carry over into other
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void postedNotificationsAreFilteredBeforeTheyAreForwarded() {
        NotificationSdk.init(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Each forwarded notification is recorded as app|title|content, the form the final
                // assertion compares.
                forwarded.add(i.getStringExtra("app") + "|" + i.getStringExtra("title") + "|" + i.getStringExtra("content"));
            }
        }, new IntentFilter(NotificationPreFilter.NOTIFY_ACTION));
        WearableNotification service = Robolectric.setupService(WearableNotification.class);

        post(service, CHAT, "Anna", "\u200EHi\u202a", false);
        post(service, CHAT, "Anna", "again", false);                       // same app within 200 ms (the clock is Robolectric's)
        post(service, "com.example.music", "Song", "playing", true);      // ongoing
        post(service, "com.android.messaging", "Bo", "text", false);      // default SMS app
        post(service, "com.android.mms.service", "Bo", "mms", false);
        post(service, "com.example.mail", null, "body", false);           // no title
        post(service, "com.whatsapp", "Cy", "see you", false);
        post(service, "com.android.systemui", "USB", "charging", false);
        post(service, "com.whatsapp", "WhatsApp", "3 new messages", false);
        post(service, CHAT, "Bo", "ok", false);
        // Only three of the ten posts pass. The first arrives as plain Hi, with the invisible
        // formatting characters around it stripped, and CHAT's last post passes even though CHAT
        // posted earlier.
        assertEquals(List.of(CHAT + "|Anna|Hi", "com.whatsapp|Cy|see you", CHAT + "|Bo|ok"), forwarded);
    }

    @Test
    public void switchedOffAppStaysOffAfterRestart() {
        AppHost.installApp(CHAT, "Chat");

        AppPackFilter.init(context);
        // The icon path can be read only once init has stored a row for CHAT.
        await(() -> !rows().isEmpty());
        String icon = rows().get(0).getImgUrl();
        assertTrue(AppPackFilter.getInstance().pass(CHAT, "Anna", "Hi"));
        AppPackFilter.getInstance().changeOpenStatus(false, CHAT);

        GattLink.reset(AppPackFilter.class);   // the process restarts
        AppPackFilter filter = AppPackFilter.init(context);
        await(() -> !filter.pass(CHAT, "Anna", "Hi"));
        assertEquals("no second row", 1, rows().size());
        assertEquals("the icon is kept", icon, rows().get(0).getImgUrl());
        assertTrue(new File(icon).isFile());
        // Switching CHAT off must leave other packages passing.
        assertTrue(filter.pass("com.example.other", "Anna", "Hi"));
    }

    private static List<AppPackInfo> rows() {
        // Rows are matched on the packname column, so a second insert for CHAT would show up as a
        // second row.
        return LitePal.where("packname = ?", CHAT).find(AppPackInfo.class);
    }

    private void post(WearableNotification service, String pkg, String title, String text, boolean ongoing) {
        Notification n = new Notification.Builder(context, "c").setContentTitle(title).setContentText(text)
                .setOngoing(ongoing).build();
        // Every post uses id 1, no tag, uid 0 and post time 0, so posts differ only by package,
        // title, text and the ongoing flag.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
        GattLink.idle();
    }

}
