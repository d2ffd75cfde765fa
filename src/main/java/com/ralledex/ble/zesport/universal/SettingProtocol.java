/*
 * Bridges the universal wearable setting interfaces to the shared SettingsProperty device channel.
 * Each getter stores the caller's callback in a field and asks the property for the value through
 * setNotify with a numeric code. The device's answer comes back as a payload to
 * onSettingDataResponse, which converts units and enums and hands the result to the pending read
 * callback, which then fires once, or else to the registered notify listener. Setters convert the
 * other way (seconds to minutes, booleans to ints, universal enums to device enums) and forward to
 * the property. Reminders are also mirrored in local storage through RemindersUtils, and a sync
 * flag decides whether incoming reminder records are collected for a bulk read or pushed to a
 * listener.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;

import com.google.common.collect.Lists;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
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
import com.ralledex.ble.zesport.payload.InActivityPayload;
import com.ralledex.ble.zesport.payload.LeftHandsPayload;
import com.ralledex.ble.zesport.payload.LinkConfirmPayload;
import com.ralledex.ble.zesport.payload.MenuStylePayload;
import com.ralledex.ble.zesport.payload.NoDistrubPayload;
import com.ralledex.ble.zesport.payload.RemindModeSimplePayload;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.SnoozePayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.ble.zesport.payload.UnitPayload;
import com.ralledex.ble.zesport.payload.WatchFacePayload;
import com.ralledex.ble.zesport.payload.WeekRepeatMode;
import com.ralledex.ble.zesport.payload.WristFlickPayload;
import com.ralledex.ble.zesport.utils.TranslateUtils;
import com.ralledex.wearable.universal.IBackgroundProtocol;
import com.ralledex.wearable.universal.IBacklightProtocol;
import com.ralledex.wearable.universal.IHandUpProtocol;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.IInActivityProtocol;
import com.ralledex.wearable.universal.ILeftHandProtocol;
import com.ralledex.wearable.universal.ILinkConfirmProtocol;
import com.ralledex.wearable.universal.IMenuStyleProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.ISnoozeProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.IWatchFaceProtocol;
import com.ralledex.wearable.universal.RangeConfig;
import com.ralledex.wearable.universal.WatchDateFormat;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One object serves all setting interfaces through a single payload dispatch; most settings have a
 * read callback that is cleared after one answer and a notify callback that stays until it is
 * replaced.
 */
