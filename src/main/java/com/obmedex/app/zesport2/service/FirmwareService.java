/*
 * Runs a firmware version check through CheckFWPresenterImpl and acts as its view, so results come
 * back as callbacks on this service. An update found while the wearable is available sets the
 * need-update flag, and the latest-firmware reply clears it. A general failure schedules another
 * check three seconds later on a Handler, and onDestroy stops pending retries. The other callbacks
 * do nothing.
 */
package com.obmedex.app.zesport2.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.persent.CheckFWPresenterImpl;
import com.obmedex.app.zesport2.persent.IFirmWarePresenter;
import com.obmedex.app.zesport2.view.IBaseCheckFWView;

public class FirmwareService extends JobIntentService implements IBaseCheckFWView {

    static final int JOB_ID = 10002;
    private IFirmWarePresenter presenter;
    private Handler mhandler;
    private volatile boolean destroyed;

    public FirmwareService() {
        presenter = new CheckFWPresenterImpl(this);
        // new Handler() binds to the Looper of the thread that constructs the service, and the
        // retry posts run there.
        mhandler = new Handler();
    }

    public static void enqueueWork(Context context) {
        enqueueWork(context, FirmwareService.class, JOB_ID, new Intent());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        presenter.checkUpdateVersion();
    }

    @Override
    public void onDestroy() {
        // The flag is set before callbacks are removed, so an onFail that arrives afterwards does
        // not post another retry.
        destroyed = true;
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void cancleLoading() {

    }

    @Override
    public void onUpdate(String desc, String version, String url) {
        WearableManager wearableManager = WearableManager.getInstance();
        if (wearableManager.isAvailable()) {
            // When the wearable is not available, the flag is left as it was.
            MySharedPreferences.setNeedUpdate(true);
        }
    }

    @Override
    public void onLowBattery() {

    }

    @Override
    public void onLastFirmWare() {
        MySharedPreferences.setNeedUpdate(false);
    }

    /**
     * Each failure schedules another check, so retries continue until a non-failure callback
     * arrives or the service is destroyed.
     */
    @Override
    public void onFail() {
        // 失败后3秒重试
        if (!destroyed) {
            mhandler.postDelayed(() -> presenter.checkUpdateVersion(), 3000);
        }
    }

    @Override
    public void onServerError() {

    }

    @Override
    public void onGetFirmwareFail() {

    }

    @Override
    public void onGetObeFail() {

    }
}
