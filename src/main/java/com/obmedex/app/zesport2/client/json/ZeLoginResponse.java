/*
 * Adds a token string to the code and message of ZeBaseResponse.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ZeLoginResponse extends ZeBaseResponse {

    @JsonField
    public String token;

    /**
     * Returns null when parsing throws or the JSON is not an object.
     */
    public static ZeLoginResponse parse(String json){
        try {
            return LoganSquare.parse(json, ZeLoginResponse.class);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }
}
