/*
 * Bridges a paired watch and the phone by listening to the watch-indication, awaken, media and
 * settings properties and turning each incoming payload into a phone action, a stored setting or a
 * server upload. Hourly steps, heart points and finished sleep sessions go to the server through
 * ZeHttpClient. Failed uploads are queued in BaseSp under history keys, and the network callback
 * sends them again when a network becomes available. Call and media payloads become TelecomManager
 * calls, media key events or reflective telephony calls, chosen by SDK level, and settings
 * payloads are saved to MySharedPreferences and posted on the RxBus. Listeners are attached in
 * onCreate and removed in onDestroy, while onStartCommand opens a reminder-reading phase that a
 * ReminderPayload with isEnd closes.
 */
package com.obmedex.app.zesport2.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.SleepUtils;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.ActivityInfo;
import com.obmedex.app.zesport2.client.json.HeartCache;
import com.obmedex.app.zesport2.client.json.LiftReminder;
import com.obmedex.app.zesport2.client.json.SleepDetailsData;
import com.obmedex.app.zesport2.rxevent.RefreshEvent;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.obmedex.app.zesport2.utils.RxBus;
import com.obmedex.app.zesport2.utils.ToastUtils;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.utils.LogUtils;
import com.ralledex.ble.zesport.AwakenProperty;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.WatchIndicationProperty;
import com.ralledex.ble.zesport.listener.AwakenListener;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.CallAction;
import com.ralledex.ble.zesport.payload.CallControlPayload;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.ble.zesport.payload.HeartRateAlertPayload;
import com.ralledex.ble.zesport.payload.HeartRateHistoryPayload;
import com.ralledex.ble.zesport.payload.MediaAction;
import com.ralledex.ble.zesport.payload.MediaPayload;
import com.ralledex.ble.zesport.payload.MessageReplyPayload;
import com.ralledex.ble.zesport.payload.PhotoPayload;
import com.ralledex.ble.zesport.payload.ReminderPayload;
import com.ralledex.ble.zesport.payload.SleepStatePayload;
import com.ralledex.ble.zesport.payload.SleepStatusAction;
import com.ralledex.ble.zesport.payload.StepHistoryPayload;
import com.ralledex.ble.zesport.payload.SyncSportPayload;
import com.ralledex.ble.zesport.payload.TargetPayload;
import com.ralledex.ble.zesport.payload.UnitPayload;
import com.ralledex.wearable.notification.WearableNotification;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs as a started, unbound service. onBind returns null, so clients talk to it only through the
 * shared property objects and the RxBus, never through a binder.
 */
public class WatchIndicationService extends Service implements WatchListener, MediaListener, AwakenListener, SettingListener {

    static final int JOB_ID = 10111;

    private RxBus rxBus = RxBus.getInstance();
    /**
     * Set true by onStartCommand and set false by an end-of-list ReminderPayload or by onDestroy.
     * While it is true, reminder refresh events are held back and deletes for ids not yet seen are
     * retried.
     */
    private boolean isReading = false;   // 正在读取

    private WatchIndicationProperty watchIndicationProperty;
    private AwakenProperty awakenProperty;
    private MediaProperty mediaProperty;
    private PhoneSettingsProperty phoneSettingsProperty;
    private SettingsProperty property;

    private Vibrator v;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Prepared once in onCreate with the alarm asset and reused for every find-phone request.
     * After pause, start resumes from the paused position instead of restarting the sound.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        watchIndicationProperty = ZeApplication.getInstance().getWatchIndicationProperty();
        watchIndicationProperty.addListener(this);

        awakenProperty = AwakenProperty.getInstance();
        awakenProperty.addListener(this);
        mediaProperty = ZeApplication.getInstance().getMediaProperty();
        mediaProperty.addListener(this);
        // This property gets no listener here; the service only writes to it (altitude, current
        // track). For that reason onDestroy has nothing to remove for it.
        phoneSettingsProperty = ZeApplication.getInstance().getPhoneSettingsProperty();
        IntentFilter iF = new IntentFilter();
        // 添加待开启的action
        String[] musicList = getResources().getStringArray(R.array.music_notification_list);
        for(String strPkg:musicList){
            iF.addAction(strPkg);
        }
        // The receiver sees only broadcasts whose action is one of the package strings from the
        // resource array added above. An empty array leaves the filter with no actions.
        registerReceiver(mReceiver,iF);

