/*
 * Process-wide singleton on a notify characteristic that receives data the watch sends on its own.
 * The ProtocolProperty base calls onInitWorker and onInitProcessor to set up the channel.
 * onInitProcessor registers seven processors under keys 0x00 to 0x06, and each one parses its own
 * payload type from the reader. Every parsed payload is posted to the main looper and handed to
 * each registered WatchListener. The listener list is shared between add/remove callers and that
 * main-thread loop.
 */
package com.ralledex.ble.zesport;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.ChallengeResultPayload;
import com.ralledex.ble.zesport.payload.FindPhonePayload;
import com.ralledex.ble.zesport.payload.HeartRateHistoryPayload;
import com.ralledex.ble.zesport.payload.IPayloadProcessor;
import com.ralledex.ble.zesport.payload.MessageReplyPayload;
import com.ralledex.ble.zesport.payload.SleepStatePayload;
import com.ralledex.ble.zesport.payload.StepHistoryPayload;
import com.ralledex.ble.zesport.payload.SyncSportPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * 手表数据主动响应通道（主要处理如：征服之路，查找手机等响应）
 */
public class WatchIndicationProperty extends ProtocolProperty {

    private static final String TAG = WatchIndicationProperty.class.getSimpleName();
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static WatchIndicationProperty property;
    private List<WatchListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread the BLE
     * data arrives on.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper());

    private WatchIndicationProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB03-0000-1000-8000-00805F9B34FB");
    }

    public static WatchIndicationProperty getInstance() {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (WatchIndicationProperty.class) {
            if (property == null) {
                property = new WatchIndicationProperty();
            }
        }
        return property;
    }

    //添加监听器
    public void addListener(WatchListener listener) {
        // ArrayList accepts duplicates, so a listener added twice receives every response twice.
        listeners.add(listener);
    }

    //移除监听器
    public void removeListener(WatchListener listener) {
        // Removes only the first matching entry, so a listener added twice needs two removals.
        listeners.remove(listener);
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        // Only notifications are enabled, because this channel only receives data pushed by the
        // watch.
        worker.enableNotify();
    }

    @Override
    protected void onInitProcessor(SparseArray<IPayloadProcessor> processorSparseArray) {
        // The key selects the parser: for example, data routed under 0x05 is read as a
        // FindPhonePayload, and 0x06 as a SyncSportPayload.
        processorSparseArray.append(0x00, reader -> onWatchDataResponse(new StepHistoryPayload().read(reader)));
        processorSparseArray.append(0x01, reader -> onWatchDataResponse(new SleepStatePayload().read(reader)));
        processorSparseArray.append(0x02, reader -> onWatchDataResponse(new HeartRateHistoryPayload().read(reader)));
        processorSparseArray.append(0x03, reader -> onWatchDataResponse(new MessageReplyPayload().read(reader)));
        processorSparseArray.append(0x04, reader -> onWatchDataResponse(new ChallengeResultPayload().read(reader)));
        processorSparseArray.append(0x05, reader -> onWatchDataResponse(new FindPhonePayload().read(reader)));
        processorSparseArray.append(0x06, reader -> onWatchDataResponse(new SyncSportPayload().read(reader)));
    }

    //触发数据
    private <T> void onWatchDataResponse(IPayload<T> response) {
        // Delivery is deferred to the main thread, so the loop sees the listener list as it is
        // when the posted task runs. The same payload object goes to every listener.
        mhandler.post(() -> {
            for (WatchListener listener : listeners) {
                listener.onWatchDataResponse(response);
            }
        });
    }
}
