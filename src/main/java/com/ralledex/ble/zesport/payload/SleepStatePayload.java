/*
 * Decodes a sleep state event: one status byte mapped through SleepStatusAction.fromValue, then a
 * Unix-second timestamp. toString maps each of the five actions to a text label and formats the
 * time with a fixed pattern.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SleepStatePayload implements IPayload<SleepStatePayload> {

	public SleepStatusAction action;
	public Date date;

	@Override
	public SleepStatePayload read(ByteArrayReader reader) throws EOFException {
		action = SleepStatusAction.fromValue(reader.readUint8());
		int timeStamp = reader.readUint32();
		// Widened to long before multiplying by 1000 so large second counts do not overflow int
		// arithmetic.
		date = new Date(((long) timeStamp) * 1000);
		return this;
	}

	@Override
	public void write(ByteArrayWriter writer) {

	}

	@Override
	public String toString() {
		// A new formatter per call uses the JVM default time zone; date must be non-null here, and
		// a null action leaves the label empty.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String actStr="";
		if(action==SleepStatusAction.WAKEUP){
			actStr="惊醒";
		}else if(action==SleepStatusAction.LIGHTSLEEP){
			actStr="浅睡";
		}else if(action==SleepStatusAction.DEEPSLEEP){
			actStr="深睡";
		}else if(action==SleepStatusAction.START){
			actStr="开始";
		}else if(action==SleepStatusAction.OVER){
			actStr="结束";
		}
		StringBuilder sb=new StringBuilder();
		sb.append("状态:"+actStr).append(System.lineSeparator())
				.append("时间:"+format.format(date));
		return sb.toString();
	}
}