        mMediaPlayer = new MediaPlayer();
        AssetFileDescriptor afd = null;
        // If the asset cannot be opened or prepared, the exception is only printed and onCreate
        // carries on with the player left unprepared.
        try {
            afd = getAssets().openFd("music/Alarm.mp3");
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        property = ZeApplication.getInstance().getSettingProperty();
        property.addListener(this);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder().build();

        networkCallback = new NetworkCallbackImpl();
        // With this callback registered, onAvailable runs each time a network matching the request
        // connects, and that is what triggers the resend of queued uploads.
        connectivityManager.registerNetworkCallback(request, networkCallback);

        // Permissions are checked once, at creation. If they are granted later, the periodic
        // altitude task does not start until the service is created again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // interval emits its first tick only after two hours, then every two hours, on the io
            // scheduler.
            Observable.interval(2, TimeUnit.HOURS, Schedulers.io()).subscribe(aLong -> {

                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // getLastKnownLocation returns a cached GPS fix without requesting a new one. When
                // no fix exists it returns null, and that tick reports nothing.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    return;
                }
                double altitude = location.getAltitude();
                // The altitude is truncated toward zero, so 123.9 becomes 123 and -4.7 becomes -4.
                phoneSettingsProperty.setAltitude((int) altitude);
                LogUtils.d("测量高度:" + altitude);

            });
        }

    }

    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Each stored list is taken out of its store and resent, so a resend that fails again
            // is stored once more, and not beside itself. Step records go one by one.
            List<StepHistoryPayload> plyaloads = (List<StepHistoryPayload>) BaseSp.getObj("HISTROY_STEP",
                    new TypeToken<List<StepHistoryPayload>>() {});
            // The size check keeps an empty or missing queue from being cleared and rewritten for
            // no reason.
            if (plyaloads != null && plyaloads.size() > 0) {
                BaseSp.putObj("HISTROY_STEP", null);
                for (StepHistoryPayload step : plyaloads) {
                    uploadStepHis(step);
                }
            }
            List<HeartRateHistoryPayload> heartRateHistoryPayloads = (List<HeartRateHistoryPayload>) BaseSp.getObj("HISTROY_HEART",
                    new TypeToken<List<HeartRateHistoryPayload>>() {});
            if (heartRateHistoryPayloads != null && heartRateHistoryPayloads.size() > 0) {
                BaseSp.putObj("HISTROY_HEART", null);
                for (HeartRateHistoryPayload history : heartRateHistoryPayloads) {
                    uploadHeartHis(history);
                }
            }
            List<SleepStatePayload> sleepStatePayloads = (List<SleepStatePayload>) BaseSp.getObj("HISTROY_SLEEP",
                    new TypeToken<List<SleepStatePayload>>() {});
            if (sleepStatePayloads != null && sleepStatePayloads.size() > 0) {
                BaseSp.putObj("HISTROY_SLEEP", null);
                // All stored sleep entries go as one batch, even if they came from several
                // sessions. The server range then runs from the first entry's time to the last
                // entry's time, and the size check guarantees the get(0) inside has an element.
                uploadSleepInfoToServer(sleepStatePayloads);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing the stored reminders here means the reminders the watch sends during this
        // reading phase rebuild the list from empty.
        MySharedPreferences.setReminderList(null);
        isReading = true;
        property.setNotify(0x11);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        watchIndicationProperty.removeListener(WatchIndicationService.this);
        awakenProperty.removeListener(WatchIndicationService.this);
        mediaProperty.removeListener(WatchIndicationService.this);
        property.removeListener(WatchIndicationService.this);
        isReading = false;
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Dispatches on the runtime type of the payload; any type not tested below is ignored.
     */
    @Override
    public void onWatchDataResponse(IPayload payload) {
        if (payload instanceof StepHistoryPayload) {
            StepHistoryPayload step = (StepHistoryPayload) payload;
            uploadStepHis(step);

        } else if (payload instanceof SleepStatePayload) {
            // Sleep states collect under the SLEEP key across events and are written back each
            // time, so a session in progress survives a service restart. Only an OVER state sends
            // the session.
            List<SleepStatePayload> sleepStatePayloads = (List<SleepStatePayload>) BaseSp.getObj("SLEEP", new TypeToken<List<SleepStatePayload>>() {});
            if (sleepStatePayloads == null) {
                sleepStatePayloads = new ArrayList<>();
            }
            SleepStatePayload sleep = (SleepStatePayload) payload;
            sleepStatePayloads.add(sleep);
            BaseSp.putObj("SLEEP", sleepStatePayloads);
            if (sleep.action == SleepStatusAction.OVER) {
                // The copy is needed because the original list is cleared at once, while the
                // upload's error callback later appends the batch it was given to the history
                // queue. For example, two earlier states plus OVER give a three-entry batch, and
                // the SLEEP store is then emptied.
                List<SleepStatePayload> tempList = new ArrayList<>();
                tempList.addAll(sleepStatePayloads);
                sleepStatePayloads.clear();
                BaseSp.putObj("SLEEP", null);
                uploadSleepInfoToServer(tempList);
            }

        } else if (payload instanceof HeartRateHistoryPayload) {
            HeartRateHistoryPayload history = (HeartRateHistoryPayload) payload;
            uploadHeartHis(history);

        } else if (payload instanceof MessageReplyPayload) {

            // The current call is ended before the reply is sent. SDK 28 and above use
            // TelecomManager; older versions use the reflective telephony call.
            if(Build.VERSION.SDK_INT >= 28){
                endCallInAndroidP();
            }else{
                endCall();
            }
            // megNo is 1-based: a value of 1 selects entry 0 of the default_sms array.
            int megNo = ((MessageReplyPayload) payload).megNo;
            String phoneNum = BaseSp.getString("CALL_PHONE");
            autoSendSMS(phoneNum,megNo);

        } else if (payload instanceof FindPhonePayload) {
            FindPhonePayload findPhone = (FindPhonePayload) payload;
            if (findPhone.isOpen) {
                // The vibration stops by itself after 30 seconds. The alarm plays through once,
                // since looping is never set, unless a closing request pauses it first.
                v.vibrate(30000);
                mMediaPlayer.start();
            } else {
                v.cancel();
                mMediaPlayer.pause();
            }

        } else if (payload instanceof SyncSportPayload) {

            // The event is posted only when the bus reports subscribers; otherwise it is dropped
            // and not kept for later.
            if (rxBus.hasObservers()) {
                rxBus.send(new RefreshEvent("SYNC_SPORT"));
            }
        }
    }

    @Override
    public void onMediaDataResponse(IPayload payload) {

        if(payload instanceof MediaPayload){
            MediaPayload player = (MediaPayload)payload;
            MediaAction action = player.action;
            // Volume changes move the music stream by one step. Flags 0 adjusts the volume without
            // showing the system volume UI.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // A MediaAction with no case here falls through the switch and is ignored.
            switch (action){
                case PLAYNPAUSE:
                    sendMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                    break;
                case LAST:
                    sendMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    break;
                case NEXT:
                    sendMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
                    break;
                case VOLUMEUP:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,0);
                    break;
                case VOLUMEDOWN:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,0);
                    break;
            }

        }else if(payload instanceof CallControlPayload){
            CallAction action =((CallControlPayload) payload).action;

            // ACCEPT is chosen by SDK level: 26 and above use acceptRingingCall, 23 to 25 press
            // the headset hook on the telecom media session, and anything lower dispatches the key
            // and also runs a shell input command.
            switch (action){

                case REFUSE:
                    if(Build.VERSION.SDK_INT >= 28){
                        endCallInAndroidP();
                    }else{
                        endCall();
                    }

                    break;

                case ACCEPT:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        acceptAndroidO();

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        acceptAndroidN();

                    } else {
                        acceptCallLow();
                    }
                    break;
            }
        } else if (payload instanceof PhotoPayload) {
            if (rxBus.hasObservers()) {
                // The PhotoPayload itself is posted, so subscribers filter by its type rather than
                // by a RefreshEvent tag.
                rxBus.send((PhotoPayload) payload);
            }
        }
    }

    /* 上传每小时步数 */
    private void uploadStepHis(final StepHistoryPayload step) {
        // One hourly record becomes a single ActivityInfo whose begin and end times are both the
        // watch's update time.
        List<ActivityInfo> activityInfoList = new ArrayList<>();
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.beginTime = DateUtil.secondToString(step.updateTime);
        activityInfo.endTime = activityInfo.beginTime;
        activityInfo.steps = step.hourStep;
        // Distance and calories are the conversion results scaled by 1000 and truncated; for
        // example, 0.4567 becomes 456.
        activityInfo.distance = (int) (UnitChangeUtils.stepToDistance(activityInfo.steps,this)*1000);
        activityInfo.calories = (int) (UnitChangeUtils.stepToCalories(activityInfo.steps,this)*1000);
        activityInfo.duration = step.sportTime;
        activityInfoList.add(activityInfo);
        // The upload is asynchronous, so this method returns before the outcome is known. Only the
        // error callback touches the HISTROY_STEP queue, and it appends just this one record.
        ZeHttpClient.getInstance().uploadActivityInfo(MySharedPreferences.GetToken(), ZeApplication.getInstance().getClientInfo(), activityInfoList, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String responseStr) {
                Log.d("PreloadService", " [upsertStepInfoOfTime] onResponse: " + responseStr);
                // Records queued before this one stay queued for the next resend.
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (errorCode == 409) {
                    // A 409 is treated as already stored, so this record is not queued for a
                    // resend.
                } else {
                    List<StepHistoryPayload> plyaloads = (List<StepHistoryPayload>) BaseSp.getObj("HISTROY_STEP",
                            new TypeToken<List<StepHistoryPayload>>() {});
                    if (plyaloads == null) {
                        plyaloads = new ArrayList<>();
                    }
                    plyaloads.add(step);
                    BaseSp.putObj("HISTROY_STEP", plyaloads);
                }
            }
        });
    }

    /* 上传每小时心率 */
    private void uploadHeartHis(final HeartRateHistoryPayload payload) {
        List<ActivityInfo> activityInfoList = new ArrayList<>();
        List<HeartRateHistoryPayload.HeartPoint> mCurrPoints = payload.points;
        // With no points the method returns before caching or uploading, so an empty record is
        // neither sent nor queued.
        if (mCurrPoints.size() == 0) {
            return;
        }
        // Each point becomes its own ActivityInfo whose begin and end time are the point's date
        // and whose average rate is the point's rate.
        for (HeartRateHistoryPayload.HeartPoint point:
             mCurrPoints) {
            ActivityInfo activityInfo = new ActivityInfo();
            activityInfo.beginTime = DateUtil.DateToString(point.date);
            activityInfo.endTime = DateUtil.DateToString(point.date);
            activityInfo.avgRate = point.rate;
            activityInfoList.add(activityInfo);
        }
        // The last point in the list is taken as the latest reading, given as hour-minute plus
        // rate. It is saved both through HeartCache.save and under LAST_HEARTPOINT, before the
        // upload result is known.
        HeartCache heartCache = new HeartCache(
                NumberUtils.date2Hm(mCurrPoints.get(mCurrPoints.size()-1).date),
                mCurrPoints.get(mCurrPoints.size() - 1).rate,
                HeartCache.TYPE_LAST);
        heartCache.save();
        BaseSp.putObj("LAST_HEARTPOINT", heartCache);
        ZeHttpClient.getInstance().uploadHeartRateInfo(MySharedPreferences.GetToken(),
                ZeApplication.getInstance().getClientInfo(),
                activityInfoList, new ZeHttpClient.IZeHttpClientListener() {
                    @Override
                    public void onResponse(String responseStr) {
                        // On success, subscribers get a HEART_EVENT. This post does not check for
                        // subscribers first.
                        rxBus.send(new RefreshEvent("HEART_EVENT"));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Any error code, 409 included, queues the whole payload under
                        // HISTROY_HEART for the next network resend.
                        List<HeartRateHistoryPayload> payloads = (List<HeartRateHistoryPayload>) BaseSp.getObj("HISTROY_HEART",
                                new TypeToken<List<HeartRateHistoryPayload>>() {});
                        if (payloads == null) {
                            payloads = new ArrayList<>();
                        }
                        payloads.add(payload);
                        BaseSp.putObj("HISTROY_HEART", payloads);
                    }
                });
    }

    /* 上传每天的睡眠 */
    private void uploadSleepInfoToServer(final List<SleepStatePayload> sleepStatePayloads) {
        List<SleepDetailsData> sleepList = new ArrayList<>();
        // Each state becomes a SleepDetailsData made of a type string from the action's value and
        // a formatted time. List order is kept, so the first and last entries set the range.
        for (SleepStatePayload payload : sleepStatePayloads) {
            SleepDetailsData detailsData = new SleepDetailsData();
            detailsData.type = SleepUtils.sleepTypeToString(payload.action.getValue());
            detailsData.time = DateUtil.DateToString(payload.date);
            sleepList.add(detailsData);
        }
        // The list must not be empty, or get(0) throws. Both callers pass at least one entry: the
        // OVER state, or a queue that passed its size check.
        String beginTime = sleepList.get(0).getTime();
        String endTime = sleepList.get(sleepList.size() - 1).getTime();
        ZeHttpClient.getInstance().uploadSleepInfo(MySharedPreferences.GetToken(),
                beginTime, endTime, sleepList,
                ZeApplication.getInstance().getClientInfo(), new ZeHttpClient.IZeHttpClientListener() {
                    @Override
                    public void onResponse(String responseStr) {
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (errorCode == 409) {
                            // Already stored, so this batch is not queued for a resend.
                        } else {
                            List<SleepStatePayload> sleepStatePayloads1 = (List<SleepStatePayload>) BaseSp.getObj("HISTROY_SLEEP",
                                    new TypeToken<List<SleepStatePayload>>() {});
                            if (sleepStatePayloads1 == null) {
                                sleepStatePayloads1 = new ArrayList<>();
                            }
                            // The whole batch is appended, so a later resend uploads it as part of
                            // the stored history. A resent batch was taken out of the store first.
                            sleepStatePayloads1.addAll(sleepStatePayloads);
                            BaseSp.putObj("HISTROY_SLEEP", sleepStatePayloads1);
                        }
                    }
                });
    }

    private void autoSendSMS(String phoneNumber,int megNo){
        try{
            // Both pending intents use request code 0 and flags 0 for the sent and delivered
            // broadcasts.
            PendingIntent pI = PendingIntent.getBroadcast(this,0,new Intent("SENT_SMS_ACTION"),0);
            PendingIntent dI = PendingIntent.getBroadcast(this,0,new Intent("DELIVERED_SMS_ACTION"),0);
            SmsManager sManager = SmsManager.getDefault();
            // An out-of-range megNo, such as 0, throws when the array is indexed; the catch below
            // only prints it, so no SMS is sent.
            String message = getResources().getStringArray(R.array.default_sms)[megNo-1];
            // 70 characters is the single-part limit for a UCS-2 encoded SMS. Longer text is split
            // by divideMessage and each part is sent as a separate message.
            if(message.length()>70){
                List<String > msgs = sManager.divideMessage(message);
                for(String s:msgs){
                    sManager.sendTextMessage(phoneNumber,null,s,pI,dI);
                }
            }else{
                sManager.sendTextMessage(phoneNumber,null,message,pI,dI);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void sendSMS(String phoneNumber,int megNo){
        // Unlike autoSendSMS, this opens an SMS app with the chosen text filled in, and the user
        // sends it from there.
        String msg = getResources().getStringArray(R.array.default_sms)[megNo-1];
        Uri smsUri = Uri.parse("smsto://"+phoneNumber);
        Intent iMessage = new Intent(Intent.ACTION_SENDTO,smsUri);
        iMessage.putExtra("sms_body",msg);
        startActivity(iMessage);
    }

    // Android 9.0的取消通话
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void  endCallInAndroidP(){
        // TelecomManager.endCall exists from API 28 and needs the ANSWER_PHONE_CALLS permission.
        // Its boolean result is not checked.
        TelecomManager manager = (TelecomManager)getSystemService(Service.TELECOM_SERVICE);
        manager.endCall();
    }

    /*Android 低版本的取消通话方法*/
    private void endCall(){
        try {
            // The steps run in a fixed order: first get a ServiceManager object through
            // ServiceManagerNative.asInterface, then look up the "phone" binder, then wrap it with
            // the ITelephony stub's asInterface, then invoke endCall on it. getClasses()[0] is
            // taken to be the stub class.
            Class<?> telephoneClass = Class.forName("com.android.internal.telephony.ITelephony");
            Class<?> telephoneStubClass = telephoneClass.getClasses()[0];
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class<?> serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getService =
                    serviceManagerClass.getMethod("getService", String.class);

            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            Object serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephoneStubClass.getMethod("asInterface", IBinder.class);
            Object telephoneObject = serviceMethod.invoke(null, retbinder);
            Method endCallMethod = telephoneClass.getMethod("endCall");
            endCallMethod.invoke(telephoneObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Android 6、7 版本采用的是监听媒体事件的
     */
    private void acceptAndroidN(){

        MediaSessionManager manager = (MediaSessionManager)getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        if(manager!=null){
            try{

                // getActiveSessions needs the given component to be an enabled notification
                // listener. Otherwise it throws a SecurityException, which the empty catch below
                // swallows.
                List<MediaController> mediaControllers = manager.getActiveSessions(new ComponentName(getApplicationContext(), WearableNotification.class));
                for(MediaController mediaController:mediaControllers){
                    // Only the first session owned by the telecom package gets the press. If none
                    // is found, nothing happens.
                    if("com.android.server.telecom".equals(mediaController.getPackageName())){
                        // The down event followed by the up event makes one complete headset-hook
                        // press, which answers the ringing call through that session.
                        KeyEvent ACTIONDOWN = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK);
                        mediaController.dispatchMediaButtonEvent(ACTIONDOWN);
                        KeyEvent ACTION = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_HEADSETHOOK);
                        mediaController.dispatchMediaButtonEvent(ACTION);
                        break;
                    }
                }

            }catch(Exception e) {

            }
        }
    }

    @SuppressLint("MissingPermission")
    private void acceptCallLow(){
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        // The headset-hook press is sent twice: as media key events through AudioManager, and as a
        // shell command.
        audioManager.dispatchMediaKeyEvent(keyEventDown);
        audioManager.dispatchMediaKeyEvent(keyEventUp);
        // KEYCODE_HEADSETHOOK is 79, so the command becomes "input keyevent 79". If exec fails,
        // the IOException is only printed.
        String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *  Android O 以上的版本
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("MissingPermission")
    public void acceptAndroidO(){
        TelecomManager telecomManager = (TelecomManager) getSystemService(Service.TELECOM_SERVICE);
        // Needs the ANSWER_PHONE_CALLS permission; the lint check is suppressed, not satisfied.
        telecomManager.acceptRingingCall();
    }

    /**
     * A down event followed by an up event makes one press, which AudioManager routes to the
     * current media session.
     */
    private void sendMediaButton(int keyCode){
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        audioManager.dispatchMediaKeyEvent(keyEventDown);
        audioManager.dispatchMediaKeyEvent(keyEventUp);
    }

    @Override
    public void onAwakenResponse(FindPhonePayload findPhonePayload) {

        // Handled the same way as a FindPhonePayload from the watch listener. A repeated open
        // restarts the 30-second vibration, while the already playing sound just continues.
        if(findPhonePayload.isOpen){
            v.vibrate(30000);
            mMediaPlayer.start();
        }else{
            v.cancel();
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onAltitudeIndication() {
        // Reports no altitude unless both permissions are granted, as the GPS provider needs the
        // fine one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            phoneSettingsProperty.setAltitude(false);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location == null) {
            return;
        }

        double altitude = location.getAltitude();
        phoneSettingsProperty.setAltitude((int) altitude);
        // The toast shows the untruncated value, while the watch receives the int.
        ToastUtils.INSTANCE.showShortToast("altitude:" + altitude);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "track" extra is read. A broadcast without it leaves the current music
            // unchanged.
            String msgFrom = intent.getStringExtra("track");
            if(msgFrom!=null){
                phoneSettingsProperty.setCurrentMusic(msgFrom);
            }
        }
    };

    @Override
    public void onSettingDataResponse(IPayload iPayload) {
        if (iPayload instanceof ReminderPayload) {
            try {
                List<LiftReminder> reminders = MySharedPreferences.getReminderList();
                ReminderPayload payload = (ReminderPayload) iPayload;
                // The index is looked up once here; a delayed retry calls this method again and
                // looks up the index afresh.
                int index = getIndexOnReminder(reminders, payload.id);
                if (payload.isEnd) {
                    // isReading is cleared before the refresh check below, so the end payload
                    // itself sends the REMINDER_EVENT.
                    isReading = false;
                } else if (payload.action.getValue() == 0) {
                    // During reading, a delete can arrive before its reminder has been added. The
                    // same payload is retried once 100 ms later, and that retry sets the next one,
                    // until the reminder has arrived or reading ends.
                    if (isReading && index == -1) {
                        // 读取中, 稍后重试
                        Observable.timer(100, TimeUnit.MILLISECONDS)
                                .subscribe(tick -> {
                                    onSettingDataResponse(payload);
                                });
                    } else {
                        // Outside reading, a delete for an id that is not in the list makes
                        // remove(-1) throw. The catch below turns that into a log line.
                        reminders.remove(index);
                        MySharedPreferences.setReminderList(reminders);
                    }
                } else {
                    LiftReminder reminder = getLiftReminderByPayload(payload);
                    // A known id replaces its entry in place, and a new id is appended, so the
                    // list holds at most one reminder per id.
                    if (index == -1) {
                        reminders.add(reminder);
                    } else {
                        reminders.set(index, reminder);
                    }
                    MySharedPreferences.setReminderList(reminders);
                }
                // While reading, no per-reminder events are sent; subscribers get a single refresh
                // at the end.
                if (!isReading) {
                    rxBus.send(new RefreshEvent("REMINDER_EVENT"));
                }
            } catch (Exception e) {
                Log.d(WatchIndicationService.class.getSimpleName(), "error");
            }
        } else if (iPayload instanceof UnitPayload) {
            UnitPayload unitPayload = (UnitPayload) iPayload;
            // The unit is saved before the payload is posted, so subscribers reading preferences
            // see the new value.
            MySharedPreferences.SetUnitType(unitPayload.unitType);
            rxBus.send(unitPayload);
        } else if (iPayload instanceof TargetPayload) {
            TargetPayload targetPayload = (TargetPayload) iPayload;
            // Targets are saved one by one before the payload is posted. The heart-rate alert
            // below is saved but not posted.
            MySharedPreferences.SetStep(targetPayload.stepTarget);
            MySharedPreferences.SetDistance(targetPayload.distanceTarget);
            MySharedPreferences.SetCalories(targetPayload.calTarget);
            MySharedPreferences.SetActivityTime(targetPayload.durationTarget);
            MySharedPreferences.SetSleep(targetPayload.sleepTarget);
            rxBus.send(targetPayload);
        } else if (iPayload instanceof HeartRateAlertPayload) {
            HeartRateAlertPayload alertPayload = (HeartRateAlertPayload) iPayload;
            MySharedPreferences.SetHeartRateMax(alertPayload.maxRate);
            MySharedPreferences.SetHeartRateMin(alertPayload.minRate);
        }
    }

    private LiftReminder getLiftReminderByPayload(ReminderPayload payload) {
        LiftReminder reminder = new LiftReminder();
        reminder.setId(payload.id);
        // Status is the action value. Value 0 takes the delete path, so stored reminders always
        // have a nonzero status.
        reminder.setStatus(payload.action.getValue());
        reminder.setDate(payload.date);
        reminder.setTime(payload.time);
        reminder.setRepeat(payload.repeat);
        reminder.setSnooze(payload.sleepDuration);
        reminder.setReminderWay(payload.mode.getValue());
        reminder.setReminderType(payload.type.getValue());
        return reminder;
    }

    private int getIndexOnReminder(List<LiftReminder> reminders, int id) {
        // A linear scan returns the index of the first entry with a matching id, or -1 for no
        // match or an empty list. A null list throws, and the caller's catch handles it.
        for (LiftReminder reminder : reminders) {
            if (reminder.getId() == id) {
                return reminders.indexOf(reminder);
            }
        }
        return -1;
    }
}
