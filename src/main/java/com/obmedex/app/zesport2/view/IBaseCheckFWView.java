/*
 * Callbacks for a firmware check: update found, low battery, already latest, several failure
 * kinds, and loading toggles.
 */
package com.obmedex.app.zesport2.view;

public interface IBaseCheckFWView {


    void onUpdate(String version, String path, String content);

    void onLowBattery();

    void onFail();

    void onLastFirmWare();

    void showLoading();

    void cancleLoading();

    void onServerError();

    void onGetObeFail();

    void onGetFirmwareFail();
}
