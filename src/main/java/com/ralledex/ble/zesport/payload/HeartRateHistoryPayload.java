/*
 * Decodes a batch of heart-rate samples: a one-byte count followed by that many records, each
 * holding a type, a rate and a timestamp in seconds, built into HeartPoint objects.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateHistoryPayload implements IPayload<HeartRateHistoryPayload> {

    public List<HeartPoint> points;

    @Override
    public HeartRateHistoryPayload read(ByteArrayReader reader) throws EOFException {
        // A fresh list on each call, so repeated reads replace the previous samples rather than
        // appending to them.
        points = new ArrayList<>();
        // The count is a single unsigned byte, so one batch holds at most 255 points; a count of 0
        // leaves an empty list.
        int num = reader.readUint8();
        for (int i = 0; i < num; i++) {
            int type = reader.readUint8();
            int rate = reader.readUint8();
            int ts = reader.readUint32();
            // Seconds are turned into milliseconds with long arithmetic to avoid int overflow.
            Date date = new Date(ts * 1000L);
            HeartPoint point = new HeartPoint(type, rate, date);
            points.add(point);
        }
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    /**
     * A non-static inner class with a private constructor, so only the enclosing read creates
     * points, and each one is tied to its payload instance.
     */
    public class HeartPoint {
        public int type;
        public int rate;
        public Date date;

        private HeartPoint(int type, int rate, Date date) {
            this.type = type;
            this.rate = rate;
            this.date = date;
        }

    }
}
