/*
 * Decodes a one-byte media control command from the device into a MediaAction and renders it as a
 * readable label. write emits no bytes.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class MediaPayload implements IPayload<MediaPayload> {

    public MediaAction action;

    @Override
    public MediaPayload read(ByteArrayReader reader) throws EOFException {
        // The byte is read as unsigned, 0 to 255, and mapped through MediaAction.fromValue, which
        // decides what an unknown value becomes.
        action = MediaAction.fromValue(reader.readUint8());
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public String toString() {
        String method  = "";
        // Any action not matched below, null included, leaves the label empty after the prefix.
        if(action == MediaAction.PLAYNPAUSE){
            method = "暂停/播放";
        }else  if(action == MediaAction.LAST){
            method = "上一首";
        }else  if(action == MediaAction.NEXT){
            method = "下一首";
        }else  if(action == MediaAction.VOLUMEUP){
            method = "增加音量";
        }else  if(action == MediaAction.VOLUMEDOWN){
            method = "减少音量";
        }
        return "多媒体控制结果:"+method;

    }
}
