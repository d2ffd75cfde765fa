/*
 * Reads and writes watch settings over one BLE service through a lazily created singleton. Each
 * setter wraps its arguments in a payload object and passes it with a type code to the inherited
 * sendProtocol, with or without a SetResultCallback, while setNotify sends a bare type code. The
 * processors registered in onInitProcessor are keyed by the same type codes; each decodes a
 * response into a fresh payload, which onDataResponse posts to the main thread for every
 * registered SettingListener. A read failure reaches only the GetResultCallback stored by the most
 * recent setNotify call.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.BackgroundTypePayload;
import com.ralledex.ble.zesport.payload.BacklightPayload;
import com.ralledex.ble.zesport.payload.DateTimeFormatPayload;
import com.ralledex.ble.zesport.payload.ERemindAction;
import com.ralledex.ble.zesport.payload.ERemindMode;
import com.ralledex.ble.zesport.payload.ERemindSimpleMode;
import com.ralledex.ble.zesport.payload.ERemindType;
import com.ralledex.ble.zesport.payload.EWatchDateFormat;
import com.ralledex.ble.zesport.payload.HeartRateAlertPayload;
import com.ralledex.ble.zesport.payload.HeartRatePayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.InActivityPayload;
import com.ralledex.ble.zesport.payload.LeftHandsPayload;
import com.ralledex.ble.zesport.payload.LinkConfirmPayload;
import com.ralledex.ble.zesport.payload.MenuStylePayload;
import com.ralledex.ble.zesport.payload.NoDistrubPayload;
import com.ralledex.ble.zesport.payload.RemindModeSimplePayload;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.SleepPayload;
import com.ralledex.ble.zesport.payload.SnoozePayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.ble.zesport.payload.UnitPayload;
import com.ralledex.ble.zesport.payload.WatchFacePayload;
import com.ralledex.ble.zesport.payload.WristFlickPayload;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingsProperty extends ProtocolProperty {

    /**
     * Type codes 0 to 17, one per setting. Each code is both the key of its processor in
     * onInitProcessor and the type that the matching setters pass to sendProtocol, so changing a
     * value changes the outgoing type and the key used for decoding together.
     */
    public static final int LINKCONFIRM = 0;
    public static final int DATETIMEFORMAT = 1;
    public static final int UNIT = 2;
    public static final int TARGET = 3;
    public static final int WRISTFLICK = 4;
    public static final int LEFTHANDS = 5;
    public static final int HEARTRATE = 6;
    public static final int HEARTRATEALERT = 7;
    public static final int SNOOZE = 8;
    public static final int WATCHFACE = 9;
    public static final int NODISTRUB = 10;
    public static final int REMINDMODESIMPLE = 11;
    public static final int INACTIVITY = 12;
    public static final int SLEEP = 13;
    public static final int BACKLIGHT = 14;
    public static final int BACKGROUNDTYPE = 15;
    public static final int MENUSTYLE = 16;
    public static final int REMINDER = 17;
    /**
     * Each setNotify call sets this before sending: to the given callback, or to null when none is
     * given. A read failure therefore goes only to the callback of the latest read.
     */
    private GetResultCallback readCallback;

    private static final String TAG = "SettingsProperty";
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static SettingsProperty property = null;

    /**
     * This is a copy-on-write list that onDataResponse iterates on the main thread. Adding or
     * removing a listener from inside a callback, or from another thread during dispatch, does
     * not disturb a dispatch already in progress.
     */
    private List<SettingListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so the listener loop in onDataResponse runs on the main thread
     * whatever thread decoded the payload.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper());

    /**
     * The null check and creation share the class lock, so concurrent first calls still create one
     * instance; the return after the block reads the value this thread saw or set inside it.
     */
    public static SettingsProperty getInstance() {
        synchronized (SettingsProperty.class) {
            if (property == null) {
                property = new SettingsProperty();
            }
        }

        return property;
    }


    /**
     * Duplicates are not filtered: a listener added twice is called twice per response, and one
     * removeListener call removes only its first occurrence.
     */
    public void addListener(SettingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SettingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Private, so getInstance is the only way to get an instance; the two UUID strings are handed
     * unchanged to the ProtocolProperty constructor.
     */
    private SettingsProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB00-0000-1000-8000-00805F9B34FB");
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        // Write, read and notify are all enabled on the given worker, each enable call returning
        // the object the next one is called on.
        worker.enableWrite().enableRead().enableNotify();
    }

    @Override
    protected void onBleReadDataFail(int readCode) {
        // The base handling runs first, then the stored callback gets the same code with an empty
        // message. Nothing here clears readCallback, so a second failure with no new setNotify
        // call reaches the same callback again.
        super.onBleReadDataFail(readCode);
        if (readCallback != null) {
            readCallback.onFailed(readCode, "");
        }
    }

    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> processorArray) {
        // One processor per type code, appended in ascending key order, which lets
        // SparseArray.append add each at the end without a search. Each processor creates a new
        // payload, lets it read from the reader, and hands what read returns to onDataResponse.
        processorArray.append(LINKCONFIRM, (reader) -> onDataResponse(new LinkConfirmPayload().read(reader)));
        processorArray.append(DATETIMEFORMAT, (reader) -> onDataResponse(new DateTimeFormatPayload().read(reader)));
        processorArray.append(UNIT, (reader) -> onDataResponse(new UnitPayload().read(reader)));
        processorArray.append(TARGET, (reader) -> onDataResponse(new TargetPayload().read(reader)));
        processorArray.append(WRISTFLICK,  reader -> onDataResponse(new WristFlickPayload().read(reader)));
        processorArray.append(LEFTHANDS,  reader -> onDataResponse(new LeftHandsPayload().read(reader)));
        processorArray.append(HEARTRATE,  reader -> onDataResponse(new HeartRatePayload().read(reader)));
        processorArray.append(HEARTRATEALERT,  reader -> onDataResponse(new HeartRateAlertPayload().read(reader)));
        processorArray.append(SNOOZE,  reader -> onDataResponse(new SnoozePayload().read(reader)));
        processorArray.append(WATCHFACE,  reader -> onDataResponse(new WatchFacePayload().read(reader)));
        processorArray.append(NODISTRUB,  reader -> onDataResponse(new NoDistrubPayload().read(reader)));
        processorArray.append(REMINDMODESIMPLE,  reader -> onDataResponse(new RemindModeSimplePayload().read(reader)));
        processorArray.append(INACTIVITY, reader -> onDataResponse(new InActivityPayload().read(reader)));
        processorArray.append(SLEEP, reader -> onDataResponse(new SleepPayload().read(reader)));
        processorArray.append(BACKLIGHT, reader -> onDataResponse(new BacklightPayload().read(reader)));
        processorArray.append(BACKGROUNDTYPE, reader -> onDataResponse(new BackgroundTypePayload().read(reader)));
        processorArray.append(MENUSTYLE, reader -> onDataResponse(new MenuStylePayload().read(reader)));
        processorArray.append(REMINDER, reader -> onDataResponse(new ReminderPayload().read(reader)));
    }

    /**
     * Decoding has already finished on the caller's thread; only the listener loop is posted, so
     * every listener gets the same payload instance, in the order listeners were added.
     */
    private <T> void onDataResponse(IPayload<T> payload) {
        mhandler.post(()->{
            for (SettingListener listener :
                    listeners) {
                listener.onSettingDataResponse(payload);
            }
        });
    }

    /**
     * This sends only the type, with no payload. Any stored callback is cleared, so a failed read
     * is not reported to the callback of an earlier read.
     */
    public  <T> void setNotify(int type){
        readCallback = null;
        sendProtocol(type);
    }

    public  <T> void setNotify(int type, GetResultCallback callback){
        // The callback is stored before sendProtocol runs. It replaces any earlier one for
        // all later read failures.
        readCallback = callback;
        sendProtocol(type);
    }

    /**
     * Sends a LinkConfirmPayload built with no arguments; the overload below sends the same
     * payload and also passes a result callback.
     */
    public void sendLinkConfirm() {
        sendProtocol(LINKCONFIRM, new LinkConfirmPayload());
    }

    public void sendLinkConfirm(SetResultCallback callback) {
        sendProtocol(LINKCONFIRM, new LinkConfirmPayload(), callback);
    }

    /**
     * Each setter pair from here on builds the same payload from its arguments; the variant with a
     * SetResultCallback passes it as the third argument to sendProtocol, the other uses the
     * two-argument form.
     */
    public void setDateFormat(EWatchDateFormat watchDateFormat, boolean is24Hour) {
        sendProtocol(DATETIMEFORMAT, new DateTimeFormatPayload(watchDateFormat, is24Hour));
    }

    public void setDateFormat(EWatchDateFormat watchDateFormat, boolean is24Hour, SetResultCallback callback) {
        sendProtocol(DATETIMEFORMAT, new DateTimeFormatPayload(watchDateFormat, is24Hour), callback);
    }

    /**
     * The unit is passed as a plain int; no range check is made here.
     */
    public void setUnit(int unit) {
        sendProtocol(UNIT, new UnitPayload(unit));
    }

    public void setUnit(int unit, SetResultCallback callback) {
        sendProtocol(UNIT, new UnitPayload(unit), callback);
    }

    /**
     * The five ints go to TargetPayload in the order given, unchecked.
     */
    public void setTarget(int type, int basetime, int calories, int step, int distance) {
        sendProtocol(TARGET, new TargetPayload(type, basetime, calories, step, distance));
    }

    public void setTarget(int type, int basetime, int calories, int step, int distance, SetResultCallback callback) {
        sendProtocol(TARGET, new TargetPayload(type, basetime, calories, step, distance), callback);
    }

    public void setWristFlick(boolean bright) {
        sendProtocol(WRISTFLICK, new WristFlickPayload(bright));
    }

    public void setWristFlick(boolean bright, SetResultCallback callback) {
        sendProtocol(WRISTFLICK, new WristFlickPayload(bright), callback);
    }

    public void setLeftHands(boolean is_open) {
        sendProtocol(LEFTHANDS, new LeftHandsPayload(is_open));
    }

    public void setLeftHands(boolean is_open, SetResultCallback callback) {
        sendProtocol(LEFTHANDS, new LeftHandsPayload(is_open), callback);
    }

    /**
     * The on/off flag and sampleInterval go to HeartRatePayload unchanged.
     */
    public void setHeartRate(boolean is_open, int sampleInterval) {
        sendProtocol(HEARTRATE, new HeartRatePayload(is_open, sampleInterval));
    }

    public void setHeartRate(boolean is_open, int sampleInterval, SetResultCallback callback) {
        sendProtocol(HEARTRATE, new HeartRatePayload(is_open, sampleInterval), callback);
    }

    /**
     * max_rate and min_rate are passed in that order; their relation to each other is not checked
     * here.
     */
    public void setHeartRateAlert(boolean is_open, int max_rate, int min_rate) {
        sendProtocol(HEARTRATEALERT, new HeartRateAlertPayload(is_open, max_rate, min_rate));
    }

    public void setHeartRateAlert(boolean is_open, int max_rate, int min_rate, SetResultCallback callback) {
        sendProtocol(HEARTRATEALERT, new HeartRateAlertPayload(is_open, max_rate, min_rate), callback);
    }

    public void setSnooze(int time) {
        sendProtocol(SNOOZE, new SnoozePayload(time));
    }

    public void setSnooze(int time, SetResultCallback callback) {
        sendProtocol(SNOOZE, new SnoozePayload(time), callback);
    }

    public void setWatchFace(int type) {
        sendProtocol(WATCHFACE, new WatchFacePayload(type));
    }

    public void setWatchFace(int type, SetResultCallback callback) {
        sendProtocol(WATCHFACE, new WatchFacePayload(type), callback);
    }


    /**
     * start and end are passed unchanged; their meaning and range are up to NoDistrubPayload.
     */
    public void setNoDistrub(boolean is_open, int start, int end) {
        sendProtocol(NODISTRUB, new NoDistrubPayload(is_open, start, end));
    }

    public void setNoDistrub(boolean is_open, int start, int end, SetResultCallback callback) {
        sendProtocol(NODISTRUB, new NoDistrubPayload(is_open, start, end), callback);
    }

    /**
     * Uses the REMINDMODESIMPLE code, which differs from REMINDER used by setReminder, so the two
     * are decoded by different processors.
     */
    public void setRemindMode(ERemindSimpleMode mode) {
        sendProtocol(REMINDMODESIMPLE, new RemindModeSimplePayload(mode));
    }

    public void setRemindMode(ERemindSimpleMode mode, SetResultCallback callback) {
        sendProtocol(REMINDMODESIMPLE, new RemindModeSimplePayload(mode), callback);
    }

    /**
     * The two windows are passed as begin1, end1, begin2, end2, in that order, to
     * InActivityPayload.
     */
    public void setInActivity(boolean is_open, int begin1, int end1, int begin2, int end2) {
        sendProtocol(INACTIVITY, new InActivityPayload(is_open, begin1, end1, begin2, end2));
    }


    public void setInActivity(boolean is_open, int begin1, int end1, int begin2, int end2, SetResultCallback callback) {
        sendProtocol(INACTIVITY, new InActivityPayload(is_open, begin1, end1, begin2, end2), callback);
    }

    public void setSleep(boolean is_open) {
        sendProtocol(SLEEP, new SleepPayload(is_open));
    }

    public void setSleep(boolean is_open, SetResultCallback callback) {
        sendProtocol(SLEEP, new SleepPayload(is_open), callback);
    }

    public void setBacklight(int glight, int time) {
        sendProtocol(BACKLIGHT, new BacklightPayload(glight, time));
    }

    public void setBacklight(int glight, int time, SetResultCallback callback) {
        sendProtocol(BACKLIGHT, new BacklightPayload(glight, time), callback);
    }

    public void setBackgroundType(boolean lightBackground) {
        sendProtocol(BACKGROUNDTYPE, new BackgroundTypePayload(lightBackground));
    }

    public void setBackgroundType(boolean lightBackground, SetResultCallback callback) {
        sendProtocol(BACKGROUNDTYPE, new BackgroundTypePayload(lightBackground), callback);
    }

    public void setMenuStyle(int style) {
        sendProtocol(MENUSTYLE, new MenuStylePayload(style));
    }

    public void setMenuStyle(int style, SetResultCallback callback) {
        sendProtocol(MENUSTYLE, new MenuStylePayload(style), callback);
    }

    /**
     * All eight values are forwarded to ReminderPayload in this exact order, with scheduleDate
     * passed as given; swapping hour, minute and second changes the reminder without any error.
     */
    public void setReminder(int remindId, ERemindAction action, Date scheduleDate, int hour, int minute, int second, ERemindMode day, ERemindType type) {
        sendProtocol(REMINDER, new ReminderPayload(remindId, action, scheduleDate, hour, minute, second, day, type));
    }

    public void setReminder(int remindId, ERemindAction action, Date scheduleDate, int hour, int minute, int second, ERemindMode day, ERemindType type, SetResultCallback callback) {
        sendProtocol(REMINDER, new ReminderPayload(remindId, action, scheduleDate, hour, minute, second, day, type), callback);
    }
}
