/*
 * Wraps one private preferences file behind static getters and setters, grouped as account,
 * server, watch, units, goals, weather and app state. Every call looks the file up through the
 * application instance, so ZeApplication must exist before any of them runs. Writes go through
 * small put helpers that apply each value on its own. Objects and lists are turned to and from
 * JSON with GsonUtil, and in those keys an empty string stands for nothing stored. Each read
 * passes a default that is returned whenever the key is absent.
 */
package com.obmedex.app.zesport2.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.json.BannerData;
import com.obmedex.app.zesport2.client.json.LiftReminder;
import com.obmedex.app.zesport2.client.json.SelfDetailInfo;
import com.obmedex.app.zesport2.utils.GsonUtil;
import com.ralledex.wearable.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The account, server, watch and user settings, kept in the private preferences file
 * "MySharedPreferences". Objects are stored as JSON. Goals have non-zero defaults because callers
 * divide by them; the hosts default to the production ones of the string resources.
 */
public class MySharedPreferences {
    private static final String FILE_NAME = "MySharedPreferences";

    /**
     * Looked up on every call; the platform hands back the same cached instance for a given name,
     * so this is a lookup rather than a file read.
     */
    private static SharedPreferences sp() {
        return ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after
     * sees the new value. Each put is its own edit, so two settings written one after the other
     * are not stored together atomically.
     */
    private static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    private static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    private static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * The hosts and the base token default to these resources, read at each call, until a setter
     * stores a value of its own.
     */
    private static String res(int id) {
        return ZeApplication.getInstance().getString(id);
    }

    // Account

    /**
     * null until a login stored one; logout stores "".
     */
    public static String GetToken() {
        return sp().getString("token", null);
    }

    public static void SetToken(String token) {
        put("token", token);
    }

    public static String GetAccount() {
        return sp().getString("account", "");
    }

    public static void SetAccount(String account) {
        put("account", account);
    }

    /**
     * The account as typed at the last login; the 401 re-login uses it.
     */
    public static String GetLastAccount() {
        return sp().getString("lastAccount", "");
    }

    public static void SetLastAccount(String account) {
        put("lastAccount", account);
    }

    public static String getPassword() {
        return sp().getString("password", "");
    }

    public static void setPassword(String password) {
        put("password", password);
    }

    public static boolean isUserLogin() {
        return sp().getBoolean("isUserLogin", false);
    }

    public static void SetIsUserLogin(boolean login) {
        put("isUserLogin", login);
    }

    /**
     * The ProfileInfo JSON, null if none was stored.
     */
    public static String GetProfile() {
        return sp().getString("profile", null);
    }

    public static void SetProfile(String profile) {
        put("profile", profile);
    }

    public static SelfDetailInfo GetSelfDetailInfo() {
        // An absent key and "" both give null; otherwise the stored text must be what
        // SelfDetailInfo.parse can read back from toString.
        String json = sp().getString("selfDetailInfo", "");
        return TextUtils.isEmpty(json) ? null : SelfDetailInfo.parse(json);
    }

    public static void SetSelfDetailInfo(SelfDetailInfo info) {
        // info must not be null, since toString is called on it.
        put("selfDetailInfo", info.toString());
    }

    public static void ClearSelfDetailInfo() {
        sp().edit().remove("selfDetailInfo").apply();
    }

    public static void SetIMEI(String imei) {
        put("imei", imei);
    }

    // Server

    /**
     * A bare host name; ZeHttpClient and RetrofitClient put https:// in front.
     */
    public static String getServerHost() {
        return sp().getString("serverHost", res(R.string.pro_host));
    }

    public static void setServerHost(String host) {
        put("serverHost", host);
    }

    public static String getCommunityHost() {
        return sp().getString("communityHost", res(R.string.pro_community));
    }

    public static void setCommunityHost(String host) {
        put("communityHost", host);
    }

    /**
     * The HTTP Basic credential of sign-up and password reset, already base64.
     */
    public static String getBaseToken() {
        return sp().getString("baseToken", res(R.string.pro_token));
    }

    public static void setBaseToken(String token) {
        put("baseToken", token);
    }

    /**
     * The server choice of EggActivity: 0 production, 1 development, 2 typed by hand.
     */
    public static int getCheckedId() {
        return sp().getInt("checkedId", 0);
    }

    public static void setCheckedId(int id) {
        put("checkedId", id);
    }

    public static boolean GetIsChina() {
        return sp().getBoolean("isChina", false);
    }

    public static void SetIsChina(boolean china) {
        put("isChina", china);
    }

    // Watch

    /**
     * The paired watch, null when none is paired.
     */
    public static Device getDeviceInfo() {
        // An absent key and the "" that setDeviceInfo(null) stores both read as null, which
        // AppStart takes as no paired watch.
        String json = sp().getString("device", "");
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, Device.class);
    }

