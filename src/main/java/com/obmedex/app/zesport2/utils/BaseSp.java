/*
 * Static helpers over one private SharedPreferences file named "BaseSp", taken from the
 * ZeApplication instance on each call. Writes go through apply, so the in-memory value changes at
 * once while the disk write happens in the background. Objects are stored as JSON strings through
 * GsonUtil and read back with a Class or a TypeToken. The constants are the shared key names, so
 * readers and writers of a setting must use the same one.
 */
package com.obmedex.app.zesport2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.ZeApplication;

public class BaseSp {
  private static final String FILE_NAME = "BaseSp";

  public static final String TIME_ZONE = "TIME_ZONE";
  public static final String CURRENT_TIME = "CURRENT_TIME";
  public static final String AUTO_LOCATION = "AUTO_LOCATION";
  public static final String MANU_LOCATION = "MANU_LOCATION";
  public static final String TRACK_EVERY = "TRACK_EVERY";
  public static final String CALL_PHONE = "CALL_PHONE";
  public static final String HISTROY_STEP = "HISTROY_STEP";
  public static final String HISTROY_HEART = "HISTROY_HEART";
  public static final String HISTROY_SLEEP = "HISTROY_SLEEP";
  public static final String SLEEP = "SLEEP";
  public static final String MT_SWITCH = "MT_SWITCH";
  public static final String RANGE_SWITCH = "RANGE_SWITCH";
  public static final String HR_HIGH = "HR_HIGH";
  public static final String HR_LOW = "HR_LOW";
  public static final String LAST_HEARTPOINT = "LAST_HEARTPOINT";
  public static final String MTU = "MTU";

  /**
   * Replaces any earlier value under the key; the next getString with the same key returns it.
   */
  public static void putString(String key, String value) {
    ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }

  public static String getString(String key) {
    // A missing key reads as an empty string, so callers cannot tell it apart from a stored empty
    // value.
    return ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
  }

  public static void putInt(String key, int value) {
    ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
  }

  /**
   * The second argument is the default returned when the key is absent.
   */
  public static int getInt(String key, int value) {
    return ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, value);
  }

  /**
   * 保存对象
   */
  public static <T> void putObj(String key, T value) {
    // A null value is stored as an empty string, which the getObj methods read back as null.
    String json = "";
    if (value != null) {
      json = GsonUtil.toJson(value);
    }
    ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, json).apply();
  }

  /**
   * The TypeToken form keeps generic type arguments, so a stored list can be read back with its
   * element type.
   */
  public static <T> T getObj(String key, TypeToken<T> token) {
    SharedPreferences sharedPreferences = ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    String json = sharedPreferences.getString(key, "");
    // An empty or missing entry gives null without calling the parser; any other text goes to
    // GsonUtil.
    T t = TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, token);
    return t;
  }

  /**
   * Same as the TypeToken form, for plain classes without type arguments.
   */
  public static <T> T getObj(String key, Class<T> tclass) {
    SharedPreferences sharedPreferences = ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    String json = sharedPreferences.getString(key, "");
    T t = TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, tclass);
    return t;
  }

  /**
   * 保存boolean
   */
  public static void putBoolean(String key, boolean value) {
    ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
  }

  public static boolean getBoolean(String key) {
    // A missing key reads as false.
    return ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
  }

  /**
   * The boxed value is unboxed on the call, so it must not be null.
   */
  public static void putLong(String key, Long value) {
    ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
  }

  public static Long getLong(String key) {
    // A missing key reads as 0.
    return ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, 0l);
  }

  /**
   * 清空
   */
  public static void clear() {
    // Removes every key in this one file; other preference files are untouched.
    ZeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
  }
}
