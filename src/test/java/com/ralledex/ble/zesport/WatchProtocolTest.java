/*
 * Checks the wire format against GattLink with no watch at all. Each command test calls a
 * property's methods and compares the recorded FB00 or FB01 writes in order. Each decode test
 * pushes raw reports on FB00, FB03 or FB06 and inspects the payloads the listeners got. Multi-byte
 * numbers are little-endian and text is UTF-16 with a length prefix, as the traced values below
 * show.
 */
package com.ralledex.ble.zesport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralledex.ble.GattLink;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.payload.CallAction;
import com.ralledex.ble.zesport.payload.CallControlPayload;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindType;
import com.ralledex.ble.zesport.payload.EWatchDateFormat;
import com.ralledex.ble.zesport.payload.HeartRateHistoryPayload;
import com.ralledex.ble.zesport.payload.LinkConfirmPayload;
import com.ralledex.ble.zesport.payload.MediaAction;
import com.ralledex.ble.zesport.payload.MediaPayload;
import com.ralledex.ble.zesport.payload.MessageReplyPayload;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.SleepStatePayload;
import com.ralledex.ble.zesport.payload.SleepStatusAction;
import com.ralledex.ble.zesport.payload.StepHistoryPayload;
import com.ralledex.ble.zesport.payload.TargetPayload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.plugins.RxJavaPlugins;

