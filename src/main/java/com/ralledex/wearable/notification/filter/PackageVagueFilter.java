/*
 * Blocks any package whose name contains the configured substring; for example "mail" blocks
 * "com.example.mail".
 */
package com.ralledex.wearable.notification.filter;

import com.ralledex.wearable.notification.INotificationFilter;

public class PackageVagueFilter implements INotificationFilter
{
    private final String name;

    public PackageVagueFilter(String name)
    {
        this.name = name;
    }

    @Override
    public boolean pass(String packageName, String title, String content)
    {
        // A null packageName throws here.
        return !packageName.contains(name);
    }
}
