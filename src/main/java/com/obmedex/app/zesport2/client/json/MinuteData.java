/*
 * Holds one day's per-minute values as a list of Minute objects. Its static parse and its toString
 * delegate to LoganSquare and return null when parsing or writing fails.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

@JsonObject
public class MinuteData extends ZeBaseResponse implements Serializable{

	@JsonField
	public String day;

	@JsonField
	public List<Minute> minute;
	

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

	public static MinuteData parse(String jsonData) {
		try {
			// Nested Minute objects are built by the element mapper, and a non-object element
			// becomes a null list entry.
			return LoganSquare.parse(jsonData, MinuteData.class);
		} catch (Exception e) {
			return null;
		} finally {
			System.gc();
		}
	}

}
