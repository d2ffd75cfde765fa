/*
 * Encodes a challenge definition for the device: identifier, start and end times, sport type,
 * challenge kind, target and time limit, written in a fixed order as 17 bytes.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;

public class ChallengePayload implements IPayload<ChallengePayload>  {

    public int id;
    public Date startTime;
    public Date endTime;
    public int sportType;
    /**
     * Sent as its getValue code in one byte, so DISTANCE is sent as 1.
     */
    public EChallengeType type;
    public int target;
    public int timeLimit;

    public ChallengePayload() {

    }

    public ChallengePayload(int id, Date startTime, Date endTime, int sportType, EChallengeType type,
            int target, int timeLimit) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sportType = sportType;
        this.type = type;
        this.target = target;
        this.timeLimit = timeLimit;
    }

    @Override
    public void write(ByteArrayWriter byteArrayWriter) {
        // Times are sent as whole seconds since the epoch, so 90,500 ms becomes 90; startTime,
        // endTime and type must be non-null.
        byteArrayWriter.writeUint8(id)
                .writeUint32((int) (startTime.getTime()/1000))
                .writeUint32((int) (endTime.getTime()/1000))
                .writeUint8(sportType)
                .writeUint8(type.getValue())
                .writeUint16(target)
                .writeUint32(timeLimit);
    }

    @Override
    public ChallengePayload read(ByteArrayReader byteArrayReader) throws EOFException {
        return null;
    }
}
