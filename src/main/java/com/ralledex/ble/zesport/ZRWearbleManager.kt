/*
 * Sets up one wearable-manager singleton for a BLE device family. It hands the Android Context to
 * the BLE connection and scanner, then uses the inherited registerProtocol to map universal
 * protocol interfaces onto zesport implementations. Settings, phone-pushed data and history pulls
 * each reuse one implementation class across many interfaces. Battery, firmware update, device
 * info, real-time steps, anti-lost, box opening, sport, photo and custom watch face each get their
 * own. getScanner relies on the scanner init prepared, and getConnection asks
 * BleConnection.getInstance with true. init is therefore meant to run first, and it returns the
 * object for chaining.
 */
package com.ralledex.ble.zesport

import android.content.Context

import com.ralledex.ble.BleConnection
import com.ralledex.ble.BleScanner
import com.ralledex.ble.zesport.universal.AntiLoastProtocol
import com.ralledex.ble.zesport.universal.BatteryProtocol
import com.ralledex.ble.zesport.universal.DeviceInfoProtocol
import com.ralledex.ble.zesport.universal.FotaEpoProtocol
import com.ralledex.ble.zesport.universal.HistoryProtocol
import com.ralledex.ble.zesport.universal.MediaProtocol
import com.ralledex.ble.zesport.universal.ObeProtocol
import com.ralledex.ble.zesport.universal.PhoneSettingProtocol
import com.ralledex.ble.zesport.universal.RealTimeStepProtocol
import com.ralledex.ble.zesport.universal.SettingProtocol
import com.ralledex.ble.zesport.universal.SportProtocol
import com.ralledex.ble.zesport.universal.WatchFaceProtocol
import com.ralledex.wearable.BaseWearableManager
import com.ralledex.wearable.IConnection
import com.ralledex.wearable.IScanner
import com.ralledex.wearable.universal.IAntiLostProtocol
import com.ralledex.wearable.universal.IBackgroundProtocol
import com.ralledex.wearable.universal.IBacklightProtocol
import com.ralledex.wearable.universal.IBatteryProtocol
import com.ralledex.wearable.universal.ICalendarProtocol
import com.ralledex.wearable.universal.IChallengeProtocol
import com.ralledex.wearable.universal.ICityProtocol
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol
import com.ralledex.wearable.universal.IDefaultSmsProtocol
import com.ralledex.wearable.universal.IDeviceInfoProtocol
import com.ralledex.wearable.universal.IFotaProtocol
import com.ralledex.wearable.universal.IHandUpProtocol
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol
import com.ralledex.wearable.universal.IHeartRateProtocol
import com.ralledex.wearable.universal.ILanguageProtocol
import com.ralledex.wearable.universal.ILinkConfirmProtocol
import com.ralledex.wearable.universal.IMenuStyleProtocol
import com.ralledex.wearable.universal.IMusicProtocol
import com.ralledex.wearable.universal.INoDisturbProtocol
import com.ralledex.wearable.universal.INotifyProtocol
import com.ralledex.wearable.universal.INotifySettingProtocol
import com.ralledex.wearable.universal.IOpenBoxProtocol
import com.ralledex.wearable.universal.IPersonalProtocol
import com.ralledex.wearable.universal.IRealStepProtocol
import com.ralledex.wearable.universal.IRemindModeProtocol
import com.ralledex.wearable.universal.IRemindProtocol
import com.ralledex.wearable.universal.IResetProtocol
import com.ralledex.wearable.universal.ISecondCityProtocol
import com.ralledex.wearable.universal.ISleepHistoryProtocol
import com.ralledex.wearable.universal.ISmsReplyProtocol
import com.ralledex.wearable.universal.ISnoozeProtocol
import com.ralledex.wearable.universal.ISportProtocol
import com.ralledex.wearable.universal.IStepHistoryProtocol
import com.ralledex.wearable.universal.ITakePhotoProtocol
import com.ralledex.wearable.universal.ITargetProtocol
import com.ralledex.wearable.universal.ITimeFormatProtocol
import com.ralledex.wearable.universal.ITimeProtocol
import com.ralledex.wearable.universal.IUnitProtocol
import com.ralledex.wearable.universal.IWatchFaceProtocol
import com.ralledex.wearable.universal.IWeatherProtocol

/**
 * Declared as a Kotlin object, so only one instance of this manager exists per process. Repeated
 * init calls rerun the BLE setup and all registrations on it; they do not create a new manager.
 */
