/*
 * Process-wide Bluetooth LE connection manager behind the IConnection interface. init must run
 * first: it creates the single BleAccess, hooks its link events and restores the last device saved
 * in private preferences. connect saves the chosen device, stops any scan and hands the remote
 * device to BleAccess, while reconnect reuses the saved device. The integer status of BleAccess is
 * mapped to State, and its link callbacks are fanned out to the registered OnStateChangeListeners.
 */
package com.ralledex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IConnection;

import java.util.HashSet;
import java.util.Set;

public class BleConnection implements IConnection {

    private static final String TAG = BleConnection.class.getSimpleName();

    /**
     * Created lazily by getInstance without any locking.
     */
    private static BleConnection instance;

    private static final String KEY_NAME = "name";
    private static final String KEY_ADDRESS = "address";

    private Context context;
    private Device currentDevice;
    private Set<OnStateChangeListener> listeners = new HashSet<>();

    public static BleConnection getInstance() {
        if (instance == null) {
            instance = new BleConnection();
        }
        return instance;
    }

    /**
     * Sets the static isTraditional flag, which every user of the class shares, then returns the
     * shared instance.
     */
    public static BleConnection getInstance(boolean traditional){
        BleConnection.isTraditional = traditional;
        return getInstance();
    }

    public BleAccess getBleAccess() {
        return bleAccess;
    }

    /**
     * Null until init runs, so every method here that touches it, such as connect, getState or
     * registerChange, throws NullPointerException before then.
     */
    BleAccess bleAccess;

    public  static  boolean isTraditional;

    /**
     * Keeps the context for preference and adapter lookups. A repeated call keeps the first
     * BleAccess and its listener but re-reads the saved device, and the method returns true in
     * every case.
     */
    public boolean init(Context context) {
        this.context = context;

        if(bleAccess == null) {
            bleAccess = new BleAccess(context);
            bleAccess.addConnectListener(bleConnectListener);
        }

        loadDevice();

        return true;
    }

    public void registerChange(BleAccess.SyncListener listener) {
        bleAccess.registerChange(listener);
    }

    public void unregisterChange(BleAccess.SyncListener listener) {
        bleAccess.unregisterChange(listener);
    }

    @Override
    public void connect(Device device) {
        // status 2: connected
        if (bleAccess.getStatus() == 2)
            return;

        // The device is saved before the address lookup, so reconnect remembers it even when no
        // adapter is available and the connect is skipped.
        saveDevice(device);

        // Any running scan is stopped before the connection attempt.
        BleScanner.getInstance().scan(false);

        // The uuid of the Device is used as the Bluetooth hardware address passed to
        // getRemoteDevice.
        BluetoothDevice raw = getDevice(device.getUuid());
        if (raw == null)
            return;

        bleAccess.connect(raw);
    }

    /**
     * Starts only from the disconnected state (0), whereas the public connect refuses only when
     * already connected; this variant does not save the device.
     */
    private void connect(String addr) {
        // status 0: disconnected
        if (bleAccess.getStatus() != 0)
            return;

        BluetoothDevice raw = getDevice(addr);

        if (raw == null)
            return;

        BleScanner.getInstance().scan(false);

        bleAccess.connect(raw);
    }

    /**
     * Returns null when the Bluetooth system service or the adapter is absent; getRemoteDevice
     * throws IllegalArgumentException for a malformed address instead of returning null.
     */
    private BluetoothDevice getDevice(String addr){
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null)
            return null;

        BluetoothAdapter adapter = manager.getAdapter();
        if (adapter == null)
            return null;

        return adapter.getRemoteDevice(addr);
    }

    /**
     * Does nothing unless currentDevice was set by connect or by init restoring a saved device.
     */
    @Override
    public void reconnect() {
        // status 2: connected
        if (bleAccess.getStatus() == 2 || currentDevice == null)
            return;
        BluetoothDevice raw = getDevice(currentDevice.getUuid());
        if (raw == null)
            return;
        bleAccess.connect(raw);
    }

    @Override
    public void disconnect() {
        bleAccess.disconnect();
    }

    /**
     * With wipe true it also forgets the saved device, so a later reconnect does nothing until
     * connect is called again.
     */
    @Override
    public void disconnect(boolean wipe) {
        bleAccess.disconnect();
        if (wipe)
            clearSaveDevice();
    }

    public void clearQueue(){
        bleAccess.clearQueue();
    }

    /**
     * The preferences file is named after this class's fully qualified name and opened in private
     * mode.
     */
    private SharedPreferences getPref() {
        return context.getSharedPreferences(BleConnection.class.getName(), Context.MODE_PRIVATE);
    }

    private void saveDevice(Device device) {
        currentDevice = device;
        getPref().edit()
                .putString(KEY_NAME, device.getName())
                .putString(KEY_ADDRESS, device.getUuid())
                .apply();
    }

    /**
     * A missing or empty address leaves currentDevice unchanged, and a saved address without a
     * name still restores the device.
     */
    private void loadDevice() {
        String addr = getPref().getString(KEY_ADDRESS, null);
        if (Strings.isNullOrEmpty(addr))
            return;

        String name = getPref().getString(KEY_NAME, "");

        currentDevice = new Device(name, addr);
    }

    private void clearSaveDevice() {
        currentDevice = null;
        // Clears the whole preferences file, which removes both the name and the address.
        getPref().edit().clear().apply();
    }

    @Override
    public Device getCurrentDevice() {
        return currentDevice;
    }

    @Override
    public State getState() {
        // For example, status 1 maps to CONNECTING, and any value outside 0 to 3 is reported as
        // DISCONNECTED.
        switch (bleAccess.getStatus()) {
            case 0:
                return State.DISCONNECTED;
            case 1:
                return State.CONNECTING;
            case 2:
                return State.CONNECTED;
            case 3:
                return State.DISCONNECTING;
            default:
                return State.DISCONNECTED;
        }
    }

    @Override
    public void registerListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isAutoConnect() {
        return false;
    }

    /**
     * Listeners are called in HashSet order, which is unspecified, on whatever thread BleAccess
     * raises its link events from.
     */
    private void notifyStateChanged(State state) {
        for (OnStateChangeListener l : listeners) {
            l.onConnectStateChanged(this, state);
        }
    }

    /**
     * Turns each BleAccess link event into the matching State for the listeners; the device
     * argument is not passed on.
     */
    private BleConnectListener bleConnectListener = new BleConnectListener() {

        @Override
        public void onBleConnecting(BluetoothDevice dev) {
            notifyStateChanged(State.CONNECTING);
        }

        @Override
        public void onBleConnected(BluetoothDevice dev) {
            notifyStateChanged(State.CONNECTED);
        }

        @Override
        public void onBleDisconnected(BluetoothDevice dev) {
            notifyStateChanged(State.DISCONNECTED);
        }

        @Override
        public void onBleDisconnecting(BluetoothDevice dev) {
            notifyStateChanged(State.DISCONNECTING);
        }
    };
}
