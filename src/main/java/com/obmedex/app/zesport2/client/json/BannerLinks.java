/*
 * Model holding a list of url strings, with a helper that parses it from JSON text.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class BannerLinks {
    
    @JsonField
    public List<String> urls;

    /**
     * Returns null if LoganSquare throws, or if the top-level value is not an object; garbage
     * collection is requested whether or not parsing succeeds.
     */
    public static BannerLinks parse(String response) {
        try {
            BannerLinks info = LoganSquare.parse(response, BannerLinks.class);
            return info;
        } catch (Exception e) {
        } finally {
            System.gc();
        }
        return null;
    }
}
