/*
 * Singleton entry point that initialises the shared BLE connection and scanner singletons with the
 * context. It limits scanning to devices whose name starts with "ZeSport" and binds each wearable
 * protocol interface to a concrete implementation through registerProtocol. Several interfaces
 * share one implementation: SettingProtocol, PhoneSettingProtocol and HistoryProtocol each back
 * many of them. Callers must call init before instance, which otherwise returns null. getScanner
 * and getConnection return the same BLE singletons the constructor set up.
 */
package com.ralledex.ble.zesport;

import android.content.Context;

import com.ralledex.ble.BleConnection;
import com.ralledex.ble.BleScanner;
import com.ralledex.ble.zesport.universal.AntiLoastProtocol;
import com.ralledex.ble.zesport.universal.BatteryProtocol;
import com.ralledex.ble.zesport.universal.DeviceInfoProtocol;
import com.ralledex.ble.zesport.universal.FotaEpoProtocol;
import com.ralledex.ble.zesport.universal.HistoryProtocol;
import com.ralledex.ble.zesport.universal.MediaProtocol;
import com.ralledex.ble.zesport.universal.ObeProtocol;
import com.ralledex.ble.zesport.universal.PhoneSettingProtocol;
import com.ralledex.ble.zesport.universal.RealTimeStepProtocol;
import com.ralledex.ble.zesport.universal.SettingProtocol;
import com.ralledex.ble.zesport.universal.SportProtocol;
import com.ralledex.wearable.BaseWearableManager;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;
import com.ralledex.wearable.universal.IAntiLostProtocol;
import com.ralledex.wearable.universal.IBackgroundProtocol;
import com.ralledex.wearable.universal.IBatteryProtocol;
import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.IChallengeProtocol;
import com.ralledex.wearable.universal.ICityProtocol;
import com.ralledex.wearable.universal.IDefaultSmsProtocol;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.IFotaProtocol;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.IHeartRateProtocol;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.ILinkConfirmProtocol;
import com.ralledex.wearable.universal.IMenuStyleProtocol;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.INoDisturbProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.IOpenBoxProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.IRemindModeProtocol;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.ISnoozeProtocol;
import com.ralledex.wearable.universal.ISportProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.ITargetProtocol;
import com.ralledex.wearable.universal.ITimeFormatProtocol;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.IUnitProtocol;
import com.ralledex.wearable.universal.IWatchFaceProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;

public class WearableManager extends BaseWearableManager {

    /**
     * Null until init runs, then kept for the life of the process.
     */
    private static WearableManager sInstance;

    public static String NOSUPPORT = "No Support!";

    public static WearableManager init(Context context) {
        // Only the first context is used: later calls return the existing instance and ignore
        // their argument.
        if (null == sInstance) sInstance = new WearableManager(context);
        return sInstance;
    }

    public static WearableManager instance() {
        // Returns null if init has not yet been called.
        return sInstance;
    }

    private WearableManager(Context context) {
        // Both BLE singletons receive the context here, before the scan filter is set and
        // protocols are registered.
        BleConnection.getInstance().init(context);
        BleScanner.getInstance().init(context);
        // The null check runs first, so devices without a name are dropped. startsWith is
        // case-sensitive, so "ZeSport-X1" passes but "zesport-X1" does not.
        BleScanner.getInstance().setDeviceFilter(device -> device.getName() != null && device.getName().startsWith("ZeSport"));

        //注册连接授权协议
        registerProtocol(ILinkConfirmProtocol.class, SettingProtocol.getInstance(context));

        //注册配置协议
        registerProtocol(ITimeFormatProtocol.class, SettingProtocol.getInstance(context));
        // Each call fetches the SettingProtocol singleton again, so all these interfaces resolve
        // to one object keyed by interface class.
        registerProtocol(IUnitProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(ITargetProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IHeartRateProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(ISnoozeProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IWatchFaceProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(INoDisturbProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IRemindModeProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IBackgroundProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IMenuStyleProtocol.class, SettingProtocol.getInstance(context));
        registerProtocol(IRemindProtocol.class, SettingProtocol.getInstance(context));

        //注册数据同步协议
        registerProtocol(IFotaProtocol.class, FotaEpoProtocol.getInstance(context));

        //注册普通协议
        registerProtocol(IBatteryProtocol.class, BatteryProtocol.getInstance());
        // These protocols take no context, unlike the context-based singletons around them.
        registerProtocol(IDeviceInfoProtocol.class, DeviceInfoProtocol.getInstance());
        registerProtocol(IRealStepProtocol.class, RealTimeStepProtocol.getInstance());
        // PhoneSettingProtocol backs the thirteen interfaces from here through IMusicProtocol.
        registerProtocol(IPersonalProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ITimeProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ILanguageProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ICityProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IWeatherProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ICalendarProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(INotifyProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(INotifySettingProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IDefaultSmsProtocol.class, PhoneSettingProtocol.getInstance(context));
        // IChallengeProtocol is registered here to PhoneSettingProtocol and again below to
        // HistoryProtocol. Which binding lookups return depends on how registerProtocol in
        // BaseWearableManager treats a repeated key.
        registerProtocol(IChallengeProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IResetProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(ISecondCityProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IMusicProtocol.class, PhoneSettingProtocol.getInstance(context));
        registerProtocol(IAntiLostProtocol.class, AntiLoastProtocol.getInstance());
        registerProtocol(IOpenBoxProtocol.class, ObeProtocol.getInstance());
        // HistoryProtocol backs step, sleep and heart-rate history, SMS reply and the challenge
        // interface.
        registerProtocol(IStepHistoryProtocol.class, HistoryProtocol.getInstance(context));
        registerProtocol(ISleepHistoryProtocol.class, HistoryProtocol.getInstance(context));
        registerProtocol(IHeartRateHistoryProtocol.class, HistoryProtocol.getInstance(context));
        registerProtocol(ISmsReplyProtocol.class, HistoryProtocol.getInstance(context));
        // Second registration of IChallengeProtocol, this time to HistoryProtocol.
        registerProtocol(IChallengeProtocol.class, HistoryProtocol.getInstance(context));
        registerProtocol(ISportProtocol.class, SportProtocol.getInstance());
        registerProtocol(ITakePhotoProtocol.class, MediaProtocol.getInstance(context));
    }

    /**
     * Returns the scanner that the constructor initialised and filtered, so the name filter
     * applies to every scan started through it.
     */
    @Override
    public IScanner getScanner() {
        return BleScanner.getInstance();
    }

    /**
     * Returns the connection singleton that the constructor initialised with the context.
     */
    @Override
    public IConnection getConnection() {
        return BleConnection.getInstance();
    }
}
