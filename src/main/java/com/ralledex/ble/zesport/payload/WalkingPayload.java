/*
 * Decodes one walking record from the byte stream into the inherited start and end dates plus
 * step, distance, calorie, cadence and heart-rate counters, and renders them as labelled lines for
 * display.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.utils.DateUtils;

import java.io.EOFException;
import java.util.Date;

public class WalkingPayload extends BaseSportPayload implements IPayload<WalkingPayload>
{
	public int steps, mileage, calorie, cadence;
	public int verageRate, maxRate;


	@Override
	public WalkingPayload read(ByteArrayReader reader) throws EOFException {
		// Times arrive as 32-bit seconds and are scaled to milliseconds for Date, so a raw 60
		// becomes 60000 ms, one minute after the epoch.
		int buffer = reader.readUint32();
		this.startDate = new Date(buffer * 1000L);
		buffer = reader.readUint32();
		this.endDate = new Date(buffer * 1000L);



		// The field order fixes the layout: two 32-bit counters, then two 16-bit values, then two
		// single-byte heart rates.
		this.steps = reader.readUint32();
		this.mileage = reader.readUint32();
		this.calorie = reader.readUint16();
		this.cadence = reader.readUint16();
		this.verageRate = reader.readUint8();
		this.maxRate = reader.readUint8();
		return this;
	}

	@Override
	public void write(ByteArrayWriter writer) {

	}


	@Override
	public String toString() {
		return "0x00:" + System.lineSeparator() +
				"开始时间:" + DateUtils.getUtcString(this.startDate)+System.lineSeparator() +
				"结束时间:" + DateUtils.getUtcString(this.endDate)+System.lineSeparator() +
				"步数:" + this.steps +"步"+System.lineSeparator() +
				"里程:" + this.mileage +System.lineSeparator() +
				"卡路里:" + this.calorie +System.lineSeparator() +
				"步频:" + this.cadence +System.lineSeparator() +
				"平均心率:" + this.verageRate +System.lineSeparator() +
				"最大心率:" + this.maxRate +System.lineSeparator();
	}
}
