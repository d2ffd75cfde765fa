/*
 * Drives the settings screen: it shows the watch's battery level, last sync time and connection
 * label, and sends each menu tap to a sub-screen, a dialog or the connect activity. onCreateView
 * calls init, which finds the views and fetches the shared battery property and BLE connection.
 * onStart then registers this fragment for battery and connection callbacks and subscribes to
 * BleEvent on the RxBus, and onStop undoes all three, so callbacks only arrive while the fragment
 * is started. onResume rebuilds the status area from saved preferences and the live connection
 * state, and each BleEvent calls it again. Confirming logout wipes the stored account, device and
 * database data, then restarts at the splash screen.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.ConnectActivity;
import com.obmedex.app.zesport2.activity.SplashActivity;
import com.obmedex.app.zesport2.ble.ManagerFactory;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.json.HeartCache;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.fragment.camera.SettingCameraFragment;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityModel;
import com.obmedex.app.zesport2.rxevent.BleEvent;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.obmedex.app.zesport2.utils.RxBus;
import com.obmedex.app.zesport2.weather.WeatherHelper;
import com.ralledex.ble.BleAccess;
import com.ralledex.ble.BleConnection;
import com.ralledex.ble.utils.LogUtils;
import com.ralledex.ble.zesport.BatteryNotifyProperty;
import com.ralledex.ble.zesport.listener.BatteryListener;
import com.ralledex.wearable.notification.NotificationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.litepal.LitePal;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, BatteryListener, BleAccess.SyncListener {

    private final String TAG = SettingsFragment.class.getSimpleName();

    private ImageButton mBtnBack;
    private TextView mTextTittle;
    private TextView mTextSyncTime;
    private ImageView mImgBattery;
    private TextView mTextBattery;
    private View mProfileView;
    private View mGoalsView;
    private View mNotificationView;
    private View mFindMeView;
    private View mWatchView;
    private View mCameraView;
    private View mAdvancedView;
    private View mConnectView;
    private View mUpdateView;
    private View mResetView;
    private View mHelpView;
    private View mAboutView;
    private View mLogoutView;
    private View heart_view;
    private TextView connectStatusTv;
    private RelativeLayout updateLayout;
    /**
     * Path of the cached photo file that clearData deletes on logout, built from the external
     * storage directory when the fragment is created.
     */
    protected String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/Download/photo.jpg";
    private static final int MESSAGE_UPDATE = 1;
    private BatteryNotifyProperty battProperty;
    private BleConnection bleConnection;
    /**
     * Value passed to findWatch on the next find-me tap; it starts true and flips after each call,
     * so taps send true, false, true and so on.
     */
    private boolean flag = true;


    private Handler mHandler = new Handler();
    /**
     * Holds the RxBus subscription made in onStart; onStop uses clear rather than dispose, so the
     * container can take a new subscription the next time the fragment starts.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The firmware banner depends only on the saved flag; its click listener is set again on
        // each resume, replacing the earlier one.
        if (MySharedPreferences.getNeedUpdate()) {
            updateLayout.setVisibility(View.VISIBLE);
            updateLayout.setOnClickListener((View v) -> {
                changeFragment(new FirmwareFragment());
            });
        } else {
            updateLayout.setVisibility(View.GONE);
        }
        // When connected, a fresh battery read is requested while the last saved level is shown at
        // once; any level the device then reports reaches onBatteryChange, which saves and redraws
        // it.
        if (WearableManager.getInstance().isAvailable()) {
            battProperty.doRead();
            int battLev = MySharedPreferences.GetBattery();
            mTextBattery.setText(battLev + "%");
            refreshBatteryImg(battLev);

            isConnect(true);

        } else {
            // An empty saved sync time means no sync has been stored, so the "no sync" text is
            // shown. The sync label is only refreshed here when disconnected; while connected it
            // is set by dataInterchange.
            if (MySharedPreferences.GetSyncTime().equals(""))
                mTextSyncTime.setText(getResources().getString(R.string.last_sync_no));
            else
                mTextSyncTime.setText(MySharedPreferences.GetSyncTime());
            // With no device the battery shows a default text and the off icon, and the saved
            // level is not used.
            mTextBattery.setText(getResources().getString(R.string.battery_default));
            mImgBattery.setImageResource(R.drawable.icon_energy_off);
            isConnect(false);
        }


    }

    @Override
    public void dataInterchange() {
        // Sync completion callback; the work is posted to the main looper because views may only
        // be changed on the UI thread. The same formatted time goes to the label and to
        // preferences, so the disconnected branch of onResume later shows it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mTextSyncTime.setText(DateToString(new Date()));
                MySharedPreferences.SetSyncTime(DateToString(new Date()));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // battProperty and bleConnection are set in init, so onCreateView must have run before
        // this point.
        bleConnection.registerChange(this);

        battProperty.addListener(this);



        // Each BleEvent re-runs onResume on the main thread, which refreshes the banner, battery
        // display and connection label without waiting for the fragment to resume again.
        compositeDisposable.add(RxBus.getInstance()
                .toObservable(BleEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BleEvent>() {
                    @Override
                    public void accept(BleEvent bleEvent) {
                        onResume();
                    }
                }));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removing the listeners here stops battery and sync callbacks from touching this
        // fragment's views after it stops.
        battProperty.removeListener(this);
        bleConnection.unregisterChange(this);
        compositeDisposable.clear();

    }

    /**
     * Must run before onStart, since the battery property and connection used there and in
     * onResume are only assigned at the end of this method.
     */
    private void init(View view) {
        mBtnBack = (ImageButton) view.findViewById(R.id.btn_back);
        mTextTittle = (TextView) view.findViewById(R.id.text_tittle);
        mTextSyncTime = (TextView) view.findViewById(R.id.text_sync_time);
        mImgBattery = (ImageView) view.findViewById(R.id.img_battery);
        mTextBattery = (TextView) view.findViewById(R.id.text_battery);
        connectStatusTv = (TextView) view.findViewById(R.id.connect_status_tv);

        mProfileView = view.findViewById(R.id.profile_view);
        mGoalsView = view.findViewById(R.id.goals_view);
        mNotificationView = view.findViewById(R.id.notifications_view);
        mFindMeView = view.findViewById(R.id.find_me_view);
        mWatchView = view.findViewById(R.id.watch_view);
        mCameraView = view.findViewById(R.id.camera_view);
        mAdvancedView = view.findViewById(R.id.advanced_view);
        mConnectView = view.findViewById(R.id.connect_view);
        mUpdateView = view.findViewById(R.id.update_view);
        mResetView = view.findViewById(R.id.reset_view);
        mHelpView = view.findViewById(R.id.help_view);
        mAboutView = view.findViewById(R.id.about_view);
        mLogoutView = view.findViewById(R.id.logout_view);
        heart_view = view.findViewById(R.id.heart_view);
        updateLayout = (RelativeLayout) view.findViewById(R.id.update_rlview);

        RelativeLayout logoView = (RelativeLayout) view.findViewById(R.id.logoview);

        // Tapping the logo ten times toggles debug logging
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickCount counts logo taps; it resets to 0 on the tenth, so another ten taps
                // switch debug logging back.
                clickCount++;
                if (clickCount == 10) {
                    // This local flag is the new debug state and shadows the find-me field of the
                    // same name inside this listener.
                    boolean flag = !ZeApplication.getInstance().isOpenDebug;
                    LogUtils.setOpenDebu(flag);
                    ZeApplication.getInstance().isOpenDebug = flag;

                    if (flag) {
                        Toast.makeText(ZeApplication.getInstance(), "open debug", Toast.LENGTH_LONG).show();
                        LogUtils.setLEVEL_SHOW(4);

                    } else {
                        Toast.makeText(ZeApplication.getInstance(), "close debug", Toast.LENGTH_LONG).show();
                        LogUtils.setLEVEL_SHOW(-1);
                    }
                    clickCount = 0;
                }
            }
        });

        mBtnBack.setVisibility(View.GONE);
        mTextTittle.setText(getResources().getString(R.string.settings));

        mProfileView.setOnClickListener(this);
        mGoalsView.setOnClickListener(this);
        mNotificationView.setOnClickListener(this);
        mFindMeView.setOnClickListener(this);
        mWatchView.setOnClickListener(this);
        mCameraView.setOnClickListener(this);
        mAdvancedView.setOnClickListener(this);
        mConnectView.setOnClickListener(this);
        mUpdateView.setOnClickListener(this);
        mResetView.setOnClickListener(this);
        mHelpView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mLogoutView.setOnClickListener(this);
        heart_view.setOnClickListener(this);

        // Both objects are fetched once per view creation and shared by onStart, onStop and
        // onResume.
        battProperty = BatteryNotifyProperty.getInstance();
        bleConnection = ManagerFactory.getManager().getConnection();
    }

    /**
     * 根据系统存储的日期格式转换长日期格式
     */
    private String DateToString(Date date) {
        SimpleDateFormat formatter;
        // Format type 1 puts the year first, 2 the month first, and 0 or any other value the day
        // first. The H pattern gives hours 0 to 23, so a time just after midnight prints as 0:07.
        switch (getDateFormatType()) {
            case 1:
                formatter = new SimpleDateFormat("yyyy/MM/dd H:mm");
                break;
            case 2:
                formatter = new SimpleDateFormat("MM/dd/yyyy H:mm");
                break;
            case 0:
            default:
                formatter = new SimpleDateFormat("dd/MM/yyyy H:mm");
                break;
        }


        return formatter.format(date);
    }

    /**
     * Uses the activity's startActivityForResult with request code 0, so the result goes to the
     * hosting activity rather than to this fragment; the extra sets mode 100 for ConnectActivity.
     */
    private void intentConnect() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        intent.putExtra("KEY_MODE", 100);
        getActivity().startActivityForResult(intent, 0);
    }

    /**
     * Logout wipe, in order: the in-memory and on-disk photo, the preference values, weather auto
     * mode, BaseSp, three LitePal tables, the BLE link, the shared calendar and the community web
     * view. The reconnect flag is cleared first, ahead of the disconnect further down.
     */
    private void clearData() {
        if (ZeApplication.getInstance().getBitmapPhoto() != null)
            ZeApplication.getInstance().setBitmapPhoto(null);
        File file = FileChooser.createFileObjFromPath(PHOTO_PATH);
        if (file.exists())
            file.delete();

        ZeApplication.getInstance().isOpenReconnect = false;
        MySharedPreferences.setDeviceInfo(null);
        MySharedPreferences.SetBattery(0);
        MySharedPreferences.SetProfile("");
        MySharedPreferences.SetAccount("");
        MySharedPreferences.SetToken("");
        MySharedPreferences.SetIMEI("");
        MySharedPreferences.SetReminderList("");
        MySharedPreferences.setNeedUpdate(false);

        MySharedPreferences.SetAntiLost(false);

		WeatherHelper.INSTANCE.setAuto(true);
        MySharedPreferences.setReminderList(null);

        BaseSp.clear();

        LitePal.deleteAll(ActivityModel.class);
        LitePal.deleteAll(Sport.class);
        LitePal.deleteAll(HeartCache.class);

        // A disconnect is only requested when a remote device is known; with none, the other steps
        // still run.
        if (WearableManager.getInstance().getRemoteDevice() != null) {
            ManagerFactory.getManager().getConnection().disconnect(true);
        }

        // Replaces the shared calendar with a new instance set to the current time.
        ZeApplication.getInstance().calendar = Calendar.getInstance();
        CommunityFragment.webView = null;
    }

    /**
     * Finishing the current activity removes it from the back stack, so Back from the splash
     * screen cannot return to this settings screen.
     */
    private void intentSplash() {
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Animations are all zero, and each sub-screen goes on the back stack, so Back returns to
     * settings. Each call replaces whatever is in content_frame.
     */
    @Override
    protected void changeFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, 0, 0, 0);
        ft.addToBackStack(null);
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }


    /**
     * Shown when the watch is connected but the notification listener service is off; OK launches
     * SplashActivity.NOTIFICATION_LISTENER_INTENT, and the user must tap Notifications again
     * afterwards.
     */
    private void showNotifiListnerPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.notificationlistener_prompt_title);
        builder.setMessage(R.string.notificationlistener_prompt_content);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                startActivity(SplashActivity.NOTIFICATION_LISTENER_INTENT);
            }
        });
        builder.create().show();
    }


    private int clickCount = 0;

    /**
     * Six items (notifications, heart rate, find me, watch, update, reset) need a connected watch
     * and otherwise show a "not connected" toast; profile, goals, camera, advanced, help, about
     * and logout work without one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.profile_view:
                changeFragment(new ProfileFragment());
                break;

            case R.id.goals_view:
                changeFragment(new GoalFragment());
                break;

            case R.id.notifications_view:
                if (WearableManager.getInstance().isAvailable()) {
                    // Notifications need both a connected watch and an enabled listener service
                    // before AppNotificationFM opens.
                    if (NotificationUtils.isServiceEnabled(getActivity())) {
                        changeFragment(new AppNotificationFM());
                    } else {
                        showNotifiListnerPrompt();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.heart_view:
                if (WearableManager.getInstance().isAvailable()) {
                    changeFragment(new SettingHeartRateFragment());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.find_me_view:
                if (WearableManager.getInstance().isAvailable()) {
                    // Each tap sends the current flag and then flips it, so consecutive taps
                    // alternate the value sent.
                    ZeApplication.getInstance().getPhoneSettingsProperty().findWatch(flag);
                    flag = !flag;
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.watch_view:
                if (WearableManager.getInstance().isAvailable()) {
                    changeFragment(new WatchFragment());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.camera_view:
                changeFragment(new SettingCameraFragment());
                break;

            case R.id.advanced_view:
                changeFragment(new AdvancedSettingsFragment());
                break;

            case R.id.update_view:
                if (WearableManager.getInstance().isAvailable()) {
                    changeFragment(new FirmwareFragment());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.reset_view:
                if (WearableManager.getInstance().isAvailable()) {
                    changeFragment(new ResetFragment());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.dev_not_connect), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.connect_view:
                // The connect item leads two ways: with a watch connected it opens the unpair
                // screen, and return skips the reconnect-flag change below.
                if (WearableManager.getInstance().isAvailable()) {
                    changeFragment(new UnpairFragment());
                    return;
                }

                // Reconnect is switched off before ConnectActivity starts.
                ZeApplication.getInstance().isOpenReconnect = false;
                intentConnect();

                break;
            case R.id.help_view:
                changeFragment(new HelpFragment());
                break;

            case R.id.about_view:
                changeFragment(new AboutFragment());
                break;

            case R.id.logout_view:
                logoutDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Uses the support library dialog, unlike the framework dialog in showNotifiListnerPrompt.
     * clearData runs before intentSplash, so the splash screen starts with the wiped state.
     */
    private void logoutDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.confirm_logout)).setCancelable(true)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearData();
                        intentSplash();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        alertDialog.create().show();
    }

    /**
     * The label names the action on offer: when connected it shows the disconnect text, otherwise
     * the text for connecting.
     */
    private void isConnect(boolean connect) {
        if (connect) {
            connectStatusTv.setText(getResources().getString(R.string.disconnect));
        } else {
            connectStatusTv.setText(getResources().getString(R.string.con_zesport));
        }
    }

    /**
     * The level is saved first, so a later onResume shows it before a new read returns.
     */
    @Override
    public void onBatteryChange(int level) {
        MySharedPreferences.SetBattery(level);
        mTextBattery.setText(level + "%");
        refreshBatteryImg(level);
    }

    /**
     * Maps the level to the icon for the band it falls in: 0 to 9 gives icon_energy_0, 10 to 29
     * gives 20, and so on up to 90 to 100. For example, 45 falls in 30 to 49 and shows
     * icon_energy_40, and 9 shows icon_energy_0. A value below 0 or above 100 leaves the current
     * image unchanged.
     */
    private void refreshBatteryImg(int level) {


        if (level >= 0 && level < 10) {
            mImgBattery.setImageResource(R.drawable.icon_energy_0);
        } else if (level >= 10 && level < 30) {
            mImgBattery.setImageResource(R.drawable.icon_energy_20);
        } else if (level >= 30 && level < 50) {
            mImgBattery.setImageResource(R.drawable.icon_energy_40);
        } else if (level >= 50 && level < 70) {
            mImgBattery.setImageResource(R.drawable.icon_energy_60);
        } else if (level >= 70 && level < 90) {
            mImgBattery.setImageResource(R.drawable.icon_energy_80);
        } else if (level >= 90 && level <= 100) {
            mImgBattery.setImageResource(R.drawable.icon_energy_100);
        }
    }
}
