/*
 * Passes a notification only when package name, title and content are all non-null and non-empty.
 */
package com.ralledex.wearable.notification.filter;

import android.text.TextUtils;

import com.ralledex.wearable.notification.INotificationFilter;

public class PackageNullFilter implements INotificationFilter
{
    @Override
    public boolean pass(String packageName, String title, String content)
    {
        return !(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content));
    }
}
