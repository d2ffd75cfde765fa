/*
 * Binds one service and characteristic pair to optional write, read and notify helpers, and
 * exposes RxBus event streams for that characteristic. The enable methods create the helpers and
 * return this for chaining; each action method delegates to its helper, so it must be preceded by
 * the matching enable call. Write calls raise isWriting, and the write stream lowers it on each
 * write event.
 */
package com.ralledex.ble.internal;

import com.ralledex.ble.BleNotifyData;
import com.ralledex.ble.BleReadData;
import com.ralledex.ble.BleWriteData;
import com.ralledex.ble.sync.BleSyncQueue;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.utils.RxBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 预定义BLE的服务读写
 */

public class AbsBleWorker {

    /**
     * 服务Service的UUID
     */
    String service;
    /**
     * 特征值characteristic的UUID
     */
    String characteristic;

    /**
     * Lowered on each event that passes through the createRead stream.
     */
    AtomicBoolean isReading = new AtomicBoolean(false);

    /**
     * Raised before each write is handed to writeData and lowered by the createWrite stream, so it
     * stays true from a write call until a type 2 or 3 event reaches a subscribed write stream.
     */
    AtomicBoolean isWriting = new AtomicBoolean(false);

    private BleWriteData writeData;
    private BleReadData readData;
    private BleNotifyData notifyData;

    /**
     * @param serviceUUID        服务UUID
     * @param characteristicUUID 特征值UUID
     */
    public AbsBleWorker(String serviceUUID, String characteristicUUID) {
        // Upper-casing both UUIDs keeps the helpers and the RxBus key in one form whatever casing
        // the caller used; a null argument throws here.
        this.service = serviceUUID.toUpperCase();
        this.characteristic = characteristicUUID.toUpperCase();
    }

    /**
     * 启用写功能
     */
    public AbsBleWorker enableWrite() {
        writeData = new BleWriteData(service, characteristic);
        return this;
    }

    /**
     * 启用读功能
     */
    public AbsBleWorker enableRead() {
        readData = new BleReadData(service, characteristic);
        return this;
    }

    /**
     * 启用通知功能
     */
    public AbsBleWorker enableNotify() {
        notifyData = new BleNotifyData(service, characteristic);
        return this;
    }

    /**
     * 开启通知监听
     */
    public void startNotify() {
        // Requires enableNotify first, otherwise notifyData is null and this throws
        // NullPointerException; the same holds for startIndication and disableNotify.
        notifyData.enableNotify();
    }

    public void startIndication() {
        notifyData.enableIndication();
    }

    public void disableNotify() {
        notifyData.disable();
    }

    /**
     * Requires enableRead first, just as write requires enableWrite.
     */
    public void read() {
        readData.read();
    }

    public void read(BleSyncQueue.QueuePriority priority) {
        readData.read(priority);
    }

    public void write(byte[] data) {
        isWriting.set(true);
        writeData.write(data);
    }

    public void write(byte[] data, BleSyncQueue.QueuePriority priority) {
        isWriting.set(true);
        writeData.write(data, priority);
    }

    /**
     * Streams events posted to RxBus under the upper-cased characteristic whose type is 0 or 1,
     * subscribing and delivering on the IO scheduler; nothing flows until something subscribes.
     */
    public Observable<BleEvent> createRead() {
        return RxBus.getInstance().toObservable(characteristic, BleEvent.class)
                .subscribeOn(Schedulers.io())
                .filter(o -> o.type == 0 || o.type == 1)
                .observeOn(Schedulers.io()).doOnNext(r -> isReading.set(false));
    }

    /**
     * Same source as createRead, but it keeps types 4 and 5 and leaves both busy flags untouched.
     */
    public Observable<BleEvent> createNotify() {
        return RxBus.getInstance().toObservable(characteristic, BleEvent.class)
                .subscribeOn(Schedulers.io())
                .filter(o -> o.type == 4 || o.type == 5)
                .observeOn(Schedulers.io());
    }

    /**
     * Keeps types 2 and 3; placing the filter before subscribeOn does not change which events
     * pass.
     */
    public Observable<BleEvent> createWrite() {
        return RxBus.getInstance().toObservable(characteristic, BleEvent.class)
                .filter(o -> o.type == 2 || o.type == 3)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(o -> this.isWriting.set(false));
    }
}
