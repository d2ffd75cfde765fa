/*
 * Passes notifications only from packages other than the default SMS app and the fixed MMS service
 * package, so SMS traffic is left to other handling.
 */
package com.ralledex.wearable.notification.filter;

import android.content.Context;
import android.provider.Telephony;

import com.ralledex.wearable.notification.INotificationFilter;

public class SmsFilter implements INotificationFilter
{
    private String mpackageName = null;
    private String mmsDefaultName = "com.android.mms.service";

    public SmsFilter(Context context)
    {
        // Read once at construction, so a later change of the default SMS app is not seen. It is
        // null when no default is set.
        mpackageName = Telephony.Sms.getDefaultSmsPackage(context);
    }

    @Override
    public boolean pass(String packageName, String title, String content)
    {
        boolean result = false;
        // With no known default SMS app, or no package name, every notification is rejected.
        if (mpackageName == null || packageName == null)
            return result;

        if (!mpackageName.equals(packageName) && !mmsDefaultName.equals(packageName))
            result = true;
        return result;
    }
}
