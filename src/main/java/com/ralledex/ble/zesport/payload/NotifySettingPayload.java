/*
 * Encodes the app's notification settings list into the device's reminder-configuration frame.
 * write emits a 16-bit bitmask of enabled sources from getState, then nine zero bytes, then one
 * remind-mode byte per source from getMode. The mode bytes run from TARGET down to PHONE_CALL.
 * Both helpers scan list for the first entry matching a source, so list must be set before write,
 * and duplicate entries after the first are ignored. read returns null.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.wearable.universal.INotifySettingProtocol.NotifySetting;
import com.ralledex.wearable.universal.INotifySettingProtocol.NotifySource;

import java.io.EOFException;
import java.util.List;

public class NotifySettingPayload implements IPayload<NotifySettingPayload> {
    public List<NotifySetting> list;

    public NotifySettingPayload() {
    }

    public NotifySettingPayload(List<NotifySetting> list) {
        this.list = list;
    }

    @Override
    public void write(ByteArrayWriter writer) {
        // The frame is 18 bytes: two for the mask, nine fixed zeros and seven mode bytes. The mode
        // bytes run in the reverse of the bit order used in getState.
        writer.writeUint16(getState())
                .writeUint8(0)
                .writeUint8(0)
                .writeUint8(0)
                .writeUint8(0)
                .writeUint8(0)
                .writeUint8(0)
                .writeUint8(0)
                .writeUint8(0)
                .writeUint8(0)
                .writeUint8(getMode(NotifySource.TARGET))
                .writeUint8(getMode(NotifySource.ANTI_LOST))
                .writeUint8(getMode(NotifySource.CALENDAR))
                .writeUint8(getMode(NotifySource.SOCIAL))
                .writeUint8(getMode(NotifySource.SMS))
                .writeUint8(getMode(NotifySource.MISSING_CALL))
                .writeUint8(getMode(NotifySource.PHONE_CALL));
    }

    @Override
    public NotifySettingPayload read(ByteArrayReader reader) throws EOFException {
        return null;
    }

    /**
     * A source absent from list counts as disabled.
     */
    private boolean isEnable(NotifySource source) {
        NotifySetting item = null;
        for (NotifySetting setting : list) {
            if (setting.source == source) {
                item = setting;
                break;
            }
        }
        return item != null && item.isEnable;
    }

    private int getState() {
        int value = 0;
        // The bits match NotificationState. For example, enabling only PHONE_CALL and SMS gives
        // 0x01 | 0x04 = 0x05.
        value = value | (isEnable(NotifySource.PHONE_CALL) ? 0x01 : 0) |
                (isEnable(NotifySource.MISSING_CALL) ? 0x02 : 0) |
                (isEnable(NotifySource.SMS) ? 0x04 : 0) |
                (isEnable(NotifySource.SOCIAL) ? 0x08 : 0) |
                (isEnable(NotifySource.CALENDAR) ? 0x10 : 0) |
                (isEnable(NotifySource.ANTI_LOST) ? 0x20 : 0) |
                (isEnable(NotifySource.TARGET) ? 0x40 : 0);
        return value;
    }

    private int getMode(NotifySource source) {
        NotifySetting item = null;
        for (NotifySetting setting : list) {
            if (setting.source == source) {
                item = setting;
                break;
            }
        }
        // A source missing from list, or any mode the switch does not handle, falls back to RING.
        if (item == null) return ERemindMode.RING.getValue();
        switch (item.mode) {
            case RING:
                return ERemindMode.RING.getValue();
            case VIBRATION:
                return ERemindMode.VIBRATION.getValue();
            case RING_VIBRATION:
                return ERemindMode.RING_VIBRATION.getValue();
            // DOUBLE_RING and DOUBLE_VIBRATION are sent as the device's MUTE_RING and
            // MUTE_VIBRATION values.
            case DOUBLE_RING:
                return ERemindMode.MUTE_RING.getValue();
            case DOUBLE_VIBRATION:
                return ERemindMode.MUTE_VIBRATION.getValue();
        }
        return ERemindMode.RING.getValue();
    }
}
