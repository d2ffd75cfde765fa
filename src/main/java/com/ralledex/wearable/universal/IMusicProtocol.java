/*
 * Tells the device which track is playing and whether it is playing, and receives MusicControl
 * commands such as play, skip or volume changes through a listener.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IMusicProtocol extends IWearableProtocol{
    enum MusicControl{
        PLAY,
        PAUSE,
        PLAY_PAUSE,
        NEXT,
        PREVIOUS,
        STATUS,
        VOLUME_UP,
        VOLUME_DOWN
    }
    void setCurrentMusic(String musicName, boolean isPlaying, SetResultCallback result);
    void setMusicControlListener(NotifyCallback<MusicControl> musicControlListener);
}
