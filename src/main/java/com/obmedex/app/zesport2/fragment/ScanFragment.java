/*
 * Scans for Bluetooth LE watches whose names start with a known prefix, lists them, and pairs with
 * the one the user picks. The scanner and connection come from ManagerFactory in onCreateView;
 * scan and settings listeners are added in onStart and removed in onStop, so updates arrive only
 * while the screen is visible. Tapping a row toggles selectedDevice, and the next button connects,
 * cancels the scan or restarts it. Once connected, the watch is asked to confirm the link, and its
 * answer in onSettingDataResponse either opens ConnectStatusFragment and saves the device, or
 * disconnects. A 30-second timeout or a disconnect leads to connectFail and ConnectFailFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.ble.ManagerFactory;
import com.ralledex.ble.BleConnection;
import com.ralledex.ble.BleScanner;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.LinkConfirmPayload;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;
import com.ralledex.wearable.IScanner;

import java.util.List;

public class ScanFragment extends BaseFragment implements View.OnClickListener, SettingListener {

    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1;

    /**
     * Lowercase name prefixes; device names are lowercased before comparing, so "ZeSport-01"
     * matches "zesport".
     */
    private static String[] deviceNameList = {"zesport", "zeround3"};

    private ProgressDialog loadingDialog;
    private ProgressDialog connectionDialog;
    private TextView btn_next = null;

    private BleScanner scanner;
    private BleConnection connection;
    /**
     * Compared by reference with entries of scanner.getList() in the adapter and the item-click
     * listener.
     */
    private Device selectedDevice;

    private View progress;
    /**
     * Set once the watch confirms the link, so the later cancel of connectionDialog does not
     * disconnect.
     */
    private boolean isWatchCancel = false;
    private SettingsProperty property;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        scanner = ManagerFactory.getManager().getScanner();
        connection = ManagerFactory.getManager().getConnection();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        init(view);
        return view;
    }

    /**
     * Label priority is selection, then scanning, then idle; a device selected while scanning
     * still shows "next". onClick uses the same order, so the action matches the label.
     */
    private void updateNextBtn() {
        if (selectedDevice != null) {
            btn_next.setText(R.string.next);
        } else if (scanner.isScanning()) {
            btn_next.setText(R.string.cancel);
        } else {
            btn_next.setText(R.string.try_again);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        scanner.addListener(onScanStateChangedListener);
        connection.registerListener(onConnectionStateChangeListener);
        // Filter devices by name prefix and scan
        scanner.setDeviceFilter(device -> {
            for (String deviceName : deviceNameList) {
                // A nameless device is rejected on the first loop pass, before any prefix is
                // tried.
                if (device.getName() == null) {
                    return false;
                }
                if (device.getName().toLowerCase().startsWith(deviceName)) {
                    return true;
                }
            }

            return false;
        });
        property = ZeApplication.getInstance().getSettingProperty();
        property.addListener(this);
        // A new scan starts on every onStart, including when returning to this screen.
        scanner.scan(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the scan, removes listeners and drops any pending timeout so it cannot fire while
        // the fragment is stopped.
        scanner.scan(false);
        scanner.removeListener(onScanStateChangedListener);
        connection.unRegisterListener(onConnectionStateChangeListener);
        handler.removeCallbacks(connectFail);
        if (property != null) {
            property.removeListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        connection.unRegisterListener(onConnectionStateChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes everything queued on the handler, including the timeout and any delayed
        // changeFragment retries.
        handler.removeCallbacksAndMessages(null);
    }

    //连接手表
    private void connect() {
        if (selectedDevice != null) {
            connection.connect(selectedDevice);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Stops the scan before leaving, since the scanner comes from a shared manager.
                scanner.scan(false);
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_next:
                if (selectedDevice != null) {
                    connect();
                } else if (scanner.isScanning()) {
                    scanner.scan(false);
                } else {
                    scanner.scan(true);
                }
                break;

            default:
                break;
        }
    }

    private void init(View view) {
        // loadingDialog is shown while CONNECTING; connectionDialog waits for the watch's
        // confirmation. Neither can be cancelled by the user.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setTitle("");
        loadingDialog.setMessage(getResources().getString(R.string.connecting));
        loadingDialog.setCancelable(false);

        myAdapter = new MyAdapter(getActivity());
        connectionDialog = new ProgressDialog(getActivity());
        connectionDialog.setTitle("");
        connectionDialog.setMessage(getResources().getString(R.string.confirm_connect));
        connectionDialog.setCancelable(false);

        // Runs when connectFail or onSettingDataResponse calls cancel(); it disconnects unless the
        // watch has already confirmed the link.
        connectionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!isWatchCancel) {
                    connection.disconnect();
                }
            }
        });

        ListView confirmList = view.findViewById(R.id.list_dev);
        confirmList.setAdapter(myAdapter);
        confirmList.setOnItemClickListener(listener);


        ImageButton btnBack = view.findViewById(R.id.btn_back);

        btn_next = view.findViewById(R.id.btn_next);
        btnBack.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        progress = view.findViewById(R.id.progress);
        //Connect events
        connection.registerListener(onConnectionStateChangeListener);

        // If neither location provider is on, asks the user: yes opens the system location
        // settings, no leaves this screen.
        if (!isLocationEnable()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Position permission is not opened");
            alertDialog.setMessage("Position permission is not opened, unable to scan. Do you want to open it?");
            alertDialog.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setLocationService();
                        }
                    });
            alertDialog.setCancelable(false);
            alertDialog.setNeutralButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getFragmentManager().popBackStack();
                        }
                    })
                    .show();
        }
    }

    /**
     * True when either the network or the GPS provider is enabled.
     */
    public boolean isLocationEnable() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return networkProvider || gpsProvider;
    }

    private void setLocationService() {
        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from location settings leaves this screen whatever resultCode is returned.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            getFragmentManager().popBackStack();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void changeFragment(Fragment targetFragment) {
        // While detached, retries every 200 ms until the fragment is attached.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        if (!isAdded()) {
            handler.postDelayed(() -> {
                changeFragment(targetFragment);
            }, 200);
        } else {
            FragmentManager mFragmentMgr = getFragmentManager();
            FragmentTransaction transaction = mFragmentMgr.beginTransaction();
            transaction.setCustomAnimations(0, 0, 0, 0);
            transaction.replace(R.id.connect_frame, targetFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the scanner's live list, the same list the adapter shows;
            // tapping the selected device again clears the selection.
            Device device = scanner.getList().get(position);
            if (device == selectedDevice) {
                selectedDevice = null;
            } else {
                selectedDevice = device;
            }
            myAdapter.notifyDataSetChanged();
            updateNextBtn();
        }
    };


    private Handler handler = new Handler();
    /**
     * Kept as one Runnable instance so the same object can be posted and later removed.
     */
    private Runnable connectFail = () -> connectFail();

    //扫描蓝牙设备
    private IScanner.OnStateChangeListener onScanStateChangedListener = new IScanner.OnStateChangeListener() {
        @Override
        public void onDeviceListChanged(IScanner scanner, List<Device> devices) {
            // The adapter reads straight from the scanner, so a redraw is all that is needed.
            myAdapter.notifyDataSetChanged();
        }

        @Override
        public void onScanStateChanged(IScanner scanner, boolean isScanning) {
            if (isScanning) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
            updateNextBtn();
        }
    };

    //连接状态改变
    private IConnection.OnStateChangeListener onConnectionStateChangeListener = new IConnection.OnStateChangeListener() {
        @Override
        public void onConnectStateChanged(IConnection connection, IConnection.State state) {
            switch (state) {
                case CONNECTING:
                    loadingDialog.show();
                    // 30 * 1000 = 30000 ms; if the timeout fires, connectFail runs.
                    handler.postDelayed(connectFail, 30 * 1000);
                    break;
                case CONNECTED:
                    // Indications are started before the link-confirm request so the watch's reply
                    // can be received.
                    property.startIndication();
                    loadingDialog.dismiss();
                    connectionDialog.show();
                    property.sendLinkConfirm();
                    break;
                case DISCONNECTED:
                    // A disconnect at any stage ends on the failure screen.
                    connectFail();
                    break;
            }
        }
    };

    /**
     * Created in init and notified whenever the scanner list or the selection changes.
     */
    private MyAdapter myAdapter;

    //数据适配器
    class MyAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        /**
         * Caches the row's child views in the view tag so recycled rows skip findViewById.
         */
        class Holder {
            TextView name;
            ImageView select;

            Holder(TextView name, ImageView select) {
                this.name = name;
                this.select = select;

            }
        }

        MyAdapter(Context context) {
            this.myInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count is taken live from the scanner list, so it must be notified whenever that
            // list changes.
            return scanner.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return scanner.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its Holder stored.
            if (convertView == null) {
                convertView = myInflater.inflate(R.layout.list_dev, null);
                holder = new Holder((TextView) convertView.findViewById(R.id.name),
                        (ImageView) convertView.findViewById(R.id.select));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Bind Data
            Device device = scanner.getList().get(position);
            // The check mark is shown only on the row whose Device is the same object as
            // selectedDevice.
            holder.select.setVisibility(device == selectedDevice ? View.VISIBLE : View.GONE);
            device.getUuid();
            holder.name.setText(device.getName());

            return convertView;
        }
    }

    @Override
    public void onSettingDataResponse(IPayload payload) {
        // Only LinkConfirmPayload is handled; other setting payloads are ignored.
        if (payload instanceof LinkConfirmPayload) {
            if (((LinkConfirmPayload) payload).isConfirm) {
                // Set before the cancel below so the cancel listener does not disconnect a
                // confirmed link.
                isWatchCancel = true;
                changeFragment(new ConnectStatusFragment());
                ZeApplication.getInstance().refreshInfo();
                MySharedPreferences.setDeviceInfo(selectedDevice);
            } else {
                connection.disconnect();
            }
            connectionDialog.cancel();
        }
    }


    /**
     * Cancels both dialogs, which fires connectionDialog's cancel listener, then shows
     * ConnectFailFragment.
     */
    private void connectFail() {
        loadingDialog.cancel();
        connectionDialog.cancel();
        changeFragment(new ConnectFailFragment());
    }

}