    public static void setDeviceInfo(Device device) {
        // null is stored as "" rather than removed, so unpairing writes the same key.
        put("device", device == null ? "" : GsonUtil.toJson(device));
    }

    public static int GetBattery() {
        return sp().getInt("battery", 0);
    }

    public static void SetBattery(int battery) {
        put("battery", battery);
    }

    /**
     * True while a newer firmware than the watch's is known.
     */
    public static boolean getNeedUpdate() {
        return sp().getBoolean("needUpdate", false);
    }

    public static void setNeedUpdate(boolean needUpdate) {
        put("needUpdate", needUpdate);
    }

    /**
     * "" until the first sync.
     */
    public static String GetSyncTime() {
        return sp().getString("syncTime", "");
    }

    public static void SetSyncTime(String time) {
        put("syncTime", time);
    }

    /**
     * The watch's reminders; an empty list when none are stored, never null.
     */
    public static List<LiftReminder> getReminderList() {
        String json = sp().getString("reminderList", "");
        // The anonymous TypeToken subclass keeps the generic type ArrayList<LiftReminder> at
        // runtime, so Gson builds the elements as LiftReminder.
        List<LiftReminder> list = TextUtils.isEmpty(json) ? null
                : GsonUtil.fromJson(json, new TypeToken<ArrayList<LiftReminder>>() {
                });
        // A new list is returned on each call, so edits to it are kept only once they are passed
        // to setReminderList.
        return list == null ? new ArrayList<>() : list;
    }

    public static void setReminderList(List<LiftReminder> reminders) {
        // Writes the same key as SetReminderList; null stores "", which reads back as an empty
        // list.
        put("reminderList", reminders == null ? "" : GsonUtil.toJson(reminders));
    }

    /**
     * Stores the reminder list's JSON as given; "" empties it.
     */
    public static void SetReminderList(String json) {
        put("reminderList", json);
    }

    public static int GetHeartRateMax() {
        return sp().getInt("heartRateMax", 180);
    }

    public static void SetHeartRateMax(int max) {
        put("heartRateMax", max);
    }

    public static int GetHeartRateMin() {
        return sp().getInt("heartRateMin", 60);
    }

    public static void SetHeartRateMin(int min) {
        put("heartRateMin", min);
    }

    public static boolean GetAntiLost() {
        return sp().getBoolean("antiLost", false);
    }

    public static void SetAntiLost(boolean on) {
        put("antiLost", on);
    }

    public static boolean GetCallServiceStatus() {
        // The three phone notification switches default to on, while anti-lost defaults to off.
        return sp().getBoolean("callService", true);
    }

    public static void SetCallServiceStatus(boolean on) {
        put("callService", on);
    }

    public static boolean getMisscallStatus() {
        return sp().getBoolean("misscall", true);
    }

    public static void SetMisscallStatus(boolean on) {
        put("misscall", on);
    }

    public static boolean GetSMSServiceStatus() {
        return sp().getBoolean("smsService", true);
    }

    public static void SetSMSServiceStatus(boolean on) {
        put("smsService", on);
    }

    /**
     * The screen height in pixels; the display's until one is stored.
     */
    public static int GetDevHeight() {
        // The default is taken from the current display at each call, so until AppStart stores a
        // height this follows the display.
        return sp().getInt("devHeight", ZeApplication.getInstance().getResources().getDisplayMetrics().heightPixels);
    }

