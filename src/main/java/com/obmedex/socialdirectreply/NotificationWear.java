package com.obmedex.socialdirectreply;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import java.util.ArrayList;
import java.util.List;

/**
 * What DirectReplyManager keeps of one captured notification to answer it later: its reply
 * actions with their remote inputs, wearable pages, extras, tag and content intent.
 */
public class NotificationWear {
    public String packageName;
    public List<RemoteInput> remoteInputs = new ArrayList<>();
    public List<NotificationCompat.Action> actions = new ArrayList<>();
    public List<Notification> pages = new ArrayList<>();
    public Bundle bundle;
    public String tag;
    public PendingIntent pendingIntent;
}
