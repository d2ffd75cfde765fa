/*
 * Decodes a challenge result from the device, reading identifier, kind, sport type, target and
 * time limit from 9 bytes, and formats them as labelled lines for display; write emits nothing.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class ChallengeResultPayload implements IPayload<ChallengeResultPayload> {

    public int id;
    public EChallengeType type;
    public int sportType;
    public int target;
    public int timelimit;

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {

    }

    @Override
    public ChallengeResultPayload read(ByteArrayReader byteArrayReader) throws EOFException {
        id = byteArrayReader.readUint8();
        // Unknown kind codes map to STEP through fromValue, so type is never null after a read.
        type = EChallengeType.fromValue(byteArrayReader.readUint8());
        sportType = byteArrayReader.readUint8();
        target = byteArrayReader.readUint16();
        // The time limit is the widest field at four bytes, the same width that ChallengePayload
        // writes for it.
        timelimit = byteArrayReader.readUint32();
        return this;
    }

    @Override
    public String toString() {
        String typeResult = "";
        // The label for the last line starts as the time label and is swapped only when the kind
        // is TIME.
        String timelimitFlag = "时间:";
        if (type == EChallengeType.STEP) {
            typeResult = "记步";
        } else if (type == EChallengeType.DISTANCE) {
            typeResult = "距离";
        } else if (type == EChallengeType.CALORIE) {
            typeResult = "卡路里";
        } else if (type == EChallengeType.TIME) {
            typeResult = "时间";
            timelimitFlag = "步数:";
        }

        return "id:" + id + System.lineSeparator()
                + "类型:" + typeResult + System.lineSeparator()
                + "运动类型:" + sportType + System.lineSeparator()
                + "目标:" + target + System.lineSeparator()
                + timelimitFlag + timelimit;
    }
}
