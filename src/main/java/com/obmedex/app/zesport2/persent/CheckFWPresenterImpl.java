/*
 * Checks whether the watch's firmware is older than the first firmware the server lists, then
 * reports one outcome to the view: update available, low battery, already latest, or failure. It
 * first needs a known firmware version and a network connection, and fails at once without either.
 * The request runs asynchronously through Retrofit's enqueue. The loading indicator is shown
 * before the request and cancelled on every path after it. The battery level comes from the value
 * saved in MySharedPreferences.
 */
package com.obmedex.app.zesport2.persent;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.client.json.FirmWare;
import com.obmedex.app.zesport2.client.json.FirmWareResult;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.obmedex.app.zesport2.view.IBaseCheckFWView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckFWPresenterImpl implements IFirmWarePresenter {
    private IBaseCheckFWView baseCheckFWView;

    public CheckFWPresenterImpl(IBaseCheckFWView baseCheckFWView) {
        this.baseCheckFWView = baseCheckFWView;
    }

    @Override
    public void checkUpdateVersion() {
        // An empty version string means the watch version is not known yet, so no request is made.
        // Loading has not been shown on these early returns.
        if (ZeApplication.getInstance().getDeviceInfo().firmwareVersion.equals("")) {
            baseCheckFWView.onFail();
            return;
        }

        if (!ZeApplication.getInstance().isNetworkConnected()) {
            baseCheckFWView.onFail();
            return;
        }

        try {
            baseCheckFWView.showLoading();
            Call<FirmWareResult> call = RetrofitClient
                    .getApi()
                    .getLastFirmware();
            call.enqueue(new Callback<FirmWareResult>() {
                @Override
                public void onResponse(Call<FirmWareResult> call, Response<FirmWareResult> response) {
                    // Retrofit gives a null body for non-2xx responses, so those responses, like
                    // an empty firmware list, end in onFail.
                    baseCheckFWView.cancleLoading();
                    FirmWareResult result = response.body();
                    if (result != null && result.getFirmwares() != null && result.getFirmwares().size() > 0) {
                        // Only the first firmware in the server list is compared against.
                        FirmWare firmware = result.getFirmwares().get(0);
                        // The raw watch version is passed through NumberUtils.getVersion before it
                        // is compared with the server's version text.
                        String watchver = NumberUtils.getVersion(ZeApplication.getInstance().getDeviceInfo().firmwareVersion);
                        if (NumberUtils.isNeedUpdate(watchver, firmware.getVersionTxt())) {
                            // The threshold is inclusive: a battery of 30 goes to onUpdate and 29
                            // goes to onLowBattery.
                            if (MySharedPreferences.GetBattery() >= 30) {
                                //电量充足
                                baseCheckFWView.onUpdate(firmware.getVersionTxt(), result.getGlobalUrl(), watchver);
                            } else {
                                //电量不足
                                baseCheckFWView.onLowBattery();
                            }
                        } else {
                            //当前版本为最新版本
                            baseCheckFWView.onLastFirmWare();
                        }
                    } else {
                        baseCheckFWView.onFail();
                    }
                }

                @Override
                public void onFailure(Call<FirmWareResult> call, Throwable t) {
                    baseCheckFWView.onFail();
                    baseCheckFWView.cancleLoading();
                }
            });
        } catch (Exception e) {
            // Covers only exceptions raised while building or enqueueing the call. The callbacks
            // run later, outside this try.
            baseCheckFWView.onFail();
            baseCheckFWView.cancleLoading();
        }
    }
}
