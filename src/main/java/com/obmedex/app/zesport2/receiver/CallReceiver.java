/*
 * Forwards a phone call broadcast to the wearable when the device link is available and the call
 * service setting is on. The intent's state extra chooses the count argument for phoneCall. The
 * caller number is stored under CALL_PHONE before the call is sent.
 */
package com.obmedex.app.zesport2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.ralledex.ble.zesport.PhoneSettingsProperty;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checks must pass; otherwise the broadcast is ignored and CALL_PHONE is not updated
        // either.
        if (WearableManager.getInstance().isAvailable() && MySharedPreferences.GetCallServiceStatus()) {
            PhoneSettingsProperty settingsProperty = ZeApplication.getInstance().getPhoneSettingsProperty();
            // A missing state extra defaults to 0, so it takes the first case, where missCount
            // also defaults to 0.
            int callState = intent.getIntExtra("state", 0);
            String number = intent.getStringExtra("number");
            String name = intent.getStringExtra("name");
            int misscount = intent.getIntExtra("missCount", 0);
            BaseSp.putString("CALL_PHONE",number);
            switch (callState) {
                case 0: {
                    // The count is sent as CallReminderReceiver counted it (missed calls since the
                    // last answered one).
                    settingsProperty.phoneCall(misscount, name, number);
                    break;
                }
                case 1: {
                    // State 1 sends a count of zero.
                    settingsProperty.phoneCall(0, name, number);
                    break;
                }
                case 2: {
                    // State 2 sends the fixed value 0xFF as the count. Any state other than 0, 1
                    // or 2 matches no case, so nothing is sent, although CALL_PHONE was already
                    // written.
                    settingsProperty.phoneCall(0xFF, name, number);
                    break;
                }
            }
        }
    }
}
