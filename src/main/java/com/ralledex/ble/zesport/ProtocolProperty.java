/*
 * Base for one BLE characteristic channel. It owns an AbsBleWorker for a service and
 * characteristic, frames outgoing data as a one-byte function code plus payload, and routes
 * incoming bytes by that same leading code. The constructor runs the subclass hooks onInitWorker
 * and onInitProcessor first. It then merges the worker's read and notify streams and hands each
 * received packet to the processor registered for its first byte. Write results are delivered per
 * call through subscribeWrite, which listens for one write event and then disposes itself.
 */
package com.ralledex.ble.zesport;

import android.util.Log;
import android.util.SparseArray;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.utils.BleEvent;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.EOFException;

public class ProtocolProperty {

    private static final String TAG = ProtocolProperty.class.getSimpleName();

    /**
     * Maps the first byte of an incoming packet to the processor that parses the rest. It is
     * filled by onInitProcessor during construction.
     */
    private SparseArray<IPayloadProcessor> processorArray = new SparseArray<>();

    protected AbsBleWorker worker;

    public ProtocolProperty(String service, String characteristic) {

        worker = new AbsBleWorker(service, characteristic);
        // These hooks run inside this constructor, before any subclass field initialisers, so
        // overrides must not rely on subclass fields at that moment.
        onInitWorker(worker);
        onInitProcessor(processorArray);

        Observable.merge(
                worker.createRead(),
                worker.createNotify()
        ).subscribe(event -> {

            final byte[] bytes = event.bytes;
            final int status = event.status;

            // Read results and notifications both go to onDataSuccess, so a processor sees the
            // same bytes whichever way they arrived.
            switch (event.type) {

                // read successful
                case 0: {
                    Log.d(TAG, "ProtocolProperty onBleReadData length=" + bytes.length);
                    onDataSuccess(bytes);
                    break;
                }

                // read failed
                case 1: {
                    // Only read failures reach the hook. Failed notifications have no case here.
                    onBleReadDataFail(status);
                    break;
                }

                // notify data received
                case 4: {
                    Log.d(TAG, "ProtocolProperty onBleNotifyData length=" + bytes.length);
                    onDataSuccess(bytes);
                    break;
                }

                default:
                    // Ignore
                    break;
            }
        });
    }

    private void onDataSuccess(byte[] data) {

        ByteArrayReader reader = new ByteArrayReader(data);

        try {

            // The first byte selects the processor. The reader is passed on positioned after it,
            // so processors parse only the payload. Codes with no registered processor are
            // dropped.
            int protocol = reader.readUint8();

            IPayloadProcessor processor = processorArray.get(protocol);

            if (processor != null) {
                processor.doWork(reader);
            }

        } catch (EOFException e) {
            e.printStackTrace();
        }
    }


    public void sendProtocol(int type, IPayload payload) {
        worker.write(
                new ByteArrayWriter()
                        .writeUint8(type)
                        .writePayload(payload)
                        .toData()
        );
    }

    public void sendProtocol(int type) {
        worker.write(
                new ByteArrayWriter()
                        .writeUint8(type)
                        .toData()
        );
    }


    public void sendProtocol(int type, SetResultCallback writeCallback) {
        // The listener is attached before the write, so the result of this write is the event it
        // receives.
        subscribeWrite(writeCallback);
        worker.write(
                new ByteArrayWriter()
                        .writeUint8(type)
                        .toData()
        );
    }

    public void sendProtocol(int type, IPayload payload, SetResultCallback writeCallback) {
        subscribeWrite(writeCallback);
        worker.write(
                new ByteArrayWriter()
                        .writeUint8(type)
                        .writePayload(payload)
                        .toData()
        );
    }

    /**
     * Each call handles one write event. onNext reports type 2 as success and type 3 as failure
     * with an empty message. Any other type ends the subscription without calling the callback,
     * and stream errors are ignored.
     */
    public void subscribeWrite(SetResultCallback writeCallback) {
        worker.createWrite().subscribe(new Observer<BleEvent>() {

            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            @Override
            public void onNext(BleEvent event) {
                // 2: write successful, 3: write failed
                if (event.type == 2) {
                    writeCallback.onSuccess();

                } else if (event.type == 3) {
                    writeCallback.onFailed(event.status, "");
                }
                // Disposing after the first event keeps results of later writes from reaching this
                // callback.
                onComplete();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });
    }

    public void startNotify() {
        worker.startNotify();
    }

    public void startIndication() {
        worker.startIndication();
    }

    public void stopNotify() {
        worker.disableNotify();
    }

    protected void onInitWorker(AbsBleWorker worker) {
    }

    protected void onInitProcessor(SparseArray<IPayloadProcessor> array) {
    }

    protected void onBleReadDataFail(int status) {
    }
}
