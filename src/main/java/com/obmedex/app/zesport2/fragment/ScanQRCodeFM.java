/*
 * Pairs a wearable by scanning a QR code that holds its Bluetooth address, connects to it, and
 * moves to a success or failure screen. When the view is built, any existing connection is dropped
 * and a connection state listener is registered. The pair button checks location permissions on
 * API 23 and later before it launches the scanner activity. The scan result becomes a Device that
 * is passed to connect, and a 30-second timer takes the failure path unless the listener has set
 * isConnect. The listener, the timer and changeFragment share device, isConnect and the loading
 * dialog, and changeFragment unregisters the listener before it swaps screens.
 */
package com.obmedex.app.zesport2.fragment;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.QrCaptureActivity;
import com.obmedex.app.zesport2.ble.ManagerFactory;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ScanQRCodeFM extends BaseFragment {
    private SettingsProperty property;
    private IConnection connection;
    /**
     * Request code that routes the scanner activity's result to onActivityResult.
     */
    public static int REQUEST_SCAN_CODE=1;
    /**
     * Request code that routes the permission dialog's answer to onRequestPermissionsResult.
     */
    public static int REQUEST_PERMISSON_CODE=2;
    private Device device;
    private ProgressDialog loadingDialog;
    /**
     * Lets changeFragment retry while the fragment is detached; onDestroy drops any retries still
     * pending.
     */
    private Handler handler = new Handler();
    /**
     *是否连接成功
     */
    private boolean isConnect = false;
    /**
     * Holds the 30-second connect timeout so onDestroyView and connectFail can cancel it before it
     * fires on a screen that is gone.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanqr, null, false);
        TextView start_pair = view.findViewById(R.id.start_pair);
        ImageButton btn_back = view.findViewById(R.id.btn_back);
        TextView pairmode = view.findViewById(R.id.pairmode);
        pairmode.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        pairmode.getPaint().setAntiAlias(true);//抗锯齿
        pairmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new ScanFragment());
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new StartConnectFragment());
            }
        });
        start_pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions only exist from API 23; older devices grant them at install,
                // so the scanner opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    ArrayList<String> list = getRequiredPermissions();
                    if (list.size() > 0) {
                        String[] permissions = list.toArray(new String[list.size()]);
                        // The answer arrives in onRequestPermissionsResult, which decides whether
                        // to open the scanner.
                        requestPermissions(permissions, REQUEST_PERMISSON_CODE);
                    } else {
                        callQr();
                    }
                } else {
                    callQr();
                }
            }
        });
        init();
        return view;
    }


    /**
     * 获取需要申请的权限列表
     */
    public ArrayList<String> getRequiredPermissions() {
        // Collects only the location permissions not yet granted, checking coarse and fine
        // separately; an empty list means scanning can start.
        ArrayList<String> perms = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return perms;
    }


    /**
     * Runs on each onCreateView, so every new view starts with the connection dropped and a fresh
     * dialog.
     */
    private void init() {
        //连接
        connection = ManagerFactory.getManager().getConnection();
        connection.disconnect(true);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle("");
        loadingDialog.setMessage(getResources().getString(R.string.connecting));
        loadingDialog.setCancelable(false);
        // Registered after the dialog exists, because the CONNECTING branch calls show() on it.
        connection.registerListener(onConnectionStateChangeListener);
    }

    private void callQr() {
        Intent intent = new Intent(getActivity(), QrCaptureActivity.class);
        startActivityForResult(intent, REQUEST_SCAN_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores grantResults and checks the current state again, so the scanner opens only when
        // both location permissions are now held.
        if (requestCode == REQUEST_PERMISSON_CODE) {
            ArrayList<String> list = getRequiredPermissions();
            if (list.size() == 0) {
                callQr();
            } else {
                showToast("The location permission is forbidden, and the related map function is not available.");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only scanner results that carry data. A result_type of 1 means decoded and 2
        // means failed; any other value is ignored.
        if (requestCode == REQUEST_SCAN_CODE && data != null) {

            Bundle bundle = data.getExtras();

            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {//解析二维码成功

                try {
                    // The decoded text is used as a MAC address. getRemoteDevice throws
                    // IllegalArgumentException on a malformed address, which the catch turns into
                    // the qr_fail toast.
                    String mac = bundle.getString("result_string");
                    final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothDevice rawDevice = bluetoothManager.getAdapter().getRemoteDevice(mac);

                    //初始化设备
                    device = new Device(rawDevice.getName(), rawDevice.getAddress());
                    connection.connect(device);
                    // If CONNECTED arrives first, for example at 12 s, isConnect is already true
                    // when the timer fires at 30 s, so nothing happens.
                    disposable.add(Observable.timer(30, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                if (!isConnect) {
                                    connectFail();
                                }
                            }));
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.qr_fail), Toast.LENGTH_LONG).show();
                }

            } else if (bundle.getInt("result_type") == 2) {  //解析二维码失败
                Toast.makeText(getActivity(), getResources().getString(R.string.qr_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here and clearing the timer stop either one from reaching the view after
        // it is gone.
        connection.unRegisterListener(onConnectionStateChangeListener);
        disposable.clear();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 监听设备连接状态
     */
    private IConnection.OnStateChangeListener onConnectionStateChangeListener = new IConnection.OnStateChangeListener() {
        @Override
        public void onConnectStateChanged(IConnection connection, final IConnection.State state) {
            // Only CONNECTED, CONNECTING and DISCONNECTED are handled; other states fall through.
            switch (state) {
                case CONNECTED:
                    //获取设备参数
                    property = ZeApplication.getInstance().getSettingProperty();
                    MySharedPreferences.setDeviceInfo(ScanQRCodeFM.this.device);
                    loadingDialog.dismiss();
                    // Must be set so the pending 30-second timer skips connectFail.
                    isConnect = true;
                    ZeApplication.getInstance().refreshInfo();
                    changeFragment(new ConnectStatusFragment());
                    break;
                case CONNECTING:
                    loadingDialog.show();
                    break;
                case DISCONNECTED:
                    // Before any scan, device is null, so the disconnect from init does not start
                    // a reconnect; after a scan, each drop retries with the same device while the
                    // listener stays registered.
                    if (device != null) {
                        ScanQRCodeFM.this.connection.connect(device);
                    }
                    break;
            }
        }
    };

    /**
     * 连接失败
     */
    private void connectFail() {
        // Stops the attempt, hides the dialog and cancels the timer before it shows the failure
        // screen.
        connection.disconnect();
        loadingDialog.dismiss();
        disposable.clear();
        changeFragment(new ConnectFailFragment());
    }

    @Override
    protected void changeFragment(Fragment fragment) {
        // getFragmentManager needs an attached fragment, so while detached the switch is re-posted
        // every 200 ms until isAdded is true.
        if (!isAdded()) {
            handler.postDelayed(() -> changeFragment(fragment), 200);
            return;
        }
        connection.unRegisterListener(onConnectionStateChangeListener);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, 0, 0, 0);
        ft.addToBackStack(null);
        ft.replace(R.id.connect_frame, fragment);
        // Allows a switch fired from the timer or a connection callback after the state is saved,
        // where commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }

}
