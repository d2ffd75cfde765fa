/*
 * Forwards an incoming SMS to the wearable when the device link is available and the SMS service
 * setting is on.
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

public class SmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (WearableManager.getInstance().isAvailable() && MySharedPreferences.GetSMSServiceStatus()) {
            PhoneSettingsProperty settingsProperty = ZeApplication.getInstance().getPhoneSettingsProperty();
            String name=intent.getStringExtra("name");
            String number = intent.getStringExtra("number");
            String body=intent.getStringExtra("body");
            int pro = BaseSp.getInt("MTU",512);
            // The sender number goes in the title slot and the body is the content, under the
            // fixed flag 0x52. The MTU defaults to 512 when none is stored, and the body is sent
            // without a length cap.
            settingsProperty.sendNotify(0x52, number, body, pro);
        }
    }
}
