/*
 * Static helpers for the notification module. They cover boolean flags kept in a private
 * SharedPreferences file named after this class, checks and settings access for the
 * notification-listener grant, and enabling or disabling the WearableNotification component. They
 * also provide a contact lookup that turns a phone number into a display name, which the call
 * receiver and the SMS observer use to fill their name extras.
 */
package com.ralledex.wearable.notification;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import java.util.Set;

/**
 *@function 通知工具类
 **/
public class NotificationUtils {
    // 对应sharedPreference的key
    public static final String CALL_STATE = "CALL_STATE";
    public static final String SMS_STATE = "SMS_STATE";
    public static final String MISSCALL_STATE = "MISSCALL_STATE";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * 信息记录
     *
     * @param key
     * @param value
     * @param context
     */
    public static void setBoolean(String key, Boolean value, Context context) {
        // Goes through the application context so every caller reaches the same preference file;
        // apply writes asynchronously.
        SharedPreferences shared = context.getApplicationContext()
                .getSharedPreferences(NotificationUtils.class.getSimpleName(),
                        Context.MODE_PRIVATE);
        shared.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context) {
        SharedPreferences shared = context.getApplicationContext()
                .getSharedPreferences(NotificationUtils.class.getSimpleName(),
                        Context.MODE_PRIVATE);
        // A missing key reads as true, so every flag counts as on until setBoolean stores false.
        return shared.getBoolean(key, true);
    }

    /**
     * 检查监听器是否开启
     *
     * @param context
     * @return
     */
    public static boolean isServiceEnabled(Context context) {
        Set<String> packageNames =
                NotificationManagerCompat.getEnabledListenerPackages(context);
        // True only when this app's package is among those the user has granted notification
        // access.
        return packageNames.contains(context.getPackageName());
    }

    /**
     * 启动通知设置
     *
     * @param activity
     */
    public static void openSetting(Activity activity) {
        activity.startActivity(
                new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * 启动/停用通知栏服务
     */
    public static void toggleNotificationListenerService(Context context) {
        // Disabling and then re-enabling the listener component, with DONT_KILL_APP so the process
        // survives, prompts the system to rebind it. Nothing is done when access has not been
        // granted.
        if (isServiceEnabled(context)) {
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(
                    new ComponentName(context, WearableNotification.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(
                    new ComponentName(context, WearableNotification.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 关闭通知
     *
     * @param context
     */
    public static void closeNotification(Context context) {
        if (isServiceEnabled(context)) {
            // Flag 0 omits DONT_KILL_APP, unlike the toggle above, so the system may stop the app
            // process when the component is disabled.
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, WearableNotification.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    0);
            context.stopService(new Intent(context, WearableNotification.class));
        }
    }

    /**
     * 根据号码匹配名字
     *
     * @param mContext
     * @param phoneNum
     * @return
     */
    public static synchronized String numberToName(Context mContext,
                                                   String phoneNum) {
        String result = "";
        // Returns "" without querying when the contacts permission is missing or the number is
        // empty, and callers then send an empty name.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || phoneNum.equals("")) {
            return result;
        }
        Cursor cur = null;
        try {
            // 按号码查询联系人
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNum));
            cur = mContext.getContentResolver().query(uri,
                    new String[] { "_id", "display_name" }, null, null, null);
            // When no contact matches the number, the cursor is empty and the result stays "".
            if (cur != null && cur.getCount() > 0) {
                // 只取第一条匹配结果
                cur.moveToNext();
                String dispName = "display_name";
                int columnIndex = cur.getColumnIndex(dispName);
                result = cur.getString(columnIndex);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the query is logged and "" is returned; the finally
            // block closes the cursor on every path.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }
}
