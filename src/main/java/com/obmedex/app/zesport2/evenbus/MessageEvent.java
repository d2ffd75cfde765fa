/*
 * Carries an integer message id plus optional typed extras, all held in one Android Bundle and
 * read back by key with caller-supplied defaults. Instances are built around an id, for example by
 * EventBusManager.postMsgEvent(int), and any extras travel alongside it.
 */
package com.obmedex.app.zesport2.evenbus;

import android.os.Bundle;

import java.io.Serializable;

@Deprecated
public class MessageEvent {
    /**
     * The id lives in this Bundle under the key EVENT_MSG_ID, so an extra put with that same key
     * replaces it.
     */
    private Bundle m_data = new Bundle();
    public static final int MSG_ID_GOAL = 1046;
    public static final int MSG_ID_DIALOG_FINISH = 1119;
    public static final int MSG_ID_STEP_TARGET = 200;
    public static final int MSG_ID_DISTANCE_TARGET = 201;
    public static final int MSG_ID_CALORIES_TARGET = 202;
    public static final int MSG_ID_SLEEP_TARGET = 203;
    public static final int MSG_ID_ACTIVITY_TARGET = 204;


    public MessageEvent(int messageId) {
        m_data.putInt("EVENT_MSG_ID", messageId);

    }

    public int getMessageId() {
        return m_data.getInt("EVENT_MSG_ID");
    }

    public void putString(String key, String value) {
        m_data.putString(key, value);
    }

    public String getString(String key, String defaultValue) {
        return m_data.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        m_data.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return m_data.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        m_data.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return m_data.getBoolean(key, defaultValue);
    }

    public void putSerializable(String key, Serializable value) {
        m_data.putSerializable(key, value);
    }

    /**
     * Returns null when nothing was stored under the key.
     */
    public Serializable getSerializable(String key) {
        return m_data.getSerializable(key);
    }


}
