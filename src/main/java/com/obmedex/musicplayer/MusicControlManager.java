/*
 * Controls music playback from one shared instance. init() fetches the AudioManager and registers
 * a broadcast receiver for the actions listed in the music_notification_list string-array
 * resource. The receiver stores the latest track name and passes it to a single listener. The
 * play, pause, next, previous and volume methods all act through the AudioManager. init() must run
 * before any control method, because audioManager is null until then and those calls would throw
 * NullPointerException.
 */
package com.obmedex.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

public class MusicControlManager {


    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private volatile static MusicControlManager musicControlManager;
    private AudioManager audioManager;

    private MusicListener listener;
    private String musicName;
    private Context registeredContext;

    private MusicControlManager() {

    }

    public static MusicControlManager getInstance() {
        if (musicControlManager == null) {
            synchronized (MusicControlManager.class) {
                if (musicControlManager == null) {
                    musicControlManager = new MusicControlManager();
                }
            }
        }
        return musicControlManager;
    }

    public void init(Context context) {
        // Switching to the application context ties the receiver registration and the AudioManager
        // to the application, not to whatever component called init.
        context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        String[] notificationList = context.getResources().getStringArray(R.array.music_notification_list);
        for (String actionStr : notificationList) {
            intentFilter.addAction(actionStr);
        }
        // Unregistering the earlier registration first means repeated init calls leave exactly one
        // active registration of mreceiver.
        if (registeredContext != null) {
            registeredContext.unregisterReceiver(mreceiver);
        }
        registeredContext = context;
        context.registerReceiver(mreceiver, intentFilter);
    }

    private BroadcastReceiver mreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


                // Overwritten on every broadcast. If the intent has no track extra, musicName
                // becomes null: the listener is then skipped and getCurrentTrack returns an empty
                // string until a later broadcast carries a name.
                musicName = intent.getStringExtra("track");

                if(listener != null && musicName != null ) {
                    listener.musicNameCallback(musicName);
                }

        }
    };


    public void onPlay() {
        // A DOWN event followed by an UP event makes one complete key press. The other media-key
        // methods below follow the same pattern.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        audioManager.dispatchMediaKeyEvent(event);
        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        audioManager.dispatchMediaKeyEvent(event);
    }

    public void onPause() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        audioManager.dispatchMediaKeyEvent(event);
        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        audioManager.dispatchMediaKeyEvent(event);
    }

    public void onPlayPause() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        audioManager.dispatchMediaKeyEvent(event);
        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        audioManager.dispatchMediaKeyEvent(event);
    }

    public void onNext() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        audioManager.dispatchMediaKeyEvent(event);
        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        audioManager.dispatchMediaKeyEvent(event);
    }

    public void onPrevious() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        audioManager.dispatchMediaKeyEvent(event);

        event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        audioManager.dispatchMediaKeyEvent(event);
    }

    public void onVolumeUp() {
        // Moves the music stream one step up. Flags 0 means no volume UI is shown and no sound is
        // played.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
    }

    public void onVolumeDown() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and passing null stops the
     * callbacks.
     */
    public void setMusicListener(MusicListener listener) {
        this.listener = listener;
    }

    public String getCurrentTrack( ) {
        // Never returns null; an empty string stands for no known track.
        if(musicName != null ) {
            return musicName;
        }

        return "";
    }



    public interface MusicListener {

        void musicNameCallback(String musicName);
    }


}
