/*
 * Holds daily goals for steps, calories, distance, duration and sleep. read and write use the same
 * field order and widths: 32-bit for steps and distance, 16-bit for the other three. A payload
 * written and read back yields the same values within those ranges. toString labels each goal with
 * its unit.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class TargetPayload implements IPayload<TargetPayload> {
	public int stepTarget;
	public int calTarget;
	public int distanceTarget;
	public int durationTarget;
	public int sleepTarget;

	public TargetPayload() {
	}

	public TargetPayload(int stepTarget, int calTarget, int distanceTarget, int durationTarget, int sleepTarget) {
		this.stepTarget = stepTarget;
		this.calTarget = calTarget;
		this.distanceTarget = distanceTarget;
		this.durationTarget = durationTarget;
		this.sleepTarget = sleepTarget;
	}

	@Override
	public TargetPayload read(ByteArrayReader reader) throws EOFException {
		//步数目标
		stepTarget = reader.readUint32();
		//卡路里目标
		calTarget = reader.readUint16();
		//距离目标
		distanceTarget = reader.readUint32();
		//时间目标
		durationTarget = reader.readUint16();
		//睡眠目标
		sleepTarget = reader.readUint16();

		return this;
	}

	@Override
	public void write(ByteArrayWriter writer) {
		//步数目标
		writer.writeUint32(stepTarget)
		//卡路里目标
				.writeUint16(calTarget)
		//距离目标
				.writeUint32(distanceTarget)
		//时间目标
				.writeUint16(durationTarget)
		//睡眠目标
				.writeUint16(sleepTarget);
	}

	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("步数目标:"+stepTarget+"步").append(System.lineSeparator())
				.append("卡路里目标:"+calTarget+"千卡").append(System.lineSeparator())
				.append("距离目标:"+distanceTarget+"米").append(System.lineSeparator())
				.append("时间目标:"+durationTarget+"分钟").append(System.lineSeparator())
				.append("睡眠目标:"+sleepTarget+"分钟");
		return sb.toString();
	}
}
