/*
 * Models a login response carrying a token and an isNew flag on top of the code and message from
 * ZeBaseResponse.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ThirdLoginResponse extends ZeBaseResponse {
    @JsonField
    public String token;

    @JsonField
    public boolean isNew;

    /**
     * Returns null on any parse exception or a non-object top-level value, and requests a garbage
     * collection either way.
     */
    public static ThirdLoginResponse parse(String json){
        try {
            return LoganSquare.parse(json, ThirdLoginResponse.class);
        } catch (Exception e) {
            return null;
        }finally {
            System.gc();
        }
    }
}
