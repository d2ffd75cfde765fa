/*
 * Holds one day's list of hourly integers. Its static parse and its toString both go through the
 * LoganSquare mapper and return null instead of throwing.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class HourlyData extends ZeBaseResponse{

	@JsonField
	public String day;

	@JsonField
	public List<Integer> hours;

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

	public static HourlyData parse(String jsonData) {
		try {
			return LoganSquare.parse(jsonData, HourlyData.class);
		} catch (Exception e) {
			// Malformed JSON gives null here, and so does a top-level value that is not an object.
			return null;
		} finally {
			System.gc();
		}
	}

}
