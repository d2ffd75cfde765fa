/*
 * Lists media-control commands with codes 1 to 5, converting them in both directions.
 */
package com.ralledex.ble.zesport.payload;

public enum MediaAction {
    PLAYNPAUSE(1),  // 暂停/播放
    LAST(2),        // 上一首
    NEXT(3),        // 下一首
    VOLUMEUP(4),    // 音量增加
    VOLUMEDOWN(5);  // 音量减少

    private int value;

    MediaAction(int id) {
        this.value = id;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Codes start at 1, so 0 and any other unmatched value fall back to PLAYNPAUSE.
     */
    public static MediaAction fromValue(int id) {
        for (MediaAction a : MediaAction.values()) {
            if (a.value == id)
                return a;
        }
        return MediaAction.PLAYNPAUSE;
    }

}
