/*
 * Encodes a secondary city for the device: the zone's raw UTC offset in seconds as a signed 32-bit
 * value, then a one-byte length, then the city name. read returns null, so this type is only
 * written.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.util.TimeZone;

public class SecondCityPayload implements IPayload<SecondCityPayload> {

	public String city;
	public TimeZone timeZone;

	public SecondCityPayload() {
	}
	public SecondCityPayload(String city, TimeZone timeZone) {
		this.city = city;
		this.timeZone = timeZone;
	}

	@Override
	public void write(ByteArrayWriter writer) {
		// The length byte counts the UTF-16LE encoding, two bytes per character for common text,
		// so a three-character name gives 6.
		byte[] cityData=city.getBytes(Charset.forName("UTF-16LE"));
		// getRawOffset ignores daylight saving; a zone at UTC+8 gives 28800000 ms, written as
		// 28800.
		writer.writeSint32(timeZone.getRawOffset() / 1000)
				.writeUint8(cityData.length)
				.writeString(city);
	}

	@Override
	public SecondCityPayload read(ByteArrayReader reader) throws EOFException {
		return null;
	}

}
