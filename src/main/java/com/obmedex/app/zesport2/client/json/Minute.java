/*
 * Pairs a minute number with an int value. Instances convert to and from JSON through LoganSquare,
 * and the static parse returns null on malformed input.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class Minute extends ZeBaseResponse implements Serializable{

	@JsonField
	public int minute;
	
	@JsonField
	public int value;

	/**
	 * The mapper creates each instance through this no-argument constructor before it fills the
	 * fields.
	 */
	public Minute() { }

	@Override
	public String toString() {
		try {
			return LoganSquare.serialize(this);
		} catch (Exception e) {
			return null;
		} finally {
			System.gc();
		}
	}

	public static Minute parse(String jsonData) {
		try {
			return LoganSquare.parse(jsonData, Minute.class);
		} catch (Exception e) {
			return null;
		} finally {
			System.gc();
		}
	}

}
