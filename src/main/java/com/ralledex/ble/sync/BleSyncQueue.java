/*
 * Runs queued BLE actions one at a time, taking from the high queue first, then normal, then low.
 * An action whose exec succeeds keeps the queue busy until doNextAction is called or a 10-second
 * timeout fires on a main-thread Handler, which reports failure and moves on. An action whose exec
 * fails is skipped at once. All state is guarded by the instance monitor, which the timeout
 * runnable also takes, and nothing runs until enable is called.
 */
package com.ralledex.ble.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ralledex.ble.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 同步的消息队列，用于消息发送
 */
public class BleSyncQueue {
    private static final String TAG = "BleSyncQueue";

    /**
     * 消息队列的优先级
     */
    public enum QueuePriority {
        High, Normal, Low
    }

    Queue<BleSyncAction> highQueue = new ArrayDeque<>();
    Queue<BleSyncAction> normalQueue = new ArrayDeque<>();
    Queue<BleSyncAction> lowQueue = new ArrayDeque<>();

    /**
     * True from a successful exec until setWorkFinish, which stops notifyToWork from starting a
     * second action.
     */
    boolean isWorking = false;
    /**
     * Only gates the start of work; enable does not drain the queues, so actions appended earlier
     * wait for the next appendAction or doNextAction.
     */
    boolean isEnabled = false;
    BleSyncAction curAction;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whatever thread armed it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uptime at which the current timeout is due, or Long.MAX_VALUE when none is armed.
     */
    private long timeoutAt = Long.MAX_VALUE;

    public BleSyncQueue() {

    }

    /**
     * 添加消息
     *
     * @param action 具体消息内容
     */
    public synchronized void appendAction(BleSyncAction action) {
        this.appendAction(action, QueuePriority.Normal);
    }

    /**
     * 添加消息
     *
     * @param action   具体消息内容
     * @param priority 优先级
     */
    public synchronized void appendAction(BleSyncAction action, QueuePriority priority) {
        // A null priority throws NullPointerException from the switch before anything is queued.
        switch (priority) {
            case High:
                highQueue.offer(action);
                break;
            case Normal:
                normalQueue.offer(action);
                break;
            case Low:
                lowQueue.offer(action);
                break;
        }
        LogUtils.d(TAG, "高优先级队列个数:" + highQueue.size());
        LogUtils.d("中优先级队列个数:" + normalQueue.size());
        LogUtils.d(TAG, "低先级队列个数:" + lowQueue.size());
        notifyToWork();
    }

    /**
     * 开始执行消息队列
     */
    private synchronized void notifyToWork() {
        if (!isEnabled) {
            LogUtils.d("未开启消息队列");
            return;
        }
        if (isWorking) {
            LogUtils.d("上一个消息执行结果未返回，无法执行");
            return;
        }
        // The loop repeats only after a failed exec resets isWorking, so failing actions are
        // skipped in order until one starts or every queue is empty.
        do {
            isWorking = true;
            LogUtils.d("执行：高优先级队列个数" + highQueue.size());
            LogUtils.d("执行：中优先级队列个数" + normalQueue.size());
            LogUtils.d("执行：低优先级队列个数" + lowQueue.size());
            BleSyncAction action = highQueue.poll();
            if (action == null) {
                action = normalQueue.poll();
            }
            if (action == null) {
                action = lowQueue.poll();
            }
            if (action == null) {
                // With all queues empty the queue goes idle, and the next appendAction restarts
                // it.
                setWorkFinish();
                return;
            }
            if (!action.exec()) {
                //当本次执行失败时，开始执行下一个操作
                LogUtils.d("执行消息失败，开始执行下一个操作");
                setWorkFinish();
            } else {
                // Success leaves isWorking true, which ends the loop.
                setupTimeout(action);
            }
        } while (!isWorking);
    }

    /**
     * 当前操作完成
     */
    private synchronized void setWorkFinish() {
        LogUtils.d("消息执行完成，设置超时，等待回调");
        // Cancelling the callback and resetting timeoutAt together means any timeout run already
        // dequeued returns without effect.
        handler.removeCallbacks(timeoutRunnable);
        timeoutAt = Long.MAX_VALUE;
        isWorking = false;
    }

    /**
     * 执行下一条指令
     */
    public synchronized void doNextAction() {
        LogUtils.d("执行下一个消息");
        setWorkFinish();
        // Releases the current action and immediately starts the next one, if the queue is
        // enabled.
        notifyToWork();
    }

    /**
     * 开启消息队列
     */
    public synchronized void enable() {
        isEnabled = true;
        LogUtils.d("开启消息队列");
    }

    /**
     * 关闭消息队列
     */
    public synchronized void disable() {
        // Does not cancel an action in flight or its timeout; it only stops new actions from
        // starting.
        isEnabled = false;
        LogUtils.d("关闭消息队列");
    }

    /**
     * 清空队列
     */
    public synchronized void clearQueue() {
        highQueue.clear();
        normalQueue.clear();
        lowQueue.clear();
        // Clearing isWorking lets the next appendAction start at once, even if an action is still
        // waiting for its result.
        isWorking = false;
        LogUtils.d("清除消息队列");
    }

    /**
     * 设置超时
     *
     * @param curAction 当前执行的消息
     */
    private void setupTimeout(BleSyncAction curAction) {
        handler.removeCallbacks(timeoutRunnable);
        this.curAction = curAction;
        // Example: arming at uptime 5000 ms sets a deadline of 15000. A doNextAction at 8000
        // resets timeoutAt to Long.MAX_VALUE, so a run arriving later returns.
        timeoutAt = SystemClock.uptimeMillis() + 10000L;
        handler.postDelayed(timeoutRunnable, 10000L);
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (BleSyncQueue.this) {
                // Runs before the deadline, or after setWorkFinish has reset it, are ignored.
                if (SystemClock.uptimeMillis() < timeoutAt) {
                    return;
                }
                Log.w(TAG, "Action timeout!!!");
                // Reports the timed-out action to its listener, then starts the next action.
                curAction.onFail();
                setWorkFinish();
                notifyToWork();
            }
        }
    };


}
