/*
 * Wraps one BluetoothGatt connection. connect() opens it, and the callback tracks connection
 * state, requests a 512-byte MTU, discovers services and then enables the action queue. Read,
 * write and notify requests are appended to that queue as actions. The read, write and
 * descriptor-write callbacks, and successful discovery, call queue.doNextAction(). Read and write
 * results and notified values are published on the RxBus, keyed by the upper-case characteristic
 * UUID, with an integer event code. Connection changes go to BleConnectListeners, and each data
 * callback pings SyncListeners. A disconnect closes the gatt and disables the queue, so a later
 * connect() starts over.
 */
package com.ralledex.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.Log;

import com.ralledex.ble.sync.BleEnableNotifyAction;
import com.ralledex.ble.sync.BleReadAction;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.sync.BleWriteAction;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.utils.LogUtils;
import com.ralledex.ble.utils.RxBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class BleAccess {
    private static final String TAG = "BleAccess";
    private final Context context;
    private BluetoothDevice device;

    /**
     * Carries no data, only the fact that a read, write or notified change just happened.
     */
    public interface SyncListener {
        void dataInterchange();
    }

    /**
     * 当前连接状态
     */
    private int status = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * A set, so a listener added twice is still notified once.
     */
    private Set<BleConnectListener> connectListeners = new HashSet<>();
    private BluetoothGatt gatt;
    /**
     * Requested on every connect. The MTU actually granted arrives in onMtuChanged and is only
     * logged.
     */
    private static int MAX_MTU = 512;
    /**
     * Iteration runs over a snapshot, so a listener may register or unregister from inside
     * dataInterchange without a ConcurrentModificationException.
     */
    private List<SyncListener> syncListeners = new CopyOnWriteArrayList<>();
    private RxBus rxBus = RxBus.getInstance();

    public BleAccess(Context context) {
        this.context = context;
    }

    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, String.format("onConnectionStateChange status=%d newState=%d", status, newState));
            // The whole state handling is posted to the main thread. status takes the raw newState
            // first, so getStatus reports it even for states no branch handles.
            runOnUiThread(() -> {
                BleAccess.this.status = newState;
                synchronized (BleAccess.this) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {

                        // onMtuChanged starts discovery; only without an MTU request is it
                        // started here, so onServicesDiscovered (and CONNECTED) comes once.
                        boolean mtuRequested = gatt.requestMtu(MAX_MTU);
                        LogUtils.d("已连接，正在寻找service");

                        // When BleConnection.isTraditional is set, TraditionalAccess.connect is
                        // also called with the same device, and it is disconnected in the
                        // DISCONNECTED branch.
                        if(BleConnection.isTraditional) {
                            TraditionalAccess.INSTANCE.connect(device,context);
                        }

                        if (!mtuRequested) gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The queue is disabled before resetGatt closes and nulls the gatt.
                        // Listeners then get onBleDisconnected with a null device, not the device
                        // that dropped.
                        queue.disable();
                        if(BleConnection.isTraditional) {
                            TraditionalAccess.INSTANCE.disConnect();
                        }

                        LogUtils.d("断开连接");
                        resetGatt();
                        notifyDisconnected();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {

                        LogUtils.d("断开连接中");
                        for (BleConnectListener listener : connectListeners) {
                            listener.onBleDisconnecting(gatt.getDevice());
                        }
                    }
                }
            });
        }


        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            for(BluetoothGattService service : gatt.getServices()){
                LogUtils.d("寻找到设备:"+service.getUuid().toString());
            }

            // A failed status or an empty service list schedules another discoverServices after
            // 500 ms. Each retry lands back here, so retries repeat with no limit while discovery
            // keeps failing.
            if(gatt.getServices().size() == 0 || status != BluetoothGatt.GATT_SUCCESS) {
                LogUtils.d("无法找到设备:重试中...");
                Observable observable = Observable.timer(500, TimeUnit.MILLISECONDS);
                observable.subscribe(s -> gatt.discoverServices());
            } else {
                // Only successful discovery enables the queue and starts its first action.
                // onBleConnected fires here rather than on STATE_CONNECTED, so listeners learn of
                // the connection only once services are known, and it is posted to the main
                // thread.
                queue.enable();
                LogUtils.d("开始执行队列消息");
                queue.doNextAction();
                handler.post(()->{
                    for (BleConnectListener listener : connectListeners) {
                        listener.onBleConnected(gatt.getDevice());
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            LogUtils.d(characteristic.getUuid()+" 读取返回");


            String uuid = charToString(characteristic);
            // Branches are tried in order. A non-empty value with observers present is sent with
            // code 0 on success or 1 on failure. Otherwise the characteristic
            // 00002A30-0000-1000-8000-00805F9B34FB gets a fixed payload of twelve ASCII '0' bytes
            // with code 0, and any other failed read gets code 1 with no value. A successful read
            // with an empty value on another characteristic publishes nothing, yet the queue still
            // advances.
            if(rxBus.hasObservers() && characteristic.getValue()!=null && characteristic.getValue().length>0) {

                rxBus.send(uuid,
                        new BleEvent(status, status == BluetoothGatt.GATT_SUCCESS ? 0 : 1,
                                characteristic.getValue()));
            } else if(uuid.equals("00002A30-0000-1000-8000-00805F9B34FB")) {
                rxBus.send(uuid,new BleEvent(status,0,"000000000000".getBytes()));
            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                rxBus.send(uuid, new BleEvent(status, 1));
            }
            for (SyncListener listener : syncListeners) {
                listener.dataInterchange();
            }
            queue.doNextAction();

        }


        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            LogUtils.d(characteristic.getUuid()+" 写入返回");

            // Publishes code 2 on success and 3 on failure, without the written value, and only
            // when the bus has observers.
            if(rxBus.hasObservers()) {
                String uuid = charToString(characteristic);
                rxBus.send(uuid,new BleEvent(status,status == BluetoothGatt.GATT_SUCCESS ? 2 : 3));
            }
            for (SyncListener listener : syncListeners) {
                listener.dataInterchange();
            }
            queue.doNextAction();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Publishes nothing on the bus, whatever the status; it only advances the queue.
            LogUtils.d(descriptor.getCharacteristic().getUuid()+" 描述值返回");
            queue.doNextAction();
        }

        /**
         *  Called when the device notifies a new value on a
         *  subscribed characteristic; the value is forwarded to the bus.
         */
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtils.d(characteristic.getUuid()+" change返回");
            if (rxBus.hasObservers() && characteristic.getValue() != null && characteristic.getValue().length > 0) {
                String uuid = charToString(characteristic);
                // This callback has no status parameter, so status here is the outer
                // connection-state field. Unlike the read and write callbacks, it does not advance
                // the queue.
                rxBus.send(uuid, new BleEvent(status, 4, characteristic.getValue()));
            } else {
                Log.e("TEST_BUS", "onCharacteristicChanged characteristic:" + characteristic.getUuid().toString());
            }

            for (SyncListener listener : syncListeners) {
                listener.dataInterchange();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.d(TAG, "onMtuChanged mtu=" + mtu + " status=" + status);
            // Discovery starts here whatever the MTU status. This pairs with the requestMtu check
            // in onConnectionStateChange, so discovery starts once per connection.
            boolean result = gatt.discoverServices();
            Log.d(TAG, "do discoverServices result=" + result);
        }
    };

    private BleSyncQueue queue = new BleSyncQueue();
    /**
     * Bound to the main looper; every runOnUiThread call and the connected notification run
     * through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @UiThread
    public void connect(BluetoothDevice device) {
        // Ignored while a gatt exists, so calling it again while connecting or connected, even for
        // another device, does nothing. autoConnect is false, so the stack attempts a direct
        // connection now rather than waiting in the background.
        if(gatt == null) {
            this.device = device;
            gatt = device.connectGatt(context, false, bluetoothGattCallback);
            status = BluetoothProfile.STATE_CONNECTING;
            for (BleConnectListener listener : connectListeners) {
                listener.onBleConnecting(device);
            }
        }
    }

    @UiThread
    public void disconnect() {
        // Shares the lock with the state handling and resetGatt, so teardown here cannot
        // interleave with the callback's teardown.
        synchronized (this) {
            if (gatt == null) {
                notifyDisconnected();
                return;
            }
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // If the system does not report a GATT connection (for example while still
            // connecting), the connection is torn down locally at once. Otherwise
            // gatt.disconnect() leaves the cleanup to the DISCONNECTED branch of the callback.
            if (bluetoothManager.getConnectionState(device, BluetoothProfile.GATT) != BluetoothProfile.STATE_CONNECTED) {
                queue.disable();
                resetGatt();
                notifyDisconnected();
                return;
            }

            gatt.disconnect();
        }
    }

    public void registerChange(SyncListener listener) {
        syncListeners.add(listener);
    }

    public void unregisterChange(SyncListener listener) {
        syncListeners.remove(listener);
    }


    public BluetoothDevice getCurrentDevice() {
        return this.device;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Every listener always receives null as the device.
     */
    public void notifyDisconnected() {
        for (BleConnectListener listener : connectListeners) {
            listener.onBleDisconnected(null);
        }
    }

    /**
     * Closing releases the client. Nulling the field is what lets connect() create a new gatt and
     * makes later read, write and notify calls fail fast.
     */
    public synchronized void resetGatt() {
        status = BluetoothProfile.STATE_DISCONNECTED;
        if(gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Upper-cased so the bus keys match the upper-case literal compared in onCharacteristicRead.
     */
    private String charToString(BluetoothGattCharacteristic characteristic) {
        String uuid = characteristic.getUuid().toString().toUpperCase();
        return uuid;
    }

    public void addConnectListener(BleConnectListener listener) {
        connectListeners.add(listener);
    }

    public void removeConnectListener(BleConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void clearQueue() {
        queue.clearQueue();
    }

    void enableNotify(String serviceUUID, String charUUID) {
        // With no gatt, failure code 5 is published at once under the caller's charUUID string as
        // given. Otherwise the action's failure callback reports the same code 5.
        if(gatt==null) {
            notifyEnableNotifyFail(charUUID);
            return;
        }
        Log.d(TAG, "enableNotify: "+serviceUUID + " " + charUUID);
        queue.appendAction(
                new BleEnableNotifyAction(gatt, serviceUUID, charUUID, action -> {
                    notifyEnableNotifyFail(action.getCharacteristic());
                }));
    }

    void enableIndication(String serviceUUID, String charUUID) {
        if(gatt==null) {
            notifyEnableNotifyFail(charUUID);
            return;
        }
        Log.d(TAG, "enableIndication: "+serviceUUID + " " + charUUID);
        queue.appendAction(
                new BleEnableNotifyAction(gatt, serviceUUID, charUUID, action -> {
                    notifyEnableNotifyFail(action.getCharacteristic());
                }).enableIndication());
    }

    void disableNotify(String serviceUUID, String charUUID) {
        if(gatt==null) {
            notifyEnableNotifyFail(charUUID);
            return;
        }
        Log.d(TAG, "disableNotify: "+serviceUUID + " " + charUUID);
        queue.appendAction(
                new BleEnableNotifyAction(gatt, serviceUUID, charUUID, action -> {
                    notifyEnableNotifyFail(action.getCharacteristic());
                }).disable());
    }

    private void notifyEnableNotifyFail(String charUUID) {
        // Event codes used in this class: 0 read ok, 1 read failed, 2 write ok, 3 write failed, 4
        // notified value, 5 notify setup failed.
        rxBus.send(charUUID, new BleEvent(BluetoothGatt.GATT_FAILURE, 5));
    }

    /**
     * 写入数据
     *
     * @param serviceUUID service uuid
     * @param charUUID    characteristic uuid
     * @param byteArray   value
     */
    void write(String serviceUUID, String charUUID, byte[] byteArray, BleSyncQueue.QueuePriority queuePriority) {
        // A failure here uses code 3, the same code as a failed write callback, so subscribers
        // cannot tell the two apart. queuePriority is passed through to the queue.
        if(gatt==null) {
            notifyWriteFail(charUUID);
            return;
        }
        LogUtils.d("写入service:" +serviceUUID +",characteristic:"+charUUID);
        queue.appendAction(
                new BleWriteAction(gatt, serviceUUID, charUUID, byteArray, action -> {
                    notifyWriteFail(action.getCharacteristic());
                }), queuePriority);
    }

    /**
     * 写入数据失败
     * @param charUUID characteristic uuid
     */
    private void notifyWriteFail(String charUUID) {
        rxBus.send(charUUID, new BleEvent(BluetoothGatt.GATT_FAILURE, 3));
    }

    /**
     * 读取数据
     *
     * @param serviceUUID service uuid
     * @param charUUID    characteristic uuid
     */
    void read(String serviceUUID, String charUUID, BleSyncQueue.QueuePriority queuePriority) {
        // A failure here uses code 1, the same code as a failed read callback.
        if(gatt==null) {
            notifyReadDataFail(charUUID);
            return;
        }
        LogUtils.d("读取service:" +serviceUUID +",characteristic:"+charUUID);
        queue.appendAction(
                new BleReadAction(gatt, serviceUUID, charUUID, action -> {
                    notifyReadDataFail(action.getCharacteristic());
                }),queuePriority);
    }

    /**
     * 读取数据失败
     * @param charUUID characteristic uuid
     */
    private void notifyReadDataFail(String charUUID) {
        rxBus.send(charUUID, new BleEvent(BluetoothGatt.GATT_FAILURE, 1));
    }

    /**
     * Posts even when already on the main thread, so the runnable runs later rather than inline.
     */
    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }
}
