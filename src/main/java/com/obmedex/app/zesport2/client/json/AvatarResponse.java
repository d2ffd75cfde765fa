/*
 * Response model that adds a path string to the fields inherited from ZeBaseResponse, with a
 * helper that builds one from JSON text.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class AvatarResponse extends ZeBaseResponse {

    @JsonField
    public String path;

    /**
     * Returns null if LoganSquare throws for any reason, or if the top-level value is not an
     * object; garbage collection is requested after every attempt.
     */
    public static AvatarResponse parse(String response) {
        try {
            AvatarResponse avRes = LoganSquare.parse(response, AvatarResponse.class);
            return avRes;
        } catch (Exception e) {
        } finally {
            System.gc();
        }
        return null;
    }
}
