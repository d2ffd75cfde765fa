/*
 * Builds the notification settings list: four fixed switches (anti-lost, calls, missed calls,
 * SMS), then the apps from AppPackFilter sorted by name, with the default SMS app left out, handed
 * to the listener. Switch states are read from MySharedPreferences. changeSmssStatus flips them
 * there, and the anti-lost switch is also sent to the watch through PhoneSettingsProperty. init
 * must run before changeSmssStatus, because only init sets property.
 */
package com.obmedex.app.zesport2.persent;

import android.content.Context;
import android.provider.Telephony;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.wearable.notification.filter.AppPackFilter;
import com.ralledex.wearable.notification.filter.AppPackInfo;

import java.util.Collections;
import java.util.List;

public class NotificationPresenter {
    private NotificationListener listener;
    private PhoneSettingsProperty property;

    public NotificationPresenter(NotificationListener listener) {
        this.listener = listener;
    }


    public void init(Context context) {
        // The only place property is set; changeSmssStatus case 0 depends on it.
        property = ZeApplication.getInstance().getPhoneSettingsProperty();

        boolean anti = MySharedPreferences.GetAntiLost();
        boolean callot = MySharedPreferences.GetCallServiceStatus();
        boolean misscall = MySharedPreferences.getMisscallStatus();
        boolean smss = MySharedPreferences.GetSMSServiceStatus();

        property.openLoss(anti);//防丢
        getAppInfos(
                new AppPackInfo(context.getResources().getString(R.string.anti_lost), anti, R.drawable.icon_anti_lost),
                new AppPackInfo(context.getResources().getString(R.string.call_preference_title), callot, R.drawable.icon_calls),
                new AppPackInfo(context.getResources().getString(R.string.missed_call), misscall, R.drawable.misscall),
                new AppPackInfo(context.getResources().getString(R.string.sms_preference_title), smss, R.drawable.icon_sms));

    }


    public void getAppInfos(AppPackInfo antiInfo, AppPackInfo callInfo, AppPackInfo misscallInfo, AppPackInfo smsInfo) {
        // The list arrives in a callback and is changed in place, so it must be mutable.
        AppPackFilter.getInstance().getAllNotification(list -> {
            // String.compareTo is case-sensitive, so "Zoom" sorts before "app". The sort runs
            // before the fixed entries are added, so those stay at positions 0 to 3 unsorted.
            Collections.sort(list, (info, t1) -> info.getAppName().compareTo(t1.getAppName()));
            list.add(0, antiInfo);
            list.add(1, callInfo);
            list.add(2, misscallInfo);
            list.add(3, smsInfo);

            // getDefaultSmsPackage returns null when no default SMS app is set; then equals never
            // matches and nothing is removed.
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(ZeApplication.getInstance());

            for (AppPackInfo item : list) {
                if (item.getPackName() != null && item.getPackName().equals(defaultSmsPackage)) {
                    // Only the first match is removed. The break stops iteration right after the
                    // removal, which avoids a ConcurrentModificationException.
                    list.remove(item);
                    break;
                }
            }

            listener.adapterNotify(list);
        });
    }


    /**
     * index follows list positions 0 to 3: anti-lost, calls, missed calls, SMS. It flips and saves
     * that switch and returns the new state. Any other index changes nothing and returns false.
     */
    public boolean changeSmssStatus(int index) {
        boolean status = false;
        switch (index) {
            case 0:
                status = !MySharedPreferences.GetAntiLost();
                MySharedPreferences.SetAntiLost(status);
                property.openLoss(status); //防丢
                break;
            case 1:
                status = !MySharedPreferences.GetCallServiceStatus();
                MySharedPreferences.SetCallServiceStatus(status);
                break;
            case 2:
                status = !MySharedPreferences.getMisscallStatus();
                MySharedPreferences.SetMisscallStatus(status);
                break;
            case 3:
                status = !MySharedPreferences.GetSMSServiceStatus();
                MySharedPreferences.SetSMSServiceStatus(status);
                break;
        }
        return status;
    }


    public interface NotificationListener {

        void adapterNotify(List<AppPackInfo> appNotifications);
    }

}
