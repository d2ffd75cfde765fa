/*
 * Watches the SMS provider. On each change, a new background thread reads the newest unread inbox
 * message from the last 10 seconds and broadcasts its sender, body and contact name locally on
 * NOTIFY_ACTION. The sender and body of the last broadcast are kept per instance, so a later
 * change that finds the same message does not send it again.
 */
package com.ralledex.wearable.notification;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;

/**
 * @function 用内容观察者监听短信广播
 **/
public class SmsObServer extends ContentObserver {
    public final static String NOTIFY_ACTION = "com.ralledex.wearable.sms";
    public final static String NOTIFY_KEY_NUMBER = "number";
    public final static String NOTIFY_KEY_BODY = "body";
    public final static String NOTIFY_KEY_NAME = "name";

    private String lastBody = "";
    private String lastAddress = "";
    // 上下文
    private Context mcontext;

    /**
     * 构造方法
     *
     * @param context
     * @param handler
     */
    public SmsObServer(Context context, Handler handler) {
        super(handler);
        mcontext = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The provider query and the contact lookup run off the handler's thread, and synchronized
        // on setSmsCode stops overlapping threads from racing on lastBody and lastAddress.
        new Thread(this::setSmsCode).start();
    }

    /**
     * 查询最近10秒内的未读短信，并通过本地广播发送
     */
    private synchronized void setSmsCode() {
        Intent intent = new Intent(NOTIFY_ACTION);
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(mcontext);
        Cursor cursor = null;
        // The query selects type 1, unread rows dated after now minus 10000 ms, newest first. For
        // example, at 1,000,000 ms only rows after 990,000 qualify, and only the first row is
        // read.
        try {
            // 查询收件箱中最近10秒内的未读短信
            cursor = mcontext.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[] { "_id", Telephony.Sms.ADDRESS, Telephony.Sms.Inbox.READ,
                            Telephony.Sms.Inbox.BODY, Telephony.Sms.Inbox.DATE }, "type = 1 and read = 0 and date >" +
                    (System.currentTimeMillis() - 10 * 1000),null, "date desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String body = cursor.getString(cursor.getColumnIndex(Telephony.Sms.Inbox.BODY));
                String sender = cursor.getString(cursor.getColumnIndex(Telephony.Sms.ADDRESS));
                // 避免重复广播
                if (lastBody.equals(body) && lastAddress.equals(sender)) {
                    // Only the same body from the same sender is suppressed. A different text, or
                    // the same text from another number, is sent and becomes the new last pair.
                    return;
                }
                intent.putExtra(NOTIFY_KEY_NAME, NotificationUtils.numberToName(mcontext, sender));
                intent.putExtra(NOTIFY_KEY_NUMBER, sender);
                intent.putExtra(NOTIFY_KEY_BODY, body);
                lastBody = body;
                lastAddress = sender;
                instance.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
