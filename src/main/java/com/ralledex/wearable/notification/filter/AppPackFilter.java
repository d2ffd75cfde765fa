/*
 * Keeps an on/off notification switch and a reminder type for each app that has a launcher entry,
 * and uses the switch to decide which app notifications pass. The first init sets up LitePal and
 * starts a background pass that matches the stored AppPackInfo rows against the installed launcher
 * apps. That pass saves a PNG icon for each new app, deletes rows for apps that are gone, and
 * fills the in-memory cache that pass reads. The setters write each change to the database first
 * and then to the matching cached row, so pass sees it without a reload. Until the background pass
 * finishes the cache is empty, and every package passes.
 */
package com.ralledex.wearable.notification.filter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralledex.wearable.notification.INotificationFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class AppPackFilter implements INotificationFilter
{
    /**
     * Only the background pass adds to this cache, and pass reads it; copy-on-write lets pass
     * iterate while the worker thread is still appending.
     */
    private List<AppPackInfo> allPackinfos = new CopyOnWriteArrayList<>();
    private static AppPackFilter sInstance;

    /**
     * Absolute icon directory ending in "/", so a random UUID plus ".png" can be appended directly
     * to form an icon file path.
     */
    public static String iconDir;

    /**
     * Starts the background pass: an async query loads all stored rows, then a worker thread
     * updates or rebuilds the row for each launcher app and deletes or caches the rest.
     */
    private AppPackFilter(Context context)
    {
        LitePal.initialize(context);

        // 这里异步查找所有记录
        LitePal.findAllAsync(AppPackInfo.class).listen(new FindMultiCallback()
        {
            public <T> void onFinish(final List<T> list)
            {
                // Icon encoding and database writes run on a separate thread that starts only
                // after the async query has delivered the stored rows.
                new Thread(()->
                {
                    List<ApplicationInfo> lists = getAllInstalledApplications(context);
                    List<ApplicationInfo> installedList = new ArrayList<>();

                    for (ApplicationInfo applicationInfo : lists)
                    {
                        CharSequence lable = context.getPackageManager().getApplicationLabel(applicationInfo);

                        String name = lable.toString();

                        // An app with an empty label never reaches installedList, so any stored
                        // row for it is deleted in the second loop.
                        if(TextUtils.isEmpty(name))
                        {
                            continue;
                        }

                        // Becomes true only when a stored row with an icon path exists for this
                        // package; in that case no new icon or row is made.
                        boolean remind = false;

                        // 数据库中已有该应用的记录:没有图标的删除后重新生成,名称变化的更新名称
                        for (int i = 0; i < list.size(); i++)
                        {
                            AppPackInfo p = (AppPackInfo) list.get(i);

                            if (p.getPackName().equals(applicationInfo.packageName))
                            {
                                // 图片是否存在
                                if(p.getImgUrl() != null)
                                {
                                    remind = true;
                                }
                                else
                                {
                                    // A row with no icon path is deleted from the database and
                                    // from list. The break leaves remind false, so a new row with
                                    // a fresh icon replaces it, and the name check below is
                                    // skipped. The removal shifts later indices, but the loop ends
                                    // at once.
                                    p.delete();
                                    list.remove(i);
                                    break;
                                }

                                // Keeps the stored name in step with the label the system reports
                                // now.
                                if(!p.getAppName().equals(name))
                                {
                                    p.setAppName(name);
                                    p.save();
                                }

                                break;
                            }
                        }

                        // 这里是整个没有的,存到数据库里面去
                        // 缺失的也要重新获取
                        if(!remind)
                        {
                            Drawable d=context.getPackageManager().getApplicationIcon(applicationInfo);
                            Bitmap bitmap=drawableToBitmap(d);
                            BufferedOutputStream out = null;

                            // A random UUID gives each generated icon its own file, even when the
                            // same package is rebuilt.
                            String fileName = iconDir + UUID.randomUUID().toString() + ".png";

                            try
                            {
                                out = new BufferedOutputStream(new FileOutputStream(fileName));
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                if (out != null)
                                {
                                    try
                                    {
                                        out.close();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // New rows start enabled (1) with reminder type 0.
                            AppPackInfo appPackInfo = new AppPackInfo(fileName,
                                                                      name,
                                                                      1,
                                                                      applicationInfo.packageName,
                                                                      0);

                            appPackInfo.save();

                            // Adding the new row to list lets the second loop see it and put it in
                            // the cache.
                            list.add((T)appPackInfo);
                        }

                        installedList.add(applicationInfo);
                    }

                    // 数据库里面存在,实际上没有安装的,要删除
                    for (T t : list)
                    {
                        AppPackInfo p = (AppPackInfo) t;

                        boolean notInstalled = true;

                        for (ApplicationInfo applicationInfo : installedList)
                        {
                            if (p.getPackName().equals(applicationInfo.packageName))
                            {
                                notInstalled = false;
                                break;
                            }
                        }

                        if(notInstalled)
                        {
                            p.delete();
                        }
                        else
                        {
                            allPackinfos.add(p);
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Only the first call builds the instance and the icon directory. Later calls ignore their
     * context and return the same object.
     */
    public static AppPackFilter init(Context context)
    {
        if(sInstance == null)
        {
            sInstance = new AppPackFilter(context);

            iconDir = context.getFilesDir().getAbsolutePath() + "/icons/";
            File file1 = new File(iconDir);
            if(!file1.exists())
            {
                file1.mkdirs();
            }
        }
        return sInstance;
    }

    /**
     * Returns null until init has run.
     */
    public static AppPackFilter getInstance()
    {
        return sInstance;
    }

    /**
     * Finds activities that answer MAIN/LAUNCHER. Packages are de-duplicated by name because one
     * app can expose several launcher activities, and the order follows the query result.
     */
    public static List<ApplicationInfo> getAllInstalledApplications(Context context){
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> lists = packageManager.queryIntentActivities(intent, 0);
        List<ApplicationInfo> appList = new ArrayList<>();
        List<String> pkNameList=new ArrayList<String>();
        for(ResolveInfo info : lists){
            //获取包名
            String pkName =info.activityInfo.applicationInfo.packageName;
            if(pkNameList.contains(pkName)) continue;
            appList.add(info.activityInfo.applicationInfo);
            //添加到集合，防止包名一样重复
            pkNameList.add(pkName);
        }
        return appList;
    }

    /**
     * Draws the drawable at its intrinsic size: RGB_565 when it is opaque, ARGB_8888 when it has
     * transparency. createBitmap rejects zero or negative sizes, so a drawable that reports no
     * intrinsic size throws here.
     */
    private Bitmap drawableToBitmap(Drawable drawable)
    {
        int width=drawable.getIntrinsicWidth();// 取drawable的长宽
        int height=drawable.getIntrinsicHeight();
        Bitmap.Config config=drawable.getOpacity()!= PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888
                :Bitmap.Config.RGB_565;// 取drawable的颜色格式
        Bitmap bitmap=Bitmap.createBitmap(width,height,config);// 建立对应bitmap
        Canvas canvas=new Canvas(bitmap);// 建立对应bitmap的画布
        drawable.setBounds(0,0,width,height);
        drawable.draw(canvas);// 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Blocks only when a cached row for the package has isEnable other than 1. For example, a row
     * with 0 returns false. Packages with no cached row, including every package before the
     * background pass ends, return true.
     */
    @Override
    public boolean pass(String packageName, String title, String content)
    {
        for (int i = 0; i < allPackinfos.size(); i++)
        {
            AppPackInfo appPackInfo = allPackinfos.get(i);

            if(appPackInfo.getPackName().equals(packageName) && appPackInfo.getIsEnable() != 1)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads every row fresh from the database rather than from the cache, and hands the list to
     * the listener unchanged.
     */
    public void getAllNotification(AppPackFilter.NotificationListener listener)
    {
        // 这里异步查找所有记录
        LitePal.findAllAsync(AppPackInfo.class).listen(new FindMultiCallback()
        {
            public <T> void onFinish(List<T> list)
            {
                listener.getNotificationCallback((List<AppPackInfo>)list);
            }
        });
    }

    /**
     * name is matched against the package name column. Only the first matching row is updated. If
     * no row matches, neither the database nor the cache changes.
     */
    public void changeOpenStatus(boolean isOpen,String name)
    {
        List<AppPackInfo> pl = LitePal.where("packname = ?", name).find(AppPackInfo.class);
        if(pl.size() > 0)
        {
            AppPackInfo appPackInfo = pl.get(0);
            appPackInfo.setIsEnable(isOpen ? 1 : 0);
            appPackInfo.save();

            for (AppPackInfo appPackInfo1 : allPackinfos)
            {
                if(appPackInfo1.getPackName().equals(appPackInfo.getPackName()))
                {
                    appPackInfo1.setIsEnable(isOpen ? 1 : 0);

                    break;
                }
            }
        }
    }

    /**
     * Writes the flag to the stored rows through LitePal, then to every cached row so pass follows
     * it at once.
     */
    public void switchAll(boolean isOpen)
    {
        ContentValues values = new ContentValues();
        values.put("isEnable", isOpen ? 1 : 0);
        LitePal.updateAll(AppPackInfo.class,values,"");

        for (AppPackInfo appPackInfo : allPackinfos)
        {
            appPackInfo.setIsEnable(isOpen ? 1 : 0);
        }
    }

    /**
     * Reads from the database, not the cache. Returns 0 when the package has no row, the same
     * value new rows get.
     */
    public int getReminderType(String name)
    {
        int reminderType = 0;

        List<AppPackInfo> pl = LitePal.where("packname = ?", name).find(AppPackInfo.class);
        if(pl.size() > 0)
        {
            AppPackInfo appPackInfo = pl.get(0);
            reminderType = appPackInfo.getReminderType();
        }

        return reminderType;
    }

    /**
     * Same order as changeOpenStatus: the database row is saved first, then the cached copy is
     * changed. If no row matches, nothing changes.
     */
    public void setReminderType(int myreminderType, String packname)
    {
        List<AppPackInfo> pl = LitePal.where("packname = ?", packname).find(AppPackInfo.class);
        if(pl.size() > 0)
        {
            AppPackInfo appPackInfo = pl.get(0);
            appPackInfo.setReminderType(myreminderType);
            appPackInfo.save();

            for (AppPackInfo appPackInfo1 : allPackinfos)
            {
                if(appPackInfo1.getPackName().equals(appPackInfo.getPackName()))
                {
                    appPackInfo1.setReminderType(myreminderType);

                    break;
                }
            }
        }
    }

    /**
     * Receives the full stored row list from getAllNotification.
     */
    public interface NotificationListener
    {
        void getNotificationCallback(List<AppPackInfo> list);
    }

}