public class SettingProtocol extends BaseProtocol implements SettingListener,
        ILinkConfirmProtocol,
        ITimeFormatProtocol,
        IUnitProtocol,
        ITargetProtocol,
        IHandUpProtocol,
        ILeftHandProtocol,
        IHeartRateProtocol,
        ISnoozeProtocol,
        IWatchFaceProtocol,
        INoDisturbProtocol,
        IRemindModeProtocol,
        IInActivityProtocol,
        IBacklightProtocol,
        IBackgroundProtocol,
        IMenuStyleProtocol,
        IRemindProtocol{

    /**
     * Created on the first getInstance call and never cleared in this class, so every caller
     * shares the same callbacks and sync state.
     */
    private static SettingProtocol settingProtocol;
    /**
     * Overwritten by every getInstance call, so the context passed most recently is the one all
     * RemindersUtils reads and writes use.
     */
    private static Context mcontext;
    /**
     * Shared device settings channel, taken once when the class loads; it is handed to the
     * superclass and receives every command and setNotify request.
     */
    private static SettingsProperty property = SettingsProperty.getInstance();
    /**
     * True from getAllRemind(true) until the reminder payload marked isEnd arrives; while it is
     * set, reminder records are stored without reaching remindsNotifyCallback.
     */
    private boolean doSync;

    /**
     * Link confirmation has only a listener, no read callback, so a LinkConfirmPayload is dropped
     * when this is null.
     */
    private NotifyCallback<Boolean> linkNotifyCallback;
    /**
     * Holds the caller of a pending getTimeFormat; a second call before the answer replaces it,
     * and the earlier caller then never receives a result.
     */
    private GetResultCallback<ITimeFormatProtocol.TimeFormat> timeFormatReadCallback;
    private NotifyCallback<ITimeFormatProtocol.TimeFormat> timeFormatNotifyCallback;
    private GetResultCallback<Boolean> unitReadCallback;
    private NotifyCallback<Boolean> unitNotifyCallback;
    private GetResultCallback<ITargetProtocol.Target> targetReadCallback;
    private NotifyCallback<ITargetProtocol.Target> targetNotifyCallback;
    private GetResultCallback<Boolean> handupReadCallback;
    private NotifyCallback<Boolean> handupNotifyCallback;
    private GetResultCallback<Boolean> leftHandGetCallback;
    private NotifyCallback<Boolean> leftHandNotifyCallback;
    private GetResultCallback<IHeartRateProtocol.HeartRateTimer> hrtReadCallback;
    private GetResultCallback<IHeartRateProtocol.HeartRateAlert> hraReadCallback;
    /**
     * Used for both heart-rate timer and heart-rate alert changes, unlike the other settings,
     * which each have their own notify field.
     */
    private IHeartRateProtocol.OnValueChangeListener onValueChangeListener;
    private GetResultCallback<Integer> snoozeGetCallback;
    private NotifyCallback<Integer> snoozeNotifyCallback;
    private GetResultCallback<Integer> watchfaceGetCallback;
    private NotifyCallback<Integer> watchfaceNotifyCallback;

    private GetResultCallback<INoDisturbProtocol.NoDisturb> nodisturbGetCallback;
    private NotifyCallback<INoDisturbProtocol.NoDisturb> nodisturbNotifyCallback;

    private GetResultCallback<IRemindModeProtocol.RemindMode> reminderModeGetCallback;
    private NotifyCallback<IRemindModeProtocol.RemindMode> reminderModeNotifyCallback;

    private GetResultCallback<IInActivityProtocol.InActivitySetting> inactivityGetCallback;
    private NotifyCallback<IInActivityProtocol.InActivitySetting> inactivityNotifyCallback;

    private GetResultCallback<IBacklightProtocol.Backlight> backlightReadCallback;
    private NotifyCallback<IBacklightProtocol.Backlight> backlightNotifyCallback;

    private GetResultCallback<Boolean> backgroundReadCallback;
    private NotifyCallback<Boolean> backgroundNotifyCallback;

    private GetResultCallback<Integer> menuGetCallback;
    private NotifyCallback<Integer> menuNotifyCallback;

    /**
     * Set only by getAllRemind with sync true and invoked when the closing reminder record
     * arrives.
     */
    private GetResultCallback<List<IRemindProtocol.RemindData>> reminderGetCallback;
    private NotifyCallback<List<IRemindProtocol.RemindData>> remindsNotifyCallback;

    /**
     * Private so instances come only from getInstance; registering here means payloads reach
     * onSettingDataResponse as soon as the singleton exists.
     */
    private SettingProtocol(){
        super(property,true,false);
        registerLisnter();
    }

    /**
     * Call again after unRegisterLisnter to resume receiving payloads; until then no callback in
     * this class is invoked by the device.
     */
    public void registerLisnter(){
        property.addListener(this);
    }
    public void unRegisterLisnter(){
        property.removeListener(this);
    }


    /**
     * The context is stored even when the instance already exists, so a later call with a
     * different context redirects reminder storage for all users of the singleton.
     */
    public static SettingProtocol getInstance(Context context){
        mcontext=context;
        if (settingProtocol == null){
            settingProtocol = new SettingProtocol();
        }
        return settingProtocol;
    }

    /**
     * Heart-rate alert picker range shared by the minimum and maximum configs: 40 to 210 in steps
     * of 5, which gives 35 selectable values.
     */
    public static final int MIN_ALERT = 40;
    public static final int MAX_ALERT = 210;
    public static final int INTERVAL = 5;

    /**
     * Exactly one branch runs per payload, chosen by its runtime type; payload types not listed
     * here are ignored.
     */
    @Override
    public void onSettingDataResponse(IPayload payload) {

        if (payload instanceof LinkConfirmPayload) {
            if (linkNotifyCallback != null) {
                LinkConfirmPayload linkConfirm = (LinkConfirmPayload) payload;
                linkNotifyCallback.onNotify(linkConfirm.isConfirm);
            }
        } else if (payload instanceof DateTimeFormatPayload) {
            DateTimeFormatPayload dateTime = (DateTimeFormatPayload) payload;
            WatchDateFormat format;
            // Maps the device date format to the universal one; any value other than the three
            // listed falls back to YYMMDD, the same fallback setTimeFormat uses in the other
            // direction.
            switch (dateTime.dateFormat) {
                case DD_MM_YY:
                    format = WatchDateFormat.DDMMYY;
                    break;
                case MM_DD_YY:
                    format = WatchDateFormat.MMDDYY;
                    break;
                case YY_MM_DD:
                    format = WatchDateFormat.YYMMDD;
                    break;
                default:
                    format = WatchDateFormat.YYMMDD;
                    break;
            }
            // A pending read wins over the listener: when both are set, only the read callback
            // receives this payload, and the listener hears nothing about it.
            if (timeFormatReadCallback != null) {
                timeFormatReadCallback.onSuccess(new TimeFormat(format, dateTime.is12hours));
                timeFormatReadCallback = null;
            } else if (timeFormatNotifyCallback != null) {
                timeFormatNotifyCallback.onNotify(new TimeFormat(format, dateTime.is12hours));
            }
        } else if (payload instanceof TargetPayload) {
            TargetPayload targetPayload = (TargetPayload) payload;
            // The device reports duration and sleep targets in minutes and the interface uses
            // seconds, so both are scaled by 60; a sleepTarget of 480 becomes 28800.
            Target target = new Target(targetPayload.stepTarget,
                    targetPayload.calTarget,
                    targetPayload.distanceTarget,
                    targetPayload.durationTarget * 60,
                    targetPayload.sleepTarget * 60);
            if (targetReadCallback != null) {
                targetReadCallback.onSuccess(target);
                targetReadCallback = null;
            } else if (targetNotifyCallback != null) {
                targetNotifyCallback.onNotify(target);
            }
        } else if (payload instanceof UnitPayload) {
            UnitPayload unit = (UnitPayload) payload;
            if (unitReadCallback != null) {
                // unitType 0 means metric, matching setUnit, which sends 0 for isMetric true and 1
                // otherwise.
                unitReadCallback.onSuccess(unit.unitType == 0);
                unitReadCallback = null;
            } else if (unitNotifyCallback != null) {
                unitNotifyCallback.onNotify(unit.unitType == 0);
            }
        } else if (payload instanceof WristFlickPayload) {
            WristFlickPayload wristFlick = (WristFlickPayload) payload;
            if (handupReadCallback != null) {
                handupReadCallback.onSuccess(wristFlick.isEnabled);
                handupReadCallback = null;
            }else if (handupNotifyCallback != null) {
                handupNotifyCallback.onNotify(wristFlick.isEnabled);
            }
        } else if (payload instanceof LeftHandsPayload) {
            LeftHandsPayload leftHands = (LeftHandsPayload) payload;
            if (leftHandGetCallback != null) {
                leftHandGetCallback.onSuccess(leftHands.isEnabled);
                leftHandGetCallback = null;
            }else if (leftHandNotifyCallback != null) {
                leftHandNotifyCallback.onNotify(leftHands.isEnabled);
            }
        } else if (payload instanceof HeartRatePayload) {
            HeartRatePayload heartRate = (HeartRatePayload) payload;
            IHeartRateProtocol.HeartRateTimer timer = new IHeartRateProtocol.HeartRateTimer();
            timer.isEnable = heartRate.isEnabled;
            // The device interval is in minutes; a duration of 5 becomes 300 seconds, the lowest
            // value in getTimerIntervalConfig.
            timer.interval = heartRate.duration * 60;
            if (hrtReadCallback != null) {
                hrtReadCallback.onSuccess(timer);
                hrtReadCallback = null;
            }else if (onValueChangeListener != null) {
                onValueChangeListener.onTimerChanged(timer);
            }
        } else if (payload instanceof HeartRateAlertPayload) {
            HeartRateAlertPayload heartRateAlert = (HeartRateAlertPayload) payload;
            IHeartRateProtocol.HeartRateAlert alert = new IHeartRateProtocol.HeartRateAlert();
            alert.maxRate = heartRateAlert.maxRate;
            alert.minRate = heartRateAlert.minRate;
            alert.isEnable = heartRateAlert.isOpen;
            if (hraReadCallback != null) {
                hraReadCallback.onSuccess(alert);
                hraReadCallback = null;
            }else if (onValueChangeListener != null) {
                onValueChangeListener.onAlertChanged(alert);
            }
        } else if (payload instanceof SnoozePayload) {
            SnoozePayload snooze = (SnoozePayload) payload;
            if (snoozeGetCallback != null) {
                // Snooze arrives in minutes and is reported in seconds, so 10 becomes 600.
                snoozeGetCallback.onSuccess(snooze.minute * 60);
                snoozeGetCallback = null;
            }else if (snoozeNotifyCallback != null) {
                snoozeNotifyCallback.onNotify(snooze.minute * 60);
            }
        } else if (payload instanceof WatchFacePayload) {
            WatchFacePayload watchFace = (WatchFacePayload) payload;
            if (watchfaceGetCallback != null) {
                watchfaceGetCallback.onSuccess(watchFace.id);
                watchfaceGetCallback = null;
            }else if (watchfaceNotifyCallback != null) {
                watchfaceNotifyCallback.onNotify(watchFace.id);
            }
        } else if (payload instanceof NoDistrubPayload){
            NoDistrubPayload noDisturbPayload = (NoDistrubPayload) payload;
            INoDisturbProtocol.NoDisturb disturb = new INoDisturbProtocol.NoDisturb();
            disturb.isEnabled = noDisturbPayload.isEnabled;
            disturb.startMin = noDisturbPayload.startMins;
            disturb.endMin = noDisturbPayload.endMins;
            if (nodisturbGetCallback!=null){
                nodisturbGetCallback.onSuccess(disturb);
                nodisturbGetCallback = null;
            }else if (nodisturbNotifyCallback!=null){
                nodisturbNotifyCallback.onNotify(disturb);
            }
        }else if (payload instanceof RemindModeSimplePayload){
            RemindModeSimplePayload simplePayload = (RemindModeSimplePayload) payload;
            // The device mode is translated by TranslateUtils before delivery; setRemindMode
            // builds the outgoing value separately from two booleans.
            IRemindModeProtocol.RemindMode mode = TranslateUtils.getInterfaceRemindMode(simplePayload.mode);
            if (reminderModeGetCallback!=null){
                reminderModeGetCallback.onSuccess(mode);
                reminderModeGetCallback = null;
            }else if (reminderModeNotifyCallback!=null){
                reminderModeNotifyCallback.onNotify(mode);
            }
        }else if (payload instanceof InActivityPayload){
            InActivityPayload inActivity = (InActivityPayload) payload;
            IInActivityProtocol.InActivitySetting setting = new IInActivityProtocol.InActivitySetting();
            setting.isEnable = inActivity.isEnabled;
            setting.duration = inActivity.duration;
            setting.startMin = inActivity.startMins;
            setting.endMin = inActivity.endMins;
            // The device repeat value is turned into a list of universal days by WeekRepeatMode,
            // the reverse of the bit mask built in setInActivity.
            setting.mode = WeekRepeatMode.getUniversalModes(inActivity.repeat);
            if (inactivityGetCallback!=null){
                inactivityGetCallback.onSuccess(setting);
                inactivityGetCallback = null;
            }else if (inactivityNotifyCallback!=null){
                inactivityNotifyCallback.onNotify(setting);
            }
        }else if (payload instanceof BackgroundTypePayload){
            BackgroundTypePayload background = (BackgroundTypePayload) payload;
            if (backgroundReadCallback!=null){
                backgroundReadCallback.onSuccess(background.isWhiteOrBlack);
                backgroundReadCallback = null;
            }else if (backgroundNotifyCallback!=null){
                backgroundNotifyCallback.onNotify(background.isWhiteOrBlack);
            }
        }else if (payload instanceof BacklightPayload){
            BacklightPayload backlightPayload = (BacklightPayload) payload;
            IBacklightProtocol.Backlight backlight = new IBacklightProtocol.Backlight();
            // Backlight duration and level pass through unchanged, in the same units setBacklight
            // sends.
            backlight.duration = backlightPayload.duration;
            backlight.level = backlightPayload.level;
            if (backlightReadCallback!=null){
                backlightReadCallback.onSuccess(backlight);
                backlightReadCallback = null;
            }else if (backlightNotifyCallback!=null){
                backlightNotifyCallback.onNotify(backlight);
            }
        }else if (payload instanceof MenuStylePayload){
            MenuStylePayload menuStyle = (MenuStylePayload) payload;
            if (menuGetCallback!=null){
                menuGetCallback.onSuccess(menuStyle.style);
                menuGetCallback = null;
            }else if (menuNotifyCallback!=null){
                menuNotifyCallback.onNotify(menuStyle.style);
            }
        } else if (payload instanceof ReminderPayload){
            ReminderPayload reminder = (ReminderPayload) payload;
            // During a sync, each record updates local storage and the closing isEnd record
            // delivers the whole stored list once and ends the sync; outside a sync, each record
            // updates storage and the updated list goes to the listener, and the closing record is
            // ignored.
            if (doSync){
                if (!reminder.isEnd){
                    RemindersUtils.onChange(reminder,mcontext);
                }else {
                    // The list read here was emptied by getAllRemind before the request, so it
                    // holds only the records received during this sync.
                    reminderGetCallback.onSuccess(RemindersUtils.getReminderList(mcontext));
                    reminderGetCallback = null;
                    doSync = false;
                }
            }else {
                if (!reminder.isEnd){
                    List<IRemindProtocol.RemindData> reminds = RemindersUtils.onChange(reminder,mcontext);
                    if (remindsNotifyCallback != null){
                        remindsNotifyCallback.onNotify(reminds);
                    }
                }
            }
        }
    }

    @Override
    public void sendLinkConfirm(SetResultCallback callback) {
        // Only the send result reaches this callback; the device's confirmation arrives later as a
        // LinkConfirmPayload for the link listener.
        property.sendLinkConfirm(callback);
    }

    @Override
    public void setLinkConfirmListener(NotifyCallback<Boolean> notifyCallback) {
        linkNotifyCallback = notifyCallback;
    }

    @Override
    public void getTimeFormat(GetResultCallback<ITimeFormatProtocol.TimeFormat> callback) {
        timeFormatReadCallback = callback;
        // Code 1 requests the time format; unlike the getters from getEnableHandup on, this call
        // also hands the callback to the property.
        property.setNotify(1,callback);
    }

    @Override
    public void setTimeFormat(com.ralledex.wearable.universal.WatchDateFormat watchDateFormat, boolean is12hours, SetResultCallback callback) {
        EWatchDateFormat format;
        // Inverse of the mapping in onSettingDataResponse, with the same YY_MM_DD fallback.
        switch (watchDateFormat) {
            case DDMMYY:
                format = EWatchDateFormat.DD_MM_YY;
                break;
            case MMDDYY:
                format = EWatchDateFormat.MM_DD_YY;
                break;
            case YYMMDD:
                format = EWatchDateFormat.YY_MM_DD;
                break;
            default:
                format = EWatchDateFormat.YY_MM_DD;
                break;
        }
        property.setDateFormat(format, is12hours, callback);
    }

    @Override
    public void setTimeFormatListener(NotifyCallback<ITimeFormatProtocol.TimeFormat> notifyCallback) {
        timeFormatNotifyCallback = notifyCallback;
    }

    @Override
    public void getUnit(GetResultCallback<Boolean> callback) {
        unitReadCallback = callback;
        // Code 2 requests the unit setting; the answer arrives as a UnitPayload.
        property.setNotify(2,callback);
    }

    @Override
    public void setUnit(boolean isMetric, SetResultCallback callback) {
        // Metric is sent as 0 and imperial as 1, the encoding onSettingDataResponse reads back.
        property.setUnit(isMetric ? 0 : 1, callback);
    }

    @Override
    public void setUnitListener(NotifyCallback<Boolean> notifyCallback) {
        unitNotifyCallback = notifyCallback;
    }

    @Override
    public void getTarget(GetResultCallback<ITargetProtocol.Target> callback) {
        targetReadCallback = callback;
        // Code 3 requests all five targets in one TargetPayload.
        property.setNotify(3,callback);
    }

    @Override
    public void setTarget(int step, int calorie, int distanceMeter, int durationSec, int sleepSec, SetResultCallback callback) {
        // Integer division truncates to whole minutes: 3599 seconds are sent as 59 and read back
        // as 3540.
        property.setTarget(step, calorie, distanceMeter, durationSec / 60, sleepSec / 60, callback);
    }

    @Override
    public void setTargetListener(NotifyCallback<ITargetProtocol.Target> notifyCallback) {
        targetNotifyCallback = notifyCallback;
    }

    @Override
    public List<ITargetProtocol.TargetType> getSupportedTarget() {
        // Every TargetType constant is reported as supported, in declaration order, in a new list
        // each call.
        return Lists.newArrayList(ITargetProtocol.TargetType.values());
    }

    @Override
    public void getEnableHandup(GetResultCallback<Boolean> callback) {
        handupReadCallback = callback;
        // Code 4 requests the hand-up setting; the answer arrives as a WristFlickPayload.
        property.setNotify(4);
    }

    @Override
    public void enableHandup(boolean open, SetResultCallback callback) {
        property.setWristFlick(open, callback);
    }

    @Override
    public void setHandupListener(NotifyCallback<Boolean> notifyCallback) {
        handupNotifyCallback = notifyCallback;
    }

    @Override
    public void getEnableLeftHand(GetResultCallback<Boolean> callback) {
        leftHandGetCallback = callback;
        // Code 5 requests the left-hand setting, answered by a LeftHandsPayload.
        property.setNotify(5);
    }

    @Override
    public void enableLeftHand(boolean open, SetResultCallback callback) {
        property.setLeftHands(open, callback);
    }

    @Override
    public void setLeftHandListener(NotifyCallback<Boolean> notifyCallback) {
        leftHandNotifyCallback = notifyCallback;
    }

    @Override
    public void getTimer(GetResultCallback<IHeartRateProtocol.HeartRateTimer> callback) {
        hrtReadCallback = callback;
        // Code 6 requests the heart-rate timer, answered by a HeartRatePayload.
        property.setNotify(6);
    }

    @Override
    public void setTimer(boolean open, int durationSeconds, SetResultCallback callback) {
        // The interval is sent in whole minutes: 300 seconds become 5, and any remainder below a
        // minute is dropped.
        property.setHeartRate(open, durationSeconds / 60, callback);
    }

    @Override
    public RangeConfig getTimerIntervalConfig() {
        // Same argument order as the alert ranges (MIN_ALERT, MAX_ALERT, INTERVAL): 300 to 36000
        // seconds in steps of 300, each a whole number of minutes, so setTimer's division by 60 is
        // exact.
        return new RangeConfig(300, 36000, 300);
    }

    @Override
    public void getAlert(GetResultCallback<IHeartRateProtocol.HeartRateAlert> callback) {
        hraReadCallback = callback;
        // Code 7 requests the heart-rate alert, answered by a HeartRateAlertPayload.
        property.setNotify(7);
    }

    @Override
    public void setAlert(boolean enable, int rateMin, int rateMax, SetResultCallback callback) {
        // The property takes the maximum rate before the minimum, so the two values swap places
        // here relative to this method's parameters.
        property.setHeartRateAlert(enable, rateMax, rateMin, callback);
    }

    @Override
    public RangeConfig getAlertMinConfig() {
        return new RangeConfig(MIN_ALERT, MAX_ALERT, INTERVAL);
    }

    @Override
    public RangeConfig getAlertMaxConfig() {
        // Uses the same bounds as the minimum picker; setAlert forwards whatever pair it receives.
        return new RangeConfig(MIN_ALERT, MAX_ALERT, INTERVAL);
    }

    @Override
    public void setHeartRateListener(IHeartRateProtocol.OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    @Override
    public void getSnoozeTime(GetResultCallback<Integer> callback) {
        snoozeGetCallback = callback;
        // Code 8 requests the snooze time, answered by a SnoozePayload.
        property.setNotify(8);
    }

    @Override
    public void setSnoozeTime(int seconds, SetResultCallback callback) {
        // Sent in whole minutes: 90 seconds become 1 and read back as 60.
        property.setSnooze(seconds / 60, callback);
    }

    @Override
    public void setSnoozeTimeListener(NotifyCallback<Integer> notifyCallback) {
        snoozeNotifyCallback = notifyCallback;
    }

    @Override
    public void getWatchFace(GetResultCallback<Integer> callback) {
        watchfaceGetCallback = callback;
        // Code 9 requests the watch face id, which is passed through unchanged in both directions.
        property.setNotify(9);
    }

    @Override
    public void setWatchFace(int id, SetResultCallback callback) {
        property.setWatchFace(id, callback);
    }

    @Override
    public void setWatchFaceListener(NotifyCallback<Integer> notifyCallback) {
        watchfaceNotifyCallback = notifyCallback;
    }

    @Override
    public void getNoDisturb(GetResultCallback<NoDisturb> callback) {
        nodisturbGetCallback = callback;
        // Code 10 requests the do-not-disturb window, answered by a NoDistrubPayload.
        property.setNotify(10);
    }

    @Override
    public void setNoDisturb(boolean enable, int startMins, int endMins, SetResultCallback callback) {
        // Start and end minutes are forwarded unchanged and come back as startMin and endMin.
        property.setNoDistrub(enable,startMins,endMins,callback);
    }

    @Override
    public void setNoDisturbListener(NotifyCallback<NoDisturb> notifyCallback) {
        nodisturbNotifyCallback = notifyCallback;
    }

    @Override
    public void getRemindMode(GetResultCallback<IRemindModeProtocol.RemindMode> callback) {
        reminderModeGetCallback = callback;
        // Code 11 requests the reminder mode, answered by a RemindModeSimplePayload.
        property.setNotify(11);
    }

    @Override
    public void setRemindMode(boolean ring, boolean vibration, SetResultCallback callback) {
        // Ring and vibration give 0, ring alone 1, vibration alone 2, neither 3; the initial 0 is
        // always overwritten by one of these branches before fromValue is called.
        int mode = 0;
        if (ring)
            if (vibration) mode = 0;
            else mode = 1;
        else if (vibration) mode = 2;
        else mode = 3;
        property.setRemindMode(ERemindSimpleMode.fromValue(mode),callback);
    }

    @Override
    public void setRemindModeListener(NotifyCallback<IRemindModeProtocol.RemindMode> notifyCallback) {
        reminderModeNotifyCallback = notifyCallback;
    }

    @Override
    public void getInActivity(GetResultCallback<InActivitySetting> callback) {
        inactivityGetCallback = callback;
        // Code 12 requests the inactivity setting, answered by an InActivityPayload.
        property.setNotify(12);
    }

    @Override
    public void setInActivity(boolean enable, int duration, int startMins, int endMins, List<com.ralledex.wearable.universal.WeekRepeatMode> mode, SetResultCallback callback) {
        // weekday bit mask: Sunday is bit 0 up to Saturday at bit 6
        int mDate = 0;
        // Bits are added, not OR-ed, so each day should appear once: MONDAY and FRIDAY give
        // 2+32=34, while MONDAY listed twice gives 4; an empty list sends 0 and a null list throws
        // on iteration.
        for (com.ralledex.wearable.universal.WeekRepeatMode repeatMode : mode) {
            switch (repeatMode){
                case SUNDAY:
                    mDate +=1;
                    break;
                case MONDAY:
                    mDate +=2;
                    break;
                case TUESDAY:
                    mDate +=4;
                    break;
                case WEDNESDAY:
                    mDate +=8;
                    break;
                case THURSDAY:
                    mDate +=16;
                    break;
                case FRIDAY:
                    mDate +=32;
                    break;
                case SATURDAY:
                    mDate +=64;
                    break;
            }
        }
        // Duration and the start and end minutes are forwarded unchanged; only the day list is
        // converted.
        property.setInActivity(enable,duration,startMins,endMins,mDate,callback);
    }

    @Override
    public void setInActivityListener(NotifyCallback<InActivitySetting> notifyCallback) {
        inactivityNotifyCallback = notifyCallback;
    }

    @Override
    public void getBackground(GetResultCallback<Boolean> callback) {
        backgroundReadCallback = callback;
        // Code 15 requests the background type; the backlight uses code 14.
        property.setNotify(15);
    }

    @Override
    public void setBackground(boolean isWhite, SetResultCallback callback) {
        // The boolean goes through unchanged and comes back as isWhiteOrBlack.
        property.setBackgroundType(isWhite,callback);
    }

    @Override
    public void setBackgroundListener(NotifyCallback<Boolean> notifyCallback) {
        backgroundNotifyCallback = notifyCallback;
    }

    @Override
    public void getBacklight(GetResultCallback<Backlight> callback) {
        backlightReadCallback = callback;
        // Code 14 requests the backlight, answered by a BacklightPayload.
        property.setNotify(14);
    }

    @Override
    public List<Integer> getLevelOptions() {
        // Level choices 1 to 5, built fresh on each call so callers may change the list.
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        list.add(5);
        return list;
    }

    @Override
    public List<Integer> getDurationOptions() {
        // Duration choices offered to callers; setBacklight forwards the chosen value unchanged.
        List<Integer> list = new ArrayList<>();
        list.add(5);
        list.add(10);
        list.add(15);
        list.add(30);
        list.add(60);
        list.add(300);
        return list;
    }

    @Override
    public void setBacklight(int level, int duration, SetResultCallback callback) {
        property.setBacklight(level,duration,callback);
    }

    @Override
    public void setBacklightListener(NotifyCallback<Backlight> notifyCallback) {
        backlightNotifyCallback = notifyCallback;
    }

    @Override
    public void getMenuStyle(GetResultCallback<Integer> callback) {
        menuGetCallback = callback;
        // Code 16 requests the menu style, answered by a MenuStylePayload.
        property.setNotify(16);
    }

    @Override
    public void setMenuStyle(int styleId, SetResultCallback callback) {
        property.setMenuStyle(styleId,callback);
    }

    @Override
    public void setMenuStyleListener(NotifyCallback<Integer> notifyCallback) {
        menuNotifyCallback = notifyCallback;
    }

    @Override
    public void getRemind(int id, GetResultCallback<RemindData> callback) {
        // Answered at once from local storage with no device request, so it reflects only what has
        // been stored or synced so far.
        callback.onSuccess(RemindersUtils.getReminderById(mcontext,id));
    }

    @Override
    public void getAllRemind(boolean sync, GetResultCallback<List<RemindData>> callback) {
        // Sync clears the local list and asks the device for every reminder with code 17; the
        // callback fires only when the closing record arrives in onSettingDataResponse, while a
        // non-sync read returns the stored list immediately.
        if (sync){
            doSync = true;
            reminderGetCallback = callback;
            RemindersUtils.setReminderList(null,mcontext);
            property.setNotify(17);
        }else {
            callback.onSuccess(RemindersUtils.getReminderList(mcontext));
        }
    }

    @Override
    public void addRemind(RemindData data, SetResultCallback callback) {
        // The local copy is written before the command is sent, so it is updated whatever result
        // the device later reports through the callback.
        RemindersUtils.addReminder(data,mcontext);
        property.setReminder(data.id, ERemindAction.OPEN,data.date, data.time, TranslateUtils.getRepeat(data.weekRepeatMode), data.sleepDuration,TranslateUtils.getWatchRemindMode(data.remindMode),TranslateUtils.getWatchRemindType(data.remindType),callback);
    }

    @Override
    public void editRemind(int id, RemindData data, SetResultCallback callback) {
        RemindersUtils.editReminder(id,data,mcontext);
        // The id parameter, not data.id, identifies the reminder both in storage and on the
        // device.
        property.setReminder(id, ERemindAction.OPEN,data.date, data.time, TranslateUtils.getRepeat(data.weekRepeatMode), data.sleepDuration,TranslateUtils.getWatchRemindMode(data.remindMode),TranslateUtils.getWatchRemindType(data.remindType),callback);
    }

    @Override
    public void deleteRemind(int id, SetResultCallback callback) {
        // Removed from local storage first; on the device only the id and the DELETE action
        // matter, and the remaining arguments are fixed values: the current date, zeros, RING and
        // EAT.
        RemindersUtils.deleteReminder(id,mcontext);
        property.setReminder(id, ERemindAction.DELETE,new Date(),0, 0, 0,ERemindMode.RING,ERemindType.EAT,callback);
    }

    @Override
    public void setRemindListener(NotifyCallback<List<RemindData>> notifyCallback) {
        // Receives the full updated reminder list after each record that arrives outside a sync.
        remindsNotifyCallback = notifyCallback;
    }

    @Override
    public List<com.ralledex.wearable.universal.RemindMode> getSupportedRemindMode() {
        // Five modes are offered; TranslateUtils maps the chosen one to the device mode in
        // addRemind and editRemind.
        return Lists.newArrayList(com.ralledex.wearable.universal.RemindMode.RING,
                com.ralledex.wearable.universal.RemindMode.VIBRATION,
                com.ralledex.wearable.universal.RemindMode.RING_VIBRATION,
                com.ralledex.wearable.universal.RemindMode.DOUBLE_RING,
                com.ralledex.wearable.universal.RemindMode.DOUBLE_VIBRATION);
    }

    @Override
    public int getRemindMaxCount() {
        // The count is only reported here; addRemind does not compare against it.
        return 20;
    }
}
