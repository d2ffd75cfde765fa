/*
 * Blocks notifications from one package whose content contains a given substring. filterTitle is
 * checked against the content, not the title.
 */
package com.ralledex.wearable.notification.filter;

import com.ralledex.wearable.notification.INotificationFilter;

public class ContentVagueFilter implements INotificationFilter
{

    private String filterName ;
    private String filterTitle ;

    public ContentVagueFilter(String filterName, String filterTitle) {
        this.filterName = filterName;
        this.filterTitle = filterTitle;
    }

    @Override
    public boolean pass(String packageName, String title, String content)
    {
        // A null packageName or content throws here.
        if (packageName.equals(filterName) && content.contains(filterTitle))
            return false;
        return true;
    }
}
