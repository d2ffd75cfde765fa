/*
 * Turns phone-state broadcasts into a local broadcast that carries the call state, the number, a
 * contact name and a running missed-call count. onReceive reads the current state from
 * TelephonyManager and updates the static missCount using the static lastState from the previous
 * broadcast. onNotify then sends the result on NOTIFY_ACTION under the NOTIFY_KEY_* extras. Both
 * fields are static, so they persist across receiver instances for the life of the process.
 */
package com.ralledex.wearable.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

/**
 *@function  电话广播接收器
 **/
public class CallReminderReceiver extends BroadcastReceiver {
    //未接来电数量，当来电接听后，清零
    private static int missCount = 0;
    public final static String NOTIFY_ACTION = "com.ralledex.wearable.phonecall";
    public final static String NOTIFY_KEY_STATE = "state";
    public final static String NOTIFY_KEY_NUMBER = "number";
    public final static String NOTIFY_KEY_NAME = "name";
    public final static String NOTIFY_KEY_MISS_COUNT = "missCount";
    // 记录上次的广播状态
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;

    /** 根据电话状态统计未接来电数量，并发送本地广播
     *
     * @param context 上下文
     * @param intent 传递过来的广播intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing-call broadcasts are dropped before any state is read, so they never change
        // missCount or lastState.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            return;
        }
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // Broadcasts without an incoming number are ignored, which also keeps a null number away
        // from numberToName.
        if (number == null) {
            return;
        }
        int state = tm.getCallState();
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // 来电状态，不做其他事情
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // A return to IDLE counts as a miss unless the previous broadcast was OFFHOOK. For
                // example, RINGING then IDLE raises missCount from 2 to 3, while OFFHOOK then IDLE
                // leaves it unchanged.
                if (lastState != TelephonyManager.CALL_STATE_OFFHOOK) {
                    missCount++;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 接听
                missCount = 0;
                break;
            default:
                // Unknown states return here, so lastState keeps its last known value and nothing
                // is sent.
                return;
        }
        lastState = state;
        onNotify(context, state, number, missCount);
    }

    /** 利用本地广播发送最终通知
     *
     * state 电话动作                missCount
     * CALL_STATE_RINGING        不变
     * CALL_STATE_IDLE    上次不是接听状态时加一
     * CALL_STATE_OFFHOOK    清零
     * @param context 广播发送
     * @param state 电话状态
     * @param number 电话号码
     * @param missCount 未接来电数量
     */
    private void onNotify(Context context, int state, String number,
                          int missCount) {
        Intent intent = new Intent(NOTIFY_ACTION);
        intent.putExtra(NOTIFY_KEY_STATE, state);
        intent.putExtra(NOTIFY_KEY_NUMBER, number);
        intent.putExtra(NOTIFY_KEY_NAME, NotificationUtils.numberToName(context, number));
        intent.putExtra(NOTIFY_KEY_MISS_COUNT, missCount);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