    public static void SetDevHeight(int height) {
        put("devHeight", height);
    }

    // Units: 0 metric, 1 imperial. isMetric reads the same setting.

    public static int GetUnitType() {
        return sp().getInt("unitType", 0);
    }

    public static void SetUnitType(int unitType) {
        put("unitType", unitType);
    }

    public static boolean isMetric() {
        // Any stored value other than 0 counts as imperial; setMetric writes only 0 or 1.
        return GetUnitType() == 0;
    }

    public static void setMetric(boolean metric) {
        SetUnitType(metric ? 0 : 1);
    }

    // Daily goals

    public static int GetStep() {
        // Only the defaults are sure to be non-zero; each setter stores whatever it is given.
        return sp().getInt("step", 10000);
    }

    public static void SetStep(int step) {
        put("step", step);
    }

    /**
     * In m.
     */
    public static int GetDistance() {
        return sp().getInt("distance", 8000);
    }

    public static void SetDistance(int distance) {
        put("distance", distance);
    }

    /**
     * In kcal.
     */
    public static int GetCalories() {
        return sp().getInt("calories", 300);
    }

    public static void SetCalories(int calories) {
        put("calories", calories);
    }

    /**
     * In minutes.
     */
    public static int GetActivityTime() {
        return sp().getInt("activityTime", 30);
    }

    public static void SetActivityTime(int minutes) {
        put("activityTime", minutes);
    }

    /**
     * In minutes.
     */
    public static int GetSleep() {
        return sp().getInt("sleep", 480);
    }

    public static void SetSleep(int minutes) {
        put("sleep", minutes);
    }

    /**
     * The best step count; 0 while none is stored.
     */
    public static int GetRecord() {
        return sp().getInt("record", 0);
    }

    // Weather

    public static boolean GetAutomatically() {
        // Automatic weather location defaults to on; weatherCity is "" until a city is stored.
        return sp().getBoolean("automatically", true);
    }

    public static void SetAutomatically(boolean auto) {
        put("automatically", auto);
    }

    public static String GetWeatherCity() {
        return sp().getString("weatherCity", "");
    }

    public static void SetWeatherCity(String city) {
        put("weatherCity", city);
    }

    // App state

    /**
     * Keeps the time of the very first start.
     */
    public static void updateFirstOpenTime() {
        // firstOpenTime reads 0 until it is stored, so only the first call writes. A first start
        // at time T stores T, and later calls leave T in place.
        if (getFirstOpenTime() == 0) {
            put("firstOpenTime", System.currentTimeMillis());
        }
    }

    public static long getFirstOpenTime() {
        return sp().getLong("firstOpenTime", 0);
    }

    public static boolean isRating() {
        return sp().getBoolean("isRating", false);
    }

    public static void setIsRating(boolean rating) {
        put("isRating", rating);
    }

    public static void updateRatingRejectTime() {
        // Overwrites on every call, unlike updateFirstOpenTime, so it holds the latest rejection.
        put("ratingRejectTime", System.currentTimeMillis());
    }

    public static long getRatingRejectTime() {
        return sp().getLong("ratingRejectTime", 0);
    }

    /**
     * "yyyy-MM-dd" of the last e-mail validation check, null before the first.
     */
    public static String getLastLaunchDate() {
        return sp().getString("lastLaunchDate", null);
    }

    public static void SetLastLaunchDate(String date) {
        put("lastLaunchDate", date);
    }

    public static List<BannerData> getBanners() {
        String json = sp().getString("banners", "");
        // Returns null, not an empty list, when nothing is stored, so callers must check for null;
        // getBannerUrls does the same.
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, new TypeToken<List<BannerData>>() {
        });
    }

    public static void setBanners(List<BannerData> banners) {
        put("banners", GsonUtil.toJson(banners));
    }

    public static List<String> getBannerUrls() {
        String json = sp().getString("bannerUrls", "");
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, new TypeToken<List<String>>() {
        });
    }

    public static void setBannerUrls(List<String> urls) {
        put("bannerUrls", GsonUtil.toJson(urls));
    }
}
