/*
 * Connects the phone to a Bluetooth LE wearable for the whole process and keeps that link alive.
 * On creation it sets up storage, SDKs and notification relays, registers listeners for the
 * Bluetooth adapter and the watch connection, and starts a retry loop toward the device saved in
 * preferences. When the watch connects, refreshInfo triggers reads of six device-information GATT
 * properties, turns on notifications and indications, and starts background services. The property
 * callback gathers the six identity strings and, once all are non-empty, posts a pairing request
 * to the server. On disconnect those strings are cleared, a BLE_DISCONNECTED event goes out, and
 * reconnect runs again unless the adapter was switched off or a retry loop is already running; the
 * isCloseAdapter and isReConnecting flags carry that state between the receiver, the listener and
 * reconnect.
 */
package com.obmedex.app.zesport2;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.TypefaceUtil;
import com.obmedex.app.zesport2.Utility.WeatherInfo;
import com.obmedex.app.zesport2.ble.ManagerFactory;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.AppInfo;
import com.obmedex.app.zesport2.client.json.ClientInfo;
import com.obmedex.app.zesport2.client.json.DeviceInfo;
import com.obmedex.app.zesport2.receiver.CallReceiver;
import com.obmedex.app.zesport2.receiver.NotificationReceivers;
import com.obmedex.app.zesport2.receiver.SmReceiver;
import com.obmedex.app.zesport2.rxevent.BleEvent;
import com.obmedex.app.zesport2.service.PreloadService;
import com.obmedex.app.zesport2.service.RefreshService;
import com.obmedex.app.zesport2.service.SportService;
import com.obmedex.app.zesport2.service.WatchIndicationService;
import com.obmedex.app.zesport2.service.ZeForegroundService;
import com.obmedex.app.zesport2.utils.GsonUtil;
import com.obmedex.app.zesport2.utils.RxBus;
import com.obmedex.app.zesport2.weather.WeatherHelper;
import com.obmedex.healthdataintegrationlibrary.HealthProviderSync;
import com.obmedex.healthdataintegrationlibrary.IHealthProviderSync;
import com.ralledex.ble.BleConnection;
import com.ralledex.ble.gatt.common.DeviceIdProperty;
import com.ralledex.ble.gatt.common.FirmwareRevisonProperty;
import com.ralledex.ble.gatt.common.MacAddressPayload;
import com.ralledex.ble.gatt.common.MacAddressProperty;
import com.ralledex.ble.gatt.common.ManufacturerProperty;
import com.ralledex.ble.gatt.common.ModelProperty;
import com.ralledex.ble.gatt.common.SerialNumProperty;
import com.ralledex.ble.zesport.AwakenProperty;
import com.ralledex.ble.zesport.EpoProperty;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.RealTimeStepProperty;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.SportDataProperty;
import com.ralledex.ble.zesport.SportLengthProperty;
import com.ralledex.ble.zesport.WatchIndicationProperty;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.notification.NotificationPreFilter;
import com.ralledex.wearable.notification.NotificationSdk;
import com.ralledex.wearable.notification.NotificationUtils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUi;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.fabric.sdk.android.Fabric;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZeApplication extends Application {
    private final String TAG = ZeApplication.class.getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before the
     * application is created.
     */
    protected static ZeApplication sInstance;

    public static final String TWITTER_API_KEY = "YOUR_TWITTER_API_KEY";
    private static final String TWITTER_API_SECRET = "YOUR_TWITTER_API_SECRET";
    private ActivityLifecycleCallbacksImpl mActivityLifecycleCallbacksImpl;
    /**
     * Counts activities that are started and not yet stopped; only its move from 0 to 1 calls
     * start().
     */
    private static int activityCounter;
    private Bitmap mBitmapPhoto = null;
    private SettingsProperty settingPresenter;
    private EpoProperty epoProperty;
    private RealTimeStepProperty stepProperty;
    private PhoneSettingsProperty phoneSettings;
    private WatchIndicationProperty watchIndicationProperty;
    private AwakenProperty awakenProperty;
    private MediaProperty mediaProperty;
    private SportDataProperty sportHistoryProperty;
    /**
     * Stays 0 until onCreate records the wall-clock time, so getAppStartTime returns 0 before
     * then.
     */
    private long appStartTime = 0L;

    private ManufacturerProperty manufacturerProperty;
    private ModelProperty modelProperty;
    public FirmwareRevisonProperty firmwareRevisonProperty;
    private MacAddressProperty macAddressProperty;
    private SerialNumProperty serialNumProperty;
    private DeviceIdProperty deviceIdProperty;

    private SportLengthProperty sportLengthProperty;

    /**
     * These identity strings are filled by propertyChangedCallback as each GATT read arrives; an
     * empty value means that read has not arrived since the last clearDevice.
     */
    private String model = "";
    private String firmwareName = "";
    public String firmwareVersion = "";
    private String sim = "";
    private String id = "";
    public String deviceId = "";
    /**
     * Holds whichever retry phase is current; reconnect replaces it with the 30-second phase when
     * the 5-second phase ends without a connection, so STATE_OFF disposes the loop that is
     * actually running.
     */
    private Disposable reconnectDisposable;
    /**
     * True from adapter STATE_OFF until STATE_ON; while set, a DISCONNECTED event does not start
     * reconnect.
     */
    private boolean isCloseAdapter = false;
    private IConnection connection;
    public IHealthProviderSync healthProvider;



    public static ZeApplication getInstance() {
        return sInstance;
    }
    /**
     * When false, takeWhile ends either retry phase at its next tick, and that completion runs the
     * phase's doOnComplete.
     */
    public boolean isOpenReconnect  = true;
    /**
     * Retries in two phases with the device saved in preferences. Phase one ticks at 0, 5, 10 s
     * and so on, for at most 10 ticks (the last at 45 s), calling connect on each tick that passes
     * the filters. takeUntil still emits the tick on which the device reports available and then
     * completes. takeWhile ends the phase early if no device is saved or isOpenReconnect is off.
     * Ticks come from the interval's default computation scheduler, so connect is called off the
     * main thread.
     */
    public void reconnect(){
        isReConnecting= true;
        reconnectDisposable=io.reactivex.Observable.interval(0,5, TimeUnit.SECONDS)
                .takeUntil((Long aLong) -> WearableManager.getInstance().isAvailable())
                .take(10)
                .takeWhile(aLong -> MySharedPreferences.getDeviceInfo() != null&&isOpenReconnect)
                .map(aLong -> MySharedPreferences.getDeviceInfo())
                .doOnComplete(() -> {
                    // Runs whenever phase one completes: after all ten ticks, after the device
                    // becomes available, or after takeWhile stops it. With no saved device, phase
                    // two stops at its first tick, and its doOnComplete clears isReConnecting.
                    if (!WearableManager.getInstance().isAvailable()){
                        // Phase two has no tick limit; it tries every 30 seconds until the device
                        // is available or takeWhile fails.
                        reconnectDisposable = io.reactivex.Observable.interval(0,30, TimeUnit.SECONDS)
                                .takeUntil((Long aLong) -> WearableManager.getInstance().isAvailable())
                                .takeWhile(aLong -> MySharedPreferences.getDeviceInfo() != null&&isOpenReconnect)
                                .map(aLong -> MySharedPreferences.getDeviceInfo())
                                .doOnComplete(() -> isReConnecting = false)
                                .subscribe(device -> ManagerFactory.getManager().getConnection().connect(device));
                    }else {
                        // Phase one ended with the device available, so no further retry is
                        // needed.
                        isReConnecting = false;
                    }
                })
                .subscribe(device -> ManagerFactory.getManager().getConnection().connect(device));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(getApplicationContext());
        LitePal.initialize(this);
        ZXingLibrary.initDisplayOpinion(this);

        // ManagerFactory.init must come before reconnect, because every reconnect tick calls
        // ManagerFactory.getManager() to reach the connection.
        sInstance = this;
        ManagerFactory.init(this);
        // This first attempt uses whatever device was saved in preferences by an earlier run.
        reconnect();
        Stetho.initializeWithDefaults(this);
        new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .build();

        //注册activity声明周期回调
        mActivityLifecycleCallbacksImpl = new ActivityLifecycleCallbacksImpl();
        // The callbacks keep activityStack for finishAllActivity and activityCounter for the
        // foreground check that calls start().
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacksImpl);

        FacebookSdk.sdkInitialize(getApplicationContext());

        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_API_KEY, TWITTER_API_SECRET);
        Fabric.with(this, new Twitter(authConfig));
        Fabric.with(this, new TwitterCore(authConfig), new TweetUi());
        Fabric.with(this, new TwitterCore(authConfig), new TweetComposer(), new Crashlytics());



        TypefaceUtil.replaceSystemDefaultFont(this, "fonts/AvenirNext-Regular.ttf");

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Adapter on/off changes reach mBroadcastReceiver, which sets isCloseAdapter and starts or
        // stops the retry loop.
        registerReceiver(mBroadcastReceiver, filter);

        // The listener writes the city and the daily forecast into phoneSettings for the watch.
        WeatherHelper.INSTANCE.registerListener(weateherListener);


        initBTProxy();
        MySharedPreferences.updateFirstOpenTime();
        appStartTime = System.currentTimeMillis();
        MySharedPreferences.setNeedUpdate(false);
        // Must run before registerConnection, because the CONNECTED handler calls refreshInfo,
        // which uses every property created here.
        initGatt();

        NotificationSdk.init(this);

        // These relays are registered on LocalBroadcastManager, so they receive only broadcasts
        // sent inside this process, and nothing here unregisters them.
        LocalBroadcastManager.getInstance(this).registerReceiver(new NotificationReceivers(), new IntentFilter(NotificationPreFilter.NOTIFY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(new CallReceiver(), new IntentFilter("com.ralledex.wearable.phonecall"));
        LocalBroadcastManager.getInstance(this).registerReceiver(new SmReceiver(), new IntentFilter("com.ralledex.wearable.sms"));
        // MmsObserver broadcasts a new MMS with the same extras as an SMS.
        LocalBroadcastManager.getInstance(this).registerReceiver(new SmReceiver(), new IntentFilter("com.ralledex.wearable.mms"));
        connection = ManagerFactory.getManager().getConnection();
        healthProvider = HealthProviderSync.getInstance();
        healthProvider.init(this);

        // Registered last, so a state change cannot reach the listener before the properties, the
        // connection and the health provider are set up.
        registerConnection();
    }

    /**
     * Uses the same listener instance as unRegisterConnection, so that call removes exactly this
     * registration.
     */
    public void registerConnection(){
        connection.registerListener(onConnectionStateChangeListener);
    }
    /**
     * After this call, connection changes no longer refresh the watch or trigger the automatic
     * reconnect on disconnect.
     */
    public void unRegisterConnection(){
        connection.unRegisterListener(onConnectionStateChangeListener);
    }

    /**
     * The six device-information properties are created fresh here and share one change callback
     * that collects the identity strings. sportLengthProperty is created without that callback.
     * The remaining properties are shared instances from getInstance.
     */
    private void initGatt() {
        manufacturerProperty = new ManufacturerProperty();
        modelProperty = new ModelProperty();
        firmwareRevisonProperty = new FirmwareRevisonProperty();
        macAddressProperty = new MacAddressProperty();
        serialNumProperty = new SerialNumProperty();
        deviceIdProperty = new DeviceIdProperty();
        sportLengthProperty = new SportLengthProperty();


        manufacturerProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        modelProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        firmwareRevisonProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        macAddressProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        serialNumProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        deviceIdProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        settingPresenter = SettingsProperty.getInstance();
        stepProperty = RealTimeStepProperty.getInstance();
        phoneSettings = PhoneSettingsProperty.getInstance();

        watchIndicationProperty = WatchIndicationProperty.getInstance();
        awakenProperty = AwakenProperty.getInstance();
        mediaProperty = MediaProperty.getInstance();
        sportHistoryProperty = SportDataProperty.getInstance();
        epoProperty = EpoProperty.getInstance();
    }

    /**
     * These getters return null if called before initGatt runs during onCreate.
     */
    public SettingsProperty getSettingProperty() {
        return settingPresenter;
    }

    public RealTimeStepProperty getRealTimeStepProperty() {
        return stepProperty;
    }

    public PhoneSettingsProperty getPhoneSettingsProperty() {
        return phoneSettings;
    }

    public WatchIndicationProperty getWatchIndicationProperty() {
        return watchIndicationProperty;
    }

    public MediaProperty getMediaProperty() {
        return mediaProperty;
    }

    public SportDataProperty getSportDataProperty() {
        return sportHistoryProperty;
    }

    public SportLengthProperty getSportLengthProperty() {
        return sportLengthProperty;
    }

    /**
     * Keeps activityStack in step with activity creation and destruction, and counts started
     * activities to detect a return to the foreground.
     */
    private class ActivityLifecycleCallbacksImpl implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            System.out.println("onActivityCreated --> " + activity.getClass().getName());
            activityStack.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCounter++;
            // Only the 0-to-1 step calls start. For example, opening the app gives a count of 1
            // and calls start; sending it to the background gives 0; returning gives 1 again and
            // calls start a second time.
            if (activityCounter == 1) {
                start();
                Log.d(TAG, "onActivityStarted: ");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            System.out.println("onActivityResumed --> " + activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            System.out.println("onActivityPaused --> " + activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching 0 here calls nothing; services started by start() keep running while the
            // app is in the background.
            activityCounter--;
            System.out.println("onActivityStopped --> " + activity.getClass().getName() + ",activityCounter=" + activityCounter);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            System.out.println("onActivitySaveInstanceState --> " + activity.getClass().getName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            System.out.println("onActivityDestroyed --> " + activity.getClass().getName());
            activityStack.remove(activity);
        }
    }

    /**
     * Called on every CONNECTED event. Each refresh starts a read whose result arrives through
     * propertyChangedCallback, and the notify and indication calls turn on device-pushed updates.
     */
    public void refreshInfo() {
        manufacturerProperty.refresh();
        modelProperty.refresh();
        firmwareRevisonProperty.refresh();
        macAddressProperty.refresh();
        serialNumProperty.refresh();
        deviceIdProperty.refresh();
        mediaProperty.startNotify();
        epoProperty.startNotify();
        settingPresenter.startIndication();
        watchIndicationProperty.startIndication();
        awakenProperty.startNotify();
        // The anti-lost and unit settings are pushed from preferences on every connection, so the
        // watch matches the phone after each reconnect.
        phoneSettings.openLoss(MySharedPreferences.GetAntiLost());
        getSettingProperty().setUnit(MySharedPreferences.GetUnitType());
        refreshService();
    }

    /**
     * Counts weather refresh failures in a row; a successful update resets it to 0.
     */
    private int weatherFailedCount = 0;
    /**
     * True while a retry loop is running; the DISCONNECTED handler checks it so it does not start
     * a second loop.
     */
    private boolean isReConnecting = false;
    private BluetoothProfile.ServiceListener mProxyListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {

        }

        @Override
        public void onServiceDisconnected(int profile) {

        }
    };
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // If the extra is missing, the default ERROR value matches no case, and nothing
                // happens.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    // Order matters. isCloseAdapter blocks the reconnect that the following
                    // DISCONNECTED would start, the running reconnect loop is disposed, and the GATT is
                    // reset before listeners are told about the disconnect.
                    case BluetoothAdapter.STATE_OFF:
                        isCloseAdapter = true;
                        clearDevice();
                        reconnectDisposable.dispose();
                        BleConnection.getInstance().getBleAccess().resetGatt();
                        BleConnection.getInstance().getBleAccess().notifyDisconnected();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Clears the flag first, then starts a new retry loop toward the saved
                        // device.
                        isCloseAdapter = false;
                        reconnect();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };
    /**
     * Sends the app and device details as JSON to the pair endpoint and does not wait for the
     * reply; the callbacks take no action on success or failure. It can run again in the same
     * connection if a property changes after all six identity strings are set.
     */
    private void freshPair() {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(this.getClientInfo()));

        RetrofitClient.getApi().pair(requestBody).enqueue(new Callback<ClientInfo>() {
            @Override
            public void onResponse(Call<ClientInfo> call, Response<ClientInfo> response) {
            }

            @Override
            public void onFailure(Call<ClientInfo> call, Throwable t) {
            }
        });
    }

    private IConnection.OnStateChangeListener onConnectionStateChangeListener = new IConnection.OnStateChangeListener() {
        @Override
        public void onConnectStateChanged(IConnection connection, IConnection.State state) {
            switch (state) {
                case CONNECTED:
                    // Subscribers learn of the connection before refreshInfo starts its reads and
                    // services.
                    ZeApplication.this.rxBus.send(BleEvent.BLE_CONNECTED);
                    refreshInfo();
                    isReConnecting = false;
                    Toast.makeText(ZeApplication.this, getResources().getString(R.string.reconnet_success), Toast.LENGTH_SHORT).show();
                    break;
                case DISCONNECTED:
                    // Stops the 3-hour refresh timer that refreshService added, so the next
                    // connection adds one new timer instead of a second one.
                    compositeDisposable.clear();
                    MySharedPreferences.setNeedUpdate(false);
                    // Emptying the identity strings means the next connection must read all six
                    // again before pairing runs.
                    clearDevice();
                    ZeApplication.this.rxBus.send(BleEvent.BLE_DISCONNECTED);

                    // Reconnects only when the adapter is on and no retry loop is already running.
                    if (!isCloseAdapter&&!isReConnecting) {
                        reconnect();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The timer's delay is 0, so RefreshService work is queued at once and then every 3 hours on
     * the io scheduler. For example, a connection at 09:00 queues work at 09:00, 12:00 and 15:00
     * until a disconnect or stop() clears compositeDisposable.
     */
    private void refreshService() {
        try {
            // A failure to start either service is printed and skipped, so the refresh timer is
            // still scheduled.
            startService(WatchIndicationService.class);
            startService(SportService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        compositeDisposable.add(io.reactivex.Observable.interval(0, 3, TimeUnit.HOURS,Schedulers.io())
                .subscribe(aLong -> {
                    RefreshService.Companion.enqueueWork(ZeApplication.this);
                }));
    }

    /**
     * Captures the time when the application object is built; nothing here updates it later.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * Runs each time the app returns to the foreground. It queues preload work and starts the
     * foreground service.
     */
    public void start() {
        PreloadService.Companion.enqueueWork(this);
        startService(ZeForegroundService.class);

    }

    /**
     * Clears timers, finishes every tracked activity and stops the four services. On Android O and
     * later it also closes the notification-SDK notification. Then System.exit ends the process,
     * so nothing after this call runs.
     */
    public void stop() {
        compositeDisposable.clear();
        finishAllActivity();
        stopService(new Intent(getApplicationContext(), ZeForegroundService.class));
        stopService(new Intent(getApplicationContext(), SportService.class));
        stopService(new Intent(getApplicationContext(), RefreshService.class));
        stopService(new Intent(getApplicationContext(), WatchIndicationService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.closeNotification(ZeApplication.this);
        }
        System.exit(0);
    }

    /**
     * 获取app启动时间
     *
     * @return 启动时间
     */
    public long getAppStartTime() {
        return appStartTime;
    }

    /**
     * Requests a profile proxy only for A2DP or headset profiles that are already connected or
     * connecting at startup. On a device with no Bluetooth adapter, getDefaultAdapter returns null
     * and the method does nothing.
     */
    private void initBTProxy() {
        BluetoothAdapter mBluetoothAdapter;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            //init A2DP proxy
            if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                    || mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTING) {
                mBluetoothAdapter.getProfileProxy(this, mProxyListener, BluetoothProfile.A2DP);
            }

            //init HEADSET proxy
            if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                    || mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTING) {
                mBluetoothAdapter.getProfileProxy(this, mProxyListener, BluetoothProfile.HEADSET);
            }
        }
    }

    /**
     * Get the contents of member variable
     *
     * @return the mBitmapPhoto
     * @see #mBitmapPhoto
     */
    public Bitmap getBitmapPhoto() {
        // The photo is kept only in this field, in memory, shared by whichever screens call the
        // getter and setter.
        return mBitmapPhoto;
    }

    /**
     * Set the value of member variable {@link #mBitmapPhoto}.
     *
     * @param bitmapPhoto the mBitmapPhoto to set
     */
    public void setBitmapPhoto(Bitmap bitmapPhoto) {
        mBitmapPhoto = bitmapPhoto;
    }


    public WeatherHelper.WeatherUpdateListener weateherListener = new WeatherHelper.WeatherUpdateListener() {
        @Override
        public void onWeatherUpdate(String city, List<? extends WeatherInfo> weatherList) {
            // Each update resets the forecast from today. Index i becomes today plus i days, and
            // the lenient Calendar rolls over month ends: on January 30, i = 3 gives day 33, which
            // becomes February 2. The time of day stays as it was when the Calendar was created.
            phoneSettings.setCity(city);
            for (int i = 0; i < weatherList.size(); i++) {
                Calendar calendar = Calendar.getInstance();
                WeatherInfo weather = weatherList.get(i);
                int date = calendar.get(Calendar.DATE) + i;
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), date);
                // The boolean passed here is true only when the forecast unit is Fahrenheit.
                phoneSettings.setWeather(i, calendar.getTime(), weather.curTemp, weather.maxTemp, weather.minTemp, weather.unit == WeatherInfo.TEMPTUREUNIT.TEMPTURE_DEGREE_F, weather.weatherState);
            }
            weatherFailedCount = 0;
        }

        @Override
        public void onRefreshWeatherFail() {
            // Retries after the first, second and third failures in a row; a fourth failure gives
            // up until a success resets the count.
            if (++weatherFailedCount <= 3) {
                WeatherHelper.INSTANCE.refreshWeather();
            }
        }
    };

    /**
     * Looks up this app's own package by its fixed name and returns null if the lookup throws.
     */
    public PackageInfo getAppVersion(Context context) {
        PackageInfo app = null;
        String pkName = "com.obmedex.app.zesport2";
        try {
            app = context.getPackageManager().getPackageInfo(pkName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }


    /**
     * Combines getAppInfo and getDeviceInfo into the pairing payload and logs it.
     */
    public ClientInfo getClientInfo() {
        ClientInfo info = new ClientInfo();
        info.app = this.getAppInfo();
        info.device = this.getDeviceInfo();
        Log.d(TAG, info.toString());
        return info;
    }
    /**
     * Resets the identity strings to empty, so the all-filled check in propertyChangedCallback
     * starts over.
     */
    public void clearDevice(){
        firmwareVersion = "";
        model = "";
        firmwareName = "";
        firmwareVersion = "";
        sim = "";
        id = "";
        deviceId = "";
    }
    public boolean isOpenDebug = false;
    /**
     * The model is taken from the app_name_server string resource, not from a value read from the
     * watch. The id is deviceId, not the serial-number field.
     */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.id = deviceId;
        info.model = getString(R.string.app_name_server);
        info.sim = sim;
        info.firmwareName = firmwareName;
        info.firmwareVersion = firmwareVersion;
        return info;
    }

    public AppInfo getAppInfo() {
        AppInfo info = new AppInfo();
        info.appVersion = this.getAppVersion(getApplicationContext()).versionName;
        info.appName = this.getString(R.string.app_name_server);
        // model and osVersion here describe the phone, from android.os.Build, not the watch.
        info.model = android.os.Build.MODEL;
        info.osVersion = android.os.Build.VERSION.RELEASE;
        return info;
    }

    public String getAppAndVersion() {
        // Builds "ZeSport2/" followed by the installed versionName.
        return "ZeSport2/" + getAppVersion(getApplicationContext()).versionName;
    }

    public String getLocalCountry() {
        // Returns the country part of the current locale, which is an empty string for a locale
        // with only a language.
        return getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Wraps the class in an explicit Intent for the application context.
     */
    private void startService(Class  serviceClass) {
        ZeApplication.this.startService(new Intent(this, serviceClass));
    }

    //判断是否有网络
    public boolean isNetworkConnected() {

        Context context = ZeApplication.getInstance().getApplicationContext();
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns false when there is no active network or no context; otherwise it reports
            // whether the active network is available.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Filled and emptied only by the lifecycle callbacks and finishAllActivity.
     */
    private Stack<Activity> activityStack = new Stack<>();
    /**
     * Holds the periodic refresh timer; it is cleared on disconnect and in stop().
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void deleteDataBase() {
        // Delegates entirely to ZeHttpClient's clearCache.
        ZeHttpClient.getInstance().clearCache();
    }

    /**
     * Calls finishAffinity on each tracked activity, then empties the stack; the lifecycle
     * callbacks also remove entries as activities are destroyed.
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finishAffinity();
        }
        activityStack.clear();
    }

    private RxBus rxBus = RxBus.getInstance();
    /**
     * Copies each property's value into the field its branch assigns, then checks whether all six
     * strings are filled. After a connection the six reads may arrive in any order, and only the
     * callback that finds all six non-empty calls freshPair.
     */
    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (sender == manufacturerProperty) {
                model = manufacturerProperty.getStringValue();
            } else if (sender == modelProperty) {
                firmwareName = modelProperty.getStringValue();
            } else if (sender == firmwareRevisonProperty) {
                firmwareVersion = firmwareRevisonProperty.getStringValue();
            } else if (sender == macAddressProperty) {
                // The MAC address property returns a payload object, so its value is cast to
                // MacAddressPayload and its macAddress is stored in sim.
                sim = ((MacAddressPayload) macAddressProperty.getValue()).macAddress;
            } else if (sender == serialNumProperty) {
                id = serialNumProperty.getStringValue();
            } else if (sender == deviceIdProperty) {
                deviceId = deviceIdProperty.getStringValue();
            }

            if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(firmwareName) && !TextUtils.isEmpty(firmwareVersion) && !TextUtils.isEmpty(sim) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(deviceId)) {
                freshPair();
            }
        }
    };

}
