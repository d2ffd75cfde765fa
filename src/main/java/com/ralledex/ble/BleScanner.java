/*
 * Process-wide Bluetooth LE scanner behind IScanner that collects advertising devices into a list.
 * scan(true) resets the list, schedules an automatic stop on the main looper after scanTimeout
 * seconds and starts the platform scan. Each result becomes a Device, is de-duplicated and
 * filtered, and then listeners hear of the list change. scan(false) cancels the timer and stops
 * only a scan that is running. Scan-state changes are reported only when the flag actually flips.
 */
package com.ralledex.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.Log;

import com.ralledex.wearable.Device;
import com.ralledex.wearable.IScanner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BleScanner implements IScanner {

    private static final String TAG = BleScanner.class.getSimpleName();

    private static BleScanner instance;

    /**
     * Kept so that scan can retry init when no LE scanner was available earlier, for example while
     * Bluetooth was off.
     */
    private Context mcontext;

    public static BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    private BluetoothLeScanner scanner;
    private boolean isScanning = false;

    private Set<OnStateChangeListener> listeners = new HashSet<>();

    /**
     * In seconds; scan multiplies it by 1000 when scheduling the stop.
     */
    private int scanTimeout = 10;

    private List<Device> deviceList = new ArrayList<>();
    private DeviceFilter filter = null;

    public boolean init(Context context) {
        mcontext = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null)
            return false;

        if (manager.getAdapter() == null)
            return false;

        scanner = manager.getAdapter().getBluetoothLeScanner();

        // False when Bluetooth or LE scanning is unavailable; scanner then stays null and scan
        // does nothing.
        return scanner != null;
    }

    @Override
    public void setDeviceFilter(DeviceFilter filter) {
        this.filter = filter;
    }

    @UiThread
    @Override
    public void scan(boolean en) {

        // Retries setup lazily if an earlier init had a context but found no scanner.
        if(scanner == null && mcontext!= null){
            init(mcontext);
        }

        if (scanner == null)
            return;

        if (en) {
            // The pending stop is removed first so a restarted scan gets a full timeout. Example:
            // with a timeout of 10, restarting at 7 s moves the stop to 17 s instead of 10 s.
            removeCallbacks(stopScanRunnable);
            runOnUiThread(stopScanRunnable, scanTimeout * 1000);

            clearDevices();

            setScanState(true);

            // Stopping before starting means restarting with the same callback does not fail with
            // the already-started scan error.
            scanner.stopScan(scanCallback);
            scanner.startScan(scanCallback);

        } else {
            // Skipped when idle, so a second stop (timer, then manual) does nothing.
            if (isScanning) {
                removeCallbacks(stopScanRunnable);

                setScanState(false);

                scanner.stopScan(scanCallback);
            }
        }
    }

    @Override
    public void setScanTimeout(int seconds) {
        scanTimeout = seconds;
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public List<Device> getList() {
        // Returns the live list, not a copy; the next scan clears it and appends to it again.
        return deviceList;
    }

    @Override
    public void registerListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies only on an actual change, so calls with the current value stay silent.
     */
    private void setScanState(boolean scanState) {
        if (isScanning == scanState)
            return;

        isScanning = scanState;

        for (OnStateChangeListener l : listeners) {
            l.onScanStateChanged(this, isScanning);
        }
    }

    /**
     * Runs on the main-looper handler; calling scan(false) from here also removes this same
     * runnable, which is harmless.
     */
    private Runnable stopScanRunnable = () -> scan(false);

    /**
     * Same effect as registerListener.
     */
    public void addListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void clearDevices() {
        deviceList.clear();
        notifyOnDeviceListChanged();
    }

    private void addDevice(Device dev) {

        // List.contains uses Device.equals for de-duplication, and filtered-out devices are
        // checked again on every result because they never enter the list.
        if (!deviceList.contains(dev)) {
            if (filter != null && !filter.onFilter(dev))
                return;
            deviceList.add(dev);
            notifyOnDeviceListChanged();
        }
    }

    private void notifyOnDeviceListChanged() {
        for (OnStateChangeListener l : listeners) {
            l.onDeviceListChanged(this, deviceList);
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.d(TAG, String.format("onScanResult callbackType=%d, result=%s", callbackType, result.toString()));
            BluetoothDevice dev = result.getDevice();
            // The name may be null when the device advertises none; the address becomes the Device
            // uuid.
            addDevice(new Device(dev.getName(), dev.getAddress()));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> result) {
            Log.d(TAG, String.format("onBatchScanResults results=%s", result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, String.format("onScanFailed errorCode=%d", errorCode));
            // A failed scan only clears the flag; the posted stop timer stays in place.
            setScanState(false);
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper());

    private void runOnUiThread(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    private void removeCallbacks(Runnable action) {
        handler.removeCallbacks(action);
    }
}
