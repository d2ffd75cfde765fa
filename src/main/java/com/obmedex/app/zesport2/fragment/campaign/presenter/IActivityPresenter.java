/*
 * Declares the calls a view makes on the daily activity presenter: lifecycle, moving between days,
 * pull refresh, banners, sharing, and opening a detail screen chosen by ActivityType.
 */
package com.obmedex.app.zesport2.fragment.campaign.presenter;

import android.content.Context;

import java.util.Calendar;

public interface IActivityPresenter {
    void init(Context context);

    void onStart();

    void onRefreshBegin();

    void onPreOrNextClick(int date);

    void onDatePickerClick();

    void setCalendar(Calendar calendar);

    Calendar getCalendar();

    void onStop();

    void loadBanner();

    void onBannerClick(int position);

    void refreshActivityData();

    void onClickShareButton();

    void onActivityClick(ActivityType type);

    enum ActivityType {
        Step,
        Distance,
        Calories,
        Time,
        Sleep,
        Heart
    }
}
