/*
 * LitePal model for one app's notification settings. Each field is a stored column, and
 * AppPackFilter finds rows by package name.
 */
package com.ralledex.wearable.notification.filter;

import org.litepal.crud.LitePalSupport;

public class AppPackInfo extends LitePalSupport
{
    private String packName;
    private String imgUrl;
    private String appName;
    /**
     * 1 lets the app's notifications through; AppPackFilter.pass blocks any other value.
     */
    private int isEnable;
    /**
     * Set only by the three-argument constructor; AppPackFilter never sets it.
     */
    private int drawable;
    /**
     * 0 unless it is set; AppPackFilter creates new rows with 0 and returns 0 for packages with no
     * row.
     */
    private int reminderType;   //提醒类型

    public AppPackInfo()
    {
    }

    /**
     * Turns the boolean into the 1/0 form that isEnable stores.
     */
    public AppPackInfo(String appName, boolean isEnable,int drawable)
    {
        this.appName = appName;
        this.isEnable = isEnable ? 1 : 0;
        this.drawable = drawable;
    }

    public AppPackInfo(String imgUrl, String appName, int isEnable,String packName)
    {
        this.imgUrl = imgUrl;
        this.appName = appName;
        this.isEnable = isEnable;
        this.packName = packName;
    }

    /**
     * Used by AppPackFilter for new rows; imgUrl is the saved icon file path.
     */
    public AppPackInfo(String imgUrl, String appName, int isEnable,String packName,int reminderType)
    {
        this.imgUrl = imgUrl;
        this.appName = appName;
        this.isEnable = isEnable;
        this.packName = packName;
        this.reminderType = reminderType;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public int getIsEnable()
    {
        return isEnable;
    }

    public void setIsEnable(int isEnable)
    {
        this.isEnable = isEnable;
    }

    public int getDrawable()
    {
        return drawable;
    }

    public void setDrawable(int drawable)
    {
        this.drawable = drawable;
    }

    public String getPackName()
    {
        return packName;
    }

    public void setPackName(String packName)
    {
        this.packName = packName;
    }

    public int getReminderType() {
        return reminderType;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }
}