object ZRWearbleManager : BaseWearableManager() {
    /**
     * Factories that take the Context receive it here, as do the connection and scanner.
     * BatteryProtocol, DeviceInfoProtocol, RealTimeStepProtocol, AntiLoastProtocol, ObeProtocol
     * and SportProtocol are fetched without it, and WatchFaceProtocol is registered as the object
     * itself.
     */
    fun init(context: Context): ZRWearbleManager {
        // Both BLE objects are initialised before the first registerProtocol call. Protocol
        // instances obtained below are thus created only after the connection and scanner hold the
        // Context.
        BleConnection.getInstance().init(context)
        BleScanner.getInstance().init(context)
        //设备设置
        registerProtocol(
            ILinkConfirmProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        // Together with the entries before and after it, fourteen setting interfaces, from
        // ILinkConfirmProtocol down to IRemindProtocol, are served by
        // SettingProtocol.getInstance(context). Each key triggers its own factory call with the
        // same Context.
        registerProtocol(
            ITimeFormatProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IUnitProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            ITargetProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IHandUpProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IHeartRateProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            ISnoozeProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IWatchFaceProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            INoDisturbProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IRemindModeProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IBacklightProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IBackgroundProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IMenuStyleProtocol::class.java,
            SettingProtocol.getInstance(context)
        )
        registerProtocol(
            IRemindProtocol::class.java,
            SettingProtocol.getInstance(context)
        )

        //固件升级
        registerProtocol(
            IFotaProtocol::class.java,
            FotaEpoProtocol.getInstance(context)
        )
        //获取电量
        registerProtocol(IBatteryProtocol::class.java, BatteryProtocol.getInstance())

        //获取设备信息
        registerProtocol(
            IDeviceInfoProtocol::class.java,
            DeviceInfoProtocol.getInstance()
        )
        //实时读取步数
        registerProtocol(IRealStepProtocol::class.java, RealTimeStepProtocol.getInstance())

        //推送协议
        registerProtocol(IPersonalProtocol::class.java, PhoneSettingProtocol.getInstance(context))
        // Thirteen phone-pushed interfaces, from IPersonalProtocol to IMusicProtocol, are bound to
        // PhoneSettingProtocol.getInstance(context) with one factory call apiece. They include
        // time, language, both city keys, weather, calendar, notification, SMS, reset and
        // challenge.
        registerProtocol(ITimeProtocol::class.java, PhoneSettingProtocol.getInstance(context))
        registerProtocol(ILanguageProtocol::class.java, PhoneSettingProtocol.getInstance(context))
        registerProtocol(ICityProtocol::class.java, PhoneSettingProtocol.getInstance(context))
        registerProtocol(IWeatherProtocol::class.java, PhoneSettingProtocol.getInstance(context))
        registerProtocol(ICalendarProtocol::class.java, PhoneSettingProtocol.getInstance(context))
        registerProtocol(INotifyProtocol::class.java, PhoneSettingProtocol.getInstance(context))
        registerProtocol(
            INotifySettingProtocol::class.java,
            PhoneSettingProtocol.getInstance(context)
        )
        registerProtocol(
            IDefaultSmsProtocol::class.java,
            PhoneSettingProtocol.getInstance(context)
        )
        registerProtocol(
            IChallengeProtocol::class.java,
            PhoneSettingProtocol.getInstance(context)
        )
        registerProtocol(
            IResetProtocol::class.java,
            PhoneSettingProtocol.getInstance(context)
        )
        registerProtocol(
            ISecondCityProtocol::class.java,
            PhoneSettingProtocol.getInstance(context)
        )
        registerProtocol(IMusicProtocol::class.java, PhoneSettingProtocol.getInstance(context))
        //防丢器
        registerProtocol(IAntiLostProtocol::class.java, AntiLoastProtocol.getInstance())
        //开箱协议
        registerProtocol(IOpenBoxProtocol::class.java, ObeProtocol.getInstance())
        //数据拉取
        registerProtocol(IStepHistoryProtocol::class.java, HistoryProtocol.getInstance(context))
        // Step, sleep and heart-rate history, SMS reply and challenge all resolve to
        // HistoryProtocol.getInstance(context), calling the factory once for each interface.
        registerProtocol(ISleepHistoryProtocol::class.java, HistoryProtocol.getInstance(context))
        registerProtocol(
            IHeartRateHistoryProtocol::class.java,
            HistoryProtocol.getInstance(context)
        )
        registerProtocol(ISmsReplyProtocol::class.java, HistoryProtocol.getInstance(context))
        registerProtocol(IChallengeProtocol::class.java, HistoryProtocol.getInstance(context))

        //运动协议
        registerProtocol(ISportProtocol::class.java, SportProtocol.getInstance())
        //拍照
        registerProtocol(ITakePhotoProtocol::class.java, MediaProtocol.getInstance(context))
        //自定义表盘
        registerProtocol(ICustomWatchFaceProtocol::class.java, WatchFaceProtocol)
        // Reached only after every registration above, so the returned manager already has all of
        // these interfaces bound.
        return this
    }

    /**
     * Implements the BaseWearableManager hook with BleScanner.getInstance(), the accessor whose
     * scanner init gave the Context. Before init runs, that scanner has received no Context.
     */
    override fun getScanner(): IScanner {
        return BleScanner.getInstance()
    }

    /**
     * Implements the BaseWearableManager hook by passing true to BleConnection.getInstance,
     * whereas init used the no-argument form. How the flag changes the returned connection is
     * settled inside BleConnection.
     */
    override fun getConnection(): IConnection {
        return BleConnection.getInstance(true)
    }
}
