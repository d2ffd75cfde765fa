/*
 * Holds a ring setting of three integer ids as a LoganSquare model that can also go through Java
 * serialization.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class SoundRingInfo implements Serializable{
    @JsonField
    public int ringId;

    @JsonField
    public int ringType;

    @JsonField
    public int vibrationId;

    /**
     * Returns null for malformed or non-object JSON and requests a garbage collection either way.
     */
    public static SoundRingInfo parse(String json){
        try {
            return LoganSquare.parse(json, SoundRingInfo.class);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }
}
