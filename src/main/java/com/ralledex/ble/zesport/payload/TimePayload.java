/*
 * Encodes the time for the device: the date as Unix seconds in an unsigned 32-bit field, the
 * zone's raw offset in seconds as a signed 32-bit field, then a zero byte. read returns null, so
 * this type is only written.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.util.Date;
import java.util.TimeZone;

public class TimePayload implements IPayload<TimePayload> {

	public Date date;
	public TimeZone timeZone;

	public TimePayload() {
	}

	public TimePayload(Date date, TimeZone timeZone) {
		this.date = date;
		this.timeZone = timeZone;
	}

	@Override
	public void write(ByteArrayWriter writer) {
		// getRawOffset excludes daylight saving; a zone at UTC-5 gives -18000.
		int gmtoffset = timeZone.getRawOffset() / 1000;
		// Dividing milliseconds by 1000 before the cast drops the fractional second.
		int date_time=(int) (date.getTime()/1000);
		writer.writeUint32(date_time)
				.writeSint32(gmtoffset)
				.writeUint8(0);
	}

	@Override
	public TimePayload read(ByteArrayReader reader) throws EOFException {
		return null;
	}

}
