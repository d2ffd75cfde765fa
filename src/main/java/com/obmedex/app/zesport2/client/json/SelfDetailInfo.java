/*
 * Extends ZeBaseResponse with six JSON string fields and converts itself to and from JSON via
 * LoganSquare.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class SelfDetailInfo extends ZeBaseResponse implements Serializable
{
    @JsonField
    public String email;
    @JsonField
    public String first_name;
    @JsonField
    public String last_name;
    @JsonField
    public String locale;
    @JsonField
    public String role;
    @JsonField
    public String tz;

    @Override
    public String toString() {
        try {
            // The output includes inherited fields because the mapper also calls the parent
            // mapper; any exception gives null, and System.gc() runs either way.
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        }
        finally {
            System.gc();
        }
    }

    public static SelfDetailInfo parse(String json) {
        try {
            // Returns null on malformed input, on any exception, or for a non-object top-level
            // value.
            return LoganSquare.parse(json, SelfDetailInfo.class);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            System.gc();
        }
    }
}
