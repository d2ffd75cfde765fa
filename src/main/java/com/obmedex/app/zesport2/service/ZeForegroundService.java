/*
 * Keeps the app alive as a foreground service and pushes EPO data files to the wearable. The
 * notification's stop action restarts this service with a marker flag, and onStartCommand turns
 * that into an app stop. The static enqueueWork takes a partial wake lock and asks EpoProperty to
 * read, and this service is registered as its listener. onSendEpo then downloads sendEpoCount
 * files one after another and sends them one at a time, each onSuccess sending the next. After the
 * last send, or any failure, the wake lock is released and epoIndex, pos and files are reset for
 * the next run.
 */
package com.obmedex.app.zesport2.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obmedex.app.zesport2.AppStart;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.server.DownloadListener;
import com.obmedex.app.zesport2.utils.DownloadUtil;
import com.ralledex.ble.zesport.EpoProperty;
import com.ralledex.ble.zesport.listener.EpoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * <p>
 *     apk 存活服务
 * <p/>
 */
public class ZeForegroundService extends Service implements EpoListener {

  private static final String TAG = ZeForegroundService.class.getSimpleName();

  /**
   * Singleton shared with enqueueWork; initEpo registers this service on it, which routes the EPO
   * callbacks here.
   */
  private static EpoProperty property = EpoProperty.getInstance();

  /**
   * Static so the static enqueueWork can take it; null means no lock is held, which lets
   * acquireWakeLock avoid stacking locks.
   */
  private static PowerManager.WakeLock mWakeLock;

  /**
   * Downloaded files in download order; pos is the index of the file being sent.
   */
  private List<File> files;
  private int pos;


  private DownloadUtil mDownloadUtil;
  private String url;
  /**
   * epoIndex is the 1-based number of the next file to download, so after three downloads it is 4,
   * which exceeds sendEpoCount and starts sending.
   */
  private int sendEpoCount = 3;
  private int epoIndex = 1;

  @Override
  public void onCreate() {
    super.onCreate();

    final Intent notificationIntent = new Intent(this, AppStart.class);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
    final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.zesport2_icon);

    final Intent stopApp = new Intent(this, ZeForegroundService.class);
    // The flag value only marks this intent as a stop request; onStartCommand compares getFlags
    // against it for equality.
    stopApp.setFlags(PendingIntent.FLAG_CANCEL_CURRENT);
    PendingIntent stopAppPI = PendingIntent.getService(this, 0, stopApp, PendingIntent.FLAG_CANCEL_CURRENT);

    startForeground(1, notifycationBuilder()
        .setContentTitle(getText(R.string.app_name))
        .setContentText(getText(R.string.running))
        .setSmallIcon(R.drawable.activity_icon)
        .setLargeIcon(icon)
        .setContentIntent(pendingIntent)
        .addAction(android.R.drawable.ic_menu_close_clear_cancel, getText(R.string.stop_app), stopAppPI)
        .build());

    initEpo();
  }

  private void initEpo() {
    property.addListener(this);
    pos = 0;
    files = new ArrayList<>();
    mDownloadUtil = new DownloadUtil(this);
    url = getResources().getString(R.string.epo_url);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent or an ordinary start has other flags and falls through to the default
    // behaviour.
    if (intent != null && intent.getFlags() == PendingIntent.FLAG_CANCEL_CURRENT) { //取消进程
      ZeApplication.getInstance().stop();
      return START_NOT_STICKY;
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Does nothing when the wearable is unavailable; the EPO work itself continues through the
   * listener callbacks.
   */
  public static void enqueueWork(Context context) {
    if (WearableManager.getInstance().isAvailable()) {
      acquireWakeLock(context);
      property.doread();
    }
  }

  private Notification.Builder notifycationBuilder() {
    Notification.Builder builder;

    // On Android O and later a channel is required, and its id, the class's simple name, is the
    // same one the builder uses.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(ZeForegroundService.class.getSimpleName(), getText(R.string.app_name), NotificationManager.IMPORTANCE_LOW);

      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(notificationChannel);
      builder = new Notification.Builder(this, ZeForegroundService.class.getSimpleName());
    } else {
      builder = new Notification.Builder(this);
    }

    return builder;
  }

  private static void acquireWakeLock(Context context) {
    if (mWakeLock == null) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      // Acquired with no timeout, so it stays held until releaseWakeLock runs on the final success
      // or on a failure.
      mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
      if (mWakeLock != null) {
        mWakeLock.acquire();
      }
    }
  }

  private void releaseWakeLock() {
    // Resetting epoIndex, pos and files makes the next run download from file 1 and send its own
    // files from index 0.
    epoIndex = 1;
    pos = 0;
    files.clear();
    if (mWakeLock != null) {
      mWakeLock.release();
      mWakeLock = null;
    }
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onSendEpo() {
    downloadEpo();
  }

  /**
   * Fills the URL template: the first "X" becomes epoIndex and "123" becomes the device id plus 10
   * characters of a random UUID. epoIndex is increased before the download, so onFinish sees the
   * next number.
   */
  private void downloadEpo() {
    String replace = url.replaceFirst("X", String.valueOf(epoIndex))
        .replace("123", ZeApplication.getInstance().deviceId + UUID.randomUUID().toString().substring(0, 10));
    epoIndex++;
    mDownloadUtil.downloadFile(replace, new DownloadListener() {
      @Override
      public void onStart() {
        Log.e(TAG, "EPO onStart: ");
      }

      @Override
      public void onProgress(int currentLength) {

      }

      @Override
      public void onFinish(String localPath) {

        files.add(new File(localPath));//保存到本地列表

        // With sendEpoCount 3, the third finished download leaves epoIndex at 4, and sending
        // starts with files.get(0).
        if (epoIndex > sendEpoCount) {//下载完成开始发送epo数据
          property.sendBin(files.get(pos));
        } else {//继续下载
          downloadEpo();
        }

      }

      @Override
      public void onFailure() {
        onFailed();
      }
    });
  }

  @Override
  public void onSuccess() {
    //send complete
    //check epo count
    if (++pos < sendEpoCount) {
      property.sendBin(files.get(pos));//到达内存后，应该排列一下队列执行，避免多次操作的情况发生异常，当前忽略
    }else {
      releaseWakeLock();
    }
  }

  @Override
  public void onFailed() {
    releaseWakeLock();
  }
}
