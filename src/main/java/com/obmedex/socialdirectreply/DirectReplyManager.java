/*
 * Keeps recent notifications in a stack so that a text reply can later be sent through the
 * direct-reply action of the newest one. addToNotificationList pulls out the wearable actions that
 * carry RemoteInputs, along with pages, extras, tag and content intent, and pushes them.
 * replyToNotification pops the newest entry, writes the message under every RemoteInput result key
 * and fires the PendingIntent of the first such action.
 */
package com.obmedex.socialdirectreply;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class DirectReplyManager {

    private volatile static DirectReplyManager directReplyManager;
    /**
     * Last in, first out. If notifications A then B are added, the first reply goes to B, the
     * second to A, and a third returns false.
     */
    private Stack<NotificationWear> notificationWearStack;

    private DirectReplyManager() {
        notificationWearStack = new Stack<>();
    }

    public static DirectReplyManager getInstance() {
        if (directReplyManager == null) {
            synchronized (DirectReplyManager.class) {
                if (directReplyManager == null) {
                    directReplyManager = new DirectReplyManager();
                }
            }
        }
        return directReplyManager;
    }

    public void addToNotificationList(StatusBarNotification sbn) {
        NotificationWear nw = new NotificationWear();
        nw.packageName = sbn.getPackageName();

        // Collect the actions that accept remote input (direct reply)
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(sbn.getNotification());

        for (NotificationCompat.Action action : wearableExtender.getActions()) {
            if (action != null && action.getRemoteInputs() != null) {
                // RemoteInputs from every qualifying action are merged into one list, but
                // replyToNotification fires only actions.get(0). A notification with two reply
                // actions therefore gets both sets of result keys sent to the first action.
                nw.remoteInputs.addAll(Arrays.asList(action.getRemoteInputs()));
                nw.actions.add(action);
            }
        }

        // For handling when within a specific notification page
        List<Notification> pages = wearableExtender.getPages();
        nw.pages.addAll(pages);

        // Bundle extras help store data between intent handling
        nw.bundle = sbn.getNotification().extras;
        nw.tag = sbn.getTag();

        // Store the very last notification for sending a message later
        nw.pendingIntent = sbn.getNotification().contentIntent;
        // Entries are pushed even when no action carried RemoteInputs. Such an entry makes the
        // reply that pops it return false.
        notificationWearStack.push(nw);
    }

    public boolean replyToNotification(String message, Context context) {
        if (notificationWearStack.isEmpty()) {
            return false;
        }
        // The entry is removed before any check, so if this reply fails it is not retried; the
        // next call targets the next older notification.
        NotificationWear nw = notificationWearStack.pop();

        RemoteInput[] remoteInputs = new RemoteInput[nw.remoteInputs.size()];
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extras bundle stored at add time is filled with the message under each result key,
        // and addResultsToIntent then attaches those results to the fill-in intent.
        Bundle localBundle = nw.bundle;
        int index = 0;
        for (RemoteInput ri : nw.remoteInputs) {
            remoteInputs[index] = ri;
            localBundle.putCharSequence(remoteInputs[index].getResultKey(), message);
            index++;
        }
        RemoteInput.addResultsToIntent(remoteInputs, localIntent, localBundle);
        try {
            // true only means send() did not throw CanceledException; it says nothing about
            // whether the app accepted the reply.
            if (nw.actions.size() > 0) {
                nw.actions.get(0).actionIntent.send(context, 0, localIntent);
                Log.d("DirectReplyManager", "sending from actions");
            } else {
                Log.d("DirectReplyManager", "no actions");
                return false;
            }

        } catch (PendingIntent.CanceledException e) {
            Log.e("DirectReplyManager", "replyToLastNotification error: " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }
}
