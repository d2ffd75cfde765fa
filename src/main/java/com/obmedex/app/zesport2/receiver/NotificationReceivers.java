/*
 * Relays an app notification to the wearable as one sendNotify call, with a flag derived from the
 * posting package. The flag is the package's index in the notification_sendflag_list resource plus
 * one. Dialer and telephony packages instead get a fixed index when missed-call forwarding is on,
 * and are dropped when it is off. Content is capped at 100 characters, and the stored MTU goes
 * with the call.
 */
package com.obmedex.app.zesport2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telecom.TelecomManager;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.ralledex.ble.zesport.PhoneSettingsProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationReceivers extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PhoneSettingsProperty settingsProperty = PhoneSettingsProperty.getInstance();
        String pkgName = intent.getStringExtra("app");
        String msg_from = intent.getStringExtra("title");
        String msg_content = intent.getStringExtra("content");
        // indexOf returns -1 for a package not in the list, so an unlisted app is sent with flag
        // 0. For example, the third entry gives pos 2 and flag 3.
        int pos = Arrays.asList(context.getResources().getStringArray(R.array.notification_sendflag_list)).indexOf(pkgName);
        // From API 23 the default dialer comes from TelecomManager, and the two system telephony
        // packages are matched by name. Older releases fall back to every app that handles
        // ACTION_DIAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            String defaultDialer = telecomManager.getDefaultDialerPackage();
            if (pkgName.equals(defaultDialer) || pkgName.equals("com.android.server.telecom") || pkgName.equals("com.android.phone")) {
                if (!MySharedPreferences.getMisscallStatus()) {
                    return;
                }
                // The fixed index 85 becomes flag 86 after the +1 below.
                pos = 85;
            }
        } else {
            List<String> packageNames = getPackagesOfDialerApps(context);
            if (packageNames.contains(pkgName)) {
                if (!MySharedPreferences.getMisscallStatus()) {
                    return;
                }
                pos = 85;
            }
        }
        // Null content is passed through unchanged, and anything of 100 characters or fewer is
        // sent as is.
        if (msg_content != null && msg_content.length() > 100) {
            msg_content = msg_content.substring(0, 100);
        }
        int pro = BaseSp.getInt("MTU",BaseSp.getInt("MTU",512));
        settingsProperty.sendNotify(pos + 1, msg_from, msg_content, pro);
    }

    /**
     * Collects the package of each activity that resolves an ACTION_DIAL intent. A package with
     * several such activities appears more than once, which does not change the contains check in
     * onReceive.
     */
    public List<String> getPackagesOfDialerApps(Context context) {
        List<String> packageNames = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            packageNames.add(resolveInfo.activityInfo.applicationInfo.packageName);
        }
        return packageNames;
    }
}