/** Bytes the phone writes for each kind of command, and what the watch's reports decode to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchProtocolTest {
    private GattLink link;
    private final List<IPayload> received = new ArrayList<>();

    @Before
    public void connect() {
        // These four property singletons are cleared too, so each test gets instances bound to the
        // new link.
        link = new GattLink(SettingsProperty.class, PhoneSettingsProperty.class,
                WatchIndicationProperty.class, MediaProperty.class);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void settingsAreWrittenAsTypeAndPayload() {
        SettingsProperty settings = SettingsProperty.getInstance();
        settings.sendLinkConfirm();
        settings.setDateFormat(EWatchDateFormat.DD_MM_YY, true);
        settings.setTarget(10000, 300, 5000, 60, 480);
        settings.setNoDistrub(true, 22 * 60 + 30, 7 * 60);
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 5);
        settings.setReminder(3, ERemindAction.OPEN, day.getTime(), 7 * 60 + 30, 0x41, 0,
                ERemindMode.RING_VIBRATION, ERemindType.MEETING);
        settings.setNotify(SettingsProperty.UNIT);
        // Target: 03, then 10000 = 0x2710 as 10270000, 300 as 2c01, 5000 as 88130000, 60 as 3c00
        // and 480 as e001. No-disturb and reminder times carry their decimal digits as hex digits:
        // 22*60+30 becomes 22 30, 7*60 becomes 07 00, and 7*60+30 becomes 07 30. The reminder's
        // day is written the same way. The reminder starts 11 03 01: type, id 3, then OPEN.
        assertEquals(List.of("FB00:0002", "FB00:010101", "FB00:03102700002c01881300003c00e001",
                "FB00:0a0122300700", "FB00:11030120240305073041000207", "FB00:02"), link.writes);
    }

    @Test
    public void phoneDataIsWrittenLittleEndianWithUtf16Strings() {
        PhoneSettingsProperty phone = PhoneSettingsProperty.getInstance();
        phone.setAccount("Bo");
        phone.syncTime(new Date(1700000000000L), TimeZone.getTimeZone("GMT+02:00"));
        phone.setWeather(1, new Date(1700000000000L), -3, 5, -7, false, 2);
        // Account: type 01, byte length 04, then Bo in UTF-16LE. Time: 1700000000 s = 0x6553f100,
        // written as 00f15365, then 7200 s for GMT+02:00 as 201c0000. Weather temperatures are
        // 16-bit two's complement: -3 as fdff, 5 as 0500, -7 as f9ff. false is written as 00 and 2
        // as 02.
        assertEquals(List.of("FB01:010442006f00", "FB01:0200f15365201c000000",
                "FB01:060100f15365fdff0500f9ff0002"), link.writes);
    }

    @Test
    public void callCarriesKindNameAndNumber() {
        PhoneSettingsProperty phone = PhoneSettingsProperty.getInstance();
        phone.phoneCall(0, "Al", "12");
        phone.phoneCall(0xFF, "", "12");
        // Each string is preceded by its byte length: Al is 04 41006c00 and 12 is 04 31003200. An
        // empty name leaves only its length 00, and kind 0xFF goes out as the single byte ff.
        assertEquals(List.of("FB01:0b03000441006c000431003200", "FB01:0b03ff000431003200"), link.writes);
    }

    @Test
    public void notificationIsSplitIntoPacketsOfMtuMinusFour() {
        // type 3, title "Hi", content "Hello world": 1 + 2 + 4 + 2 + 22 = 31 bytes; MTU 23 carries 18 per packet.
        PhoneSettingsProperty.getInstance().sendNotify(3, "Hi", "Hello world", 23);
        String data = "03" + "0400" + "48006900" + "1600" + "480065006c006c006f00200077006f0072006c006400";
        // 36 hex digits are the first 18 bytes, and the second packet carries the remaining 13.
        // Each packet repeats the 0a type byte, so a full packet is 19 bytes, MTU 23 minus 4.
        assertEquals(List.of("FB01:0a" + data.substring(0, 36), "FB01:0a" + data.substring(36)), link.writes);
    }

    @Test
    public void settingIndicationsReachListenersOnTheMainThread() {
        SettingsProperty.getInstance().addListener(received::add);
        SettingsProperty.getInstance().startIndication();
        link.push("FB00", "0001");
        link.push("FB00", "03 10270000 2c01 88130000 3c00 e001");
        // Same reminder layout as written, but action byte 02 decodes to CLOSE, and time 07 30
        // decodes to 450 minutes (7*60+30).
        link.push("FB00", "11 03 02 2024 03 05 0730 41 00 02 07");
        // ff in place of a reminder id decodes as the end marker.
        link.push("FB00", "11 ff");
        // push idles the main looper after each report, so the listener has already run when
        // received is checked.
        assertEquals(4, received.size());
        assertTrue(((LinkConfirmPayload) received.get(0)).isConfirm);
        TargetPayload target = (TargetPayload) received.get(1);
        assertEquals(List.of(10000, 300, 5000, 60, 480), List.of(target.stepTarget, target.calTarget,
                target.distanceTarget, target.durationTarget, target.sleepTarget));
        ReminderPayload reminder = (ReminderPayload) received.get(2);
        assertEquals(List.of(3, 450, 0x41), List.of(reminder.id, reminder.time, reminder.repeat));
        assertEquals(ERemindAction.CLOSE, reminder.action);
        assertEquals(ERemindType.MEETING, reminder.type);
        assertTrue(((ReminderPayload) received.get(3)).isEnd);
    }

    @Test
    public void watchReportsDecode() {
        WatchIndicationProperty.getInstance().addListener(received::add);
        // Step history: 1000 as e8030000, time 1700000000 as 00f15365, and 60 as 3c000000.
        link.push("FB03", "00 e8030000 00f15365 3c000000");
        link.push("FB03", "01 04 00f15365");
        // Heart rate: count 02, then type, rate and time for each point. The second time,
        // 3cf15365, is 60 s later: 1700000060.
        link.push("FB03", "02 02 00 48 00f15365 01 96 3cf15365");
        // Reply: number 02, then the digits as ASCII, 35 35 35 31 32 33 giving 555123.
        link.push("FB03", "03 02 353535313233");
        // Report id 09 is unknown here and yields no payload.
        link.push("FB03", "09 00");
        StepHistoryPayload steps = (StepHistoryPayload) received.get(0);
        assertEquals(List.of(1000, 1700000000, 60), List.of(steps.hourStep, steps.updateTime, steps.sportTime));
        SleepStatePayload sleep = (SleepStatePayload) received.get(1);
        assertEquals(SleepStatusAction.OVER, sleep.action);
        assertEquals(1700000000000L, sleep.date.getTime());
        List<HeartRateHistoryPayload.HeartPoint> points = ((HeartRateHistoryPayload) received.get(2)).points;
        assertEquals(List.of(0x48, 0x96), List.of(points.get(0).rate, points.get(1).rate));
        assertEquals(List.of(0, 1), List.of(points.get(0).type, points.get(1).type));
        assertEquals(1700000060000L, points.get(1).date.getTime());
        MessageReplyPayload reply = (MessageReplyPayload) received.get(3);
        assertEquals(2, reply.megNo);
        assertEquals("555123", reply.number);
        assertEquals("an unknown report id is dropped", 4, received.size());
    }

    @Test
    public void mediaAndCallKeysDecode() {
        MediaProperty.getInstance().addListener(received::add);
        // 01 03 is a media key (NEXT) and 02 02 a call key (ACCEPT); both arrive through the one
        // FB06 listener.
        link.push("FB06", "01 03");
        link.push("FB06", "02 02");
        assertEquals(MediaAction.NEXT, ((MediaPayload) received.get(0)).action);
        assertEquals(CallAction.ACCEPT, ((CallControlPayload) received.get(1)).action);
    }
}
