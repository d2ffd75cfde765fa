/*
 * Runs the firmware check done on connecting to the watch. It reads the unlock ("open box") status
 * and waits for it under a 30-second timeout. When the box is open it goes straight on. When
 * closed, it makes sure the watch firmware version is known and fetches the latest firmware from
 * the server. It then pushes language, unit and date/time format to the watch and decides between
 * update, low battery and going to the main page. onStart must run before checkUpdateVersion so
 * that onObeChange and onBatteryChange reach this object. onDestroy removes the listeners,
 * disposes pending timers and cancels the request. The server results are kept in fields so a late
 * battery reading can finish the decision.
 */
package com.obmedex.app.zesport2.persent;

import android.text.format.DateFormat;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.client.json.FirmWare;
import com.obmedex.app.zesport2.client.json.FirmWareResult;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.obmedex.app.zesport2.utils.ObeUtils;
import com.obmedex.app.zesport2.view.IConnectCheckFWView;
import com.ralledex.ble.utils.LogUtils;
import com.ralledex.ble.zesport.BatteryNotifyProperty;
import com.ralledex.ble.zesport.ObeProperty;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.BatteryListener;
import com.ralledex.ble.zesport.listener.ObeListener;
import com.ralledex.ble.zesport.payload.EWatchDateFormat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectFWPresenterImpl implements IFirmWarePresenter, ObeListener, BatteryListener {
    public static final String TAG = ConnectFWPresenterImpl.class.getSimpleName();
    private IConnectCheckFWView baseCheckFWView;
    /**
     * Kept so onDestroy can cancel an in-flight request; null until a request is built.
     */
    private Call<FirmWareResult> call;
    private ObeProperty property;
    /**
     * Set when the battery level is unknown (0) at decision time. The next onBatteryChange
     * finishes the pending decision and clears it.
     */
    private boolean isSecondRead = false;
    /**
     * versionTxt, globalUrl and watchVersion are filled from the server reply and reused by
     * onBatteryChange when the battery arrives later.
     */
    private String versionTxt;
    private String globalUrl;
    private String watchVersion;
    /**
     * Holds the timeout and version-retry subscriptions. clear() in onDestroy disposes them and
     * leaves the container usable.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Kept so onObeChange can remove the timeout. CompositeDisposable.remove also disposes it, so
     * the failure never fires after a real status.
     */
    private Disposable obeTimeout;
    private BatteryNotifyProperty battProperty;

    public ConnectFWPresenterImpl(IConnectCheckFWView baseCheckFWView) {
        this.baseCheckFWView = baseCheckFWView;
        this.property = ObeProperty.getInstance();
        this.battProperty = BatteryNotifyProperty.getInstance();
    }


    @Override
    public void checkUpdateVersion() {
        baseCheckFWView.showLoading();
        // The status arrives later through onObeChange, which only happens after onStart has
        // registered this listener.
        property.readUnlockStatus();//获取开箱状态
        // After 30 s this reports failure. It is dropped once the status arrives, or when
        // onDestroy clears the disposable.
        disposable.add(obeTimeout = Observable.timer(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Timer emits once, after 30 s, and runs on the main thread because of
                    // observeOn.
                    LogUtils.d("获取开箱状态失败");
                    baseCheckFWView.onGetObeFail();
                }));
    }


    public void onStart() {
        // Registers for unlock status and battery updates. startNotify plus doRead produce a first
        // battery value through onBatteryChange.
        property.addListener(this);
        battProperty.addListener(this);
        battProperty.startNotify();
        battProperty.doRead();
    }

    public void onDestroy() {
        property.removeListener(this);
        battProperty.removeListener(this);
        // Listeners are removed first so no new onObeChange starts work, then pending timers are
        // disposed so no callback reaches the view.
        disposable.clear();
        battProperty.stopNotify();
        if (call != null) {
            call.cancel();
        }
    }


    //开箱状态回调
    @Override
    public void onObeChange(boolean isOpen) {
        LogUtils.d(TAG, "开箱状态: " + isOpen);
        // obeTimeout is null if checkUpdateVersion never ran. On re-entry from the retry below it
        // is already removed, and remove just returns false.
        if (obeTimeout != null) {
            disposable.remove(obeTimeout);
        }
        if (isOpen) {//开箱
            // An opened box skips the whole firmware check.
            baseCheckFWView.callFragment();
        } else {//关箱
            // Tests ZeApplication's own firmwareVersion field; the version compared later is read
            // from getDeviceInfo().
            if (ZeApplication.getInstance().firmwareVersion.equals("")) {
                // Retries reading the version. interval(0, 3) ticks at 0, 3 and 6 s, take(3) caps
                // this at three refresh calls, and takeUntil completes right after the tick on
                // which a version is seen. Example: the version appears at 4 s, so the 6 s tick
                // still refreshes, then completes. doOnComplete then either reports failure or
                // re-enters onObeChange(false) to continue with a known version.
                disposable.add(
                        Observable.interval(0, 3, TimeUnit.SECONDS)
                                .take(3)
                                .takeUntil(aLong -> !ZeApplication.getInstance().firmwareVersion.equals(""))
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete(() -> {
                                    if (ZeApplication.getInstance().firmwareVersion.equals("")) {
                                        LogUtils.d("获取手表版本信息失败");
                                        baseCheckFWView.onGetFirmwareFail();
                                    } else {
                                        onObeChange(false);
                                    }
                                })
                                .subscribe(aLong -> ZeApplication.getInstance().firmwareRevisonProperty.refresh())
                );

                // Stops here so the server request waits until the retry has a version.
                return;
            }
            if (ZeApplication.getInstance().isNetworkConnected()) {
                try {
                    call = RetrofitClient
                            .getApi()
                            .getLastFirmware();
                    call.enqueue(new Callback<FirmWareResult>() {
                        @Override
                        public void onResponse(Call<FirmWareResult> call, Response<FirmWareResult> response) {
                            FirmWareResult result = response.body();
                            // A null body (non-2xx reply) or an empty firmware list counts as a
                            // server error.
                            if (result == null || result.getFirmwares() == null || result.getFirmwares().size() <= 0) {
                                baseCheckFWView.onServerError();
                            } else {
                                FirmWare firmware = result.getFirmwares().get(0);
                                watchVersion = NumberUtils.getVersion(ZeApplication.getInstance().getDeviceInfo().firmwareVersion);
                                versionTxt = firmware.getVersionTxt();
                                globalUrl = result.getGlobalUrl();
                                //设置语言单位等
                                // ObeUtils reads language and region, as in "zh_TW".
                                String split = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                                // ObeUtils turns the language_country string into a watch language
                                // id and a unit setting.
                                int langId = ObeUtils.getId(split);
                                int unit = ObeUtils.getUnit(split);
                                // This local property (SettingsProperty) hides the ObeProperty
                                // field of the same name, which is why the field is reached as
                                // ConnectFWPresenterImpl.this.property below.
                                SettingsProperty property = SettingsProperty.getInstance();
                                property.setUnit(unit);
                                PhoneSettingsProperty.getInstance().setSupportLanguage(-1, langId);
                                //设置时间格式
                                boolean b = DateFormat.is24HourFormat(ZeApplication.getInstance());
                                // Splits the phone's localized short date pattern on "/".
                                // Examples: "dd/MM/yyyy" gives DD_MM_YY and "y/M/d" gives
                                // YY_MM_DD. "M/d/yy", or a pattern with another separator such as
                                // "dd.MM.yyyy" (one part), keeps the MM_DD_YY default.
                                String[] split1 = ((SimpleDateFormat) DateFormat.getDateFormat(ZeApplication.getInstance())).toLocalizedPattern().split("/");
                                EWatchDateFormat dateFormat = EWatchDateFormat.MM_DD_YY;
                                if (split1.length == 3) {
                                    // Lower-casing lets "MM", "yyyy" and "d" all match by
                                    // contains.
                                    String one = split1[0].toLowerCase();
                                    String two = split1[1].toLowerCase();
                                    String three = split1[2].toLowerCase();
                                    if (one.contains("d") && two.contains("m") && three.contains("y")) {
                                        dateFormat = EWatchDateFormat.DD_MM_YY;
                                    } else if (one.contains("y") && two.contains("m") && three.contains("d")) {
                                        dateFormat = EWatchDateFormat.YY_MM_DD;
                                    }
                                }
                                property.setDateFormat(dateFormat,!b);
                                // Language, unit and date format are already sent at this point,
                                // whether or not an update is needed.
                                if (NumberUtils.isNeedUpdate(watchVersion, versionTxt)) {
                                    //获取手表电量信息
                                    baseCheckFWView.cancleLoading();
                                    // A stored 0 is taken to mean no reading yet. A fresh read is
                                    // requested and the decision moves to onBatteryChange via
                                    // isSecondRead.
                                    if (MySharedPreferences.GetBattery() == 0) {
                                        LogUtils.d(TAG, "未拿到电量: ");
                                        isSecondRead = true;
                                        battProperty.doRead();
                                    } else {
                                        // Inclusive threshold: 30 gives onUpdate and 29 gives
                                        // onLowBattery.
                                        if (MySharedPreferences.GetBattery() >= 30) {
                                            //电量充足
                                            baseCheckFWView.onUpdate(versionTxt, globalUrl, watchVersion);
                                        } else {
                                            //电量不足
                                            baseCheckFWView.onLowBattery();
                                        }
                                    }
                                } else {
                                    //检测当前版本是最新版本
                                    ConnectFWPresenterImpl.this.property.writeLockStatus(true);//到主页
                                    // Loading is cancelled and the main page opened after the lock
                                    // status is written on the ObeProperty field.
                                    baseCheckFWView.cancleLoading();
                                    baseCheckFWView.callFragment();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FirmWareResult> call, Throwable t) {
                            //获取固件信息异常
                            baseCheckFWView.onServerError();
                        }
                    });
                } catch (Exception e) {
                    // Covers only building and enqueueing the call; exceptions inside the
                    // callbacks are not caught here.
                    baseCheckFWView.onFail();
                }
            } else {
                baseCheckFWView.onFail();
            }
        }
    }

    @Override
    public void onBatteryChange(int battery) {
        // Every reading is saved, even with no decision pending, so later GetBattery calls see the
        // latest level.
        MySharedPreferences.SetBattery(battery);
        if (isSecondRead) {
            // Cleared before deciding so a further battery reading does not report onUpdate or
            // onLowBattery again.
            isSecondRead = false;
            if (MySharedPreferences.GetBattery() >= 30) {
                //电量充足
                baseCheckFWView.onUpdate(versionTxt, globalUrl, watchVersion);
            } else {
                //电量不足
                baseCheckFWView.onLowBattery();
            }
        }
    }

}
