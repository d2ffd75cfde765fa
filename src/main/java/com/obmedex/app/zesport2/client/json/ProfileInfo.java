/*
 * Holds a user's profile: account names and email, personal details, location, and height and
 * weight with their units. It is Java-serializable and converts to and from JSON through
 * LoganSquare. Its static parse and its toString return null when conversion fails.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class ProfileInfo extends ZeBaseResponse implements Serializable{

	@JsonField
	public String nickname;
	
	@JsonField
	public String email;
	
	@JsonField
	public String password;
	
	/**
	 * A primitive, so a profile parsed without this key has false.
	 */
	@JsonField
	public boolean isWithEmail;
	
	@JsonField
	public String firstName;
	
	@JsonField
	public String lastName;
	
	@JsonField
	public String dateOfBirth;
	
	@JsonField
	public String gender;
	
	@JsonField
	public String country;
	
	@JsonField
	public String state;
	
	@JsonField
	public String city;
	
	@JsonField
	public String aboutMe;
	
	/**
	 * A primitive float that defaults to 0 when the JSON omits it. The unit is held apart in
	 * heightUnit.
	 */
	@JsonField
	public float height;
	
	@JsonField
	public String heightUnit;
	@JsonField
	public float weight;
	
	@JsonField
	public String weightUnit;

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

	public static ProfileInfo parse(String jsonData) {
		try {
			// Returns null for malformed JSON and for input whose top level is not an object.
			return LoganSquare.parse(jsonData, ProfileInfo.class);
		} catch (Exception e) {
			return null;
		} finally {
			System.gc();
		}
	}

}
