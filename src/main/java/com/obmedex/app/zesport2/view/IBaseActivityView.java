/*
 * Declares what a daily activity screen must offer so that a driving class can push step,
 * distance, calorie, heart and sleep figures, date navigation state, firmware and banner
 * visibility, distance units, goals and sport lists into it. Every method returns void, so the
 * screen only receives values and reports nothing back through this interface.
 */
package com.obmedex.app.zesport2.view;

import android.app.Fragment;

import com.obmedex.app.zesport2.fragment.activity.ActivityItemData;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityGoal;

import java.util.Date;
import java.util.List;

public interface IBaseActivityView {

    void scrollviewTop();

    /**
     * Values arrive as strings, so turning numbers into text is the caller's work.
     */
    void freshActivityValue(String totalStep, String totalDistance, String totalCal, String fat);

    void showBaseProgress(int mProgress, int daySteps, int dayMeter, int dayCal);

    void freshHeart(String beat, String low, String high);

    void freshSleep(float sleepHours, int sleepScore);

    void showDatePicker(int DayIndex, int oldWeekNumber, int weekNumber);

    void refreshDateUi(Date date, String weekNumO, String mDayResponse);

    void showAfterArrow();

    void hiddenAfterArrow();

    void hiddenFotaView();

    void showFotaView();

    void showBanner(List<String> images);

    void showDisconnected();

    void showMeter();

    void showMile();

    void changeUnit(String distance, String weight, String height);

    void stopRefresh();

    void startAutoRefresh();

    void freshGoal(ActivityGoal mTodayActiveGoal);

    void freshSports(List<ActivityItemData> activityList);

    void changeFragment(Fragment fragment);
}
