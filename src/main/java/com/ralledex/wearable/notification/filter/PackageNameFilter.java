/*
 * Blocks notifications whose package name exactly equals the configured name; all others pass.
 */
package com.ralledex.wearable.notification.filter;

import com.ralledex.wearable.notification.INotificationFilter;

public class PackageNameFilter implements INotificationFilter
{
    private final String name ;

    public PackageNameFilter(String name) {
        this.name = name;
    }

    @Override
    public boolean pass(String packageName, String title, String content)
    {
        // A null packageName throws here.
        if (packageName.equals(name))
            return false;
        return true;
    }
}
