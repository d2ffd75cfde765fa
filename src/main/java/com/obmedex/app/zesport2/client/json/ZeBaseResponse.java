/*
 * Base response model holding a code and a message string, with JSON helpers that serialize
 * through LoganSquare and parse with null returned on failure.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ZeBaseResponse {

    @JsonField
    public String code;

    @JsonField
    public String message;

    /**
     * Returns null instead of a string when serialization throws, so logging this object can print
     * null. A garbage collection is requested either way.
     */
    @Override
    public String toString() {
        try {
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }

    /**
     * Returns null for malformed or non-object JSON.
     */
    public static ZeBaseResponse parse(String json){
        try {
            return LoganSquare.parse(json, ZeBaseResponse.class);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }
}
