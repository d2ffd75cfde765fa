/*
 * Holds sign-up data with a nested account detail object and converts itself to JSON via
 * LoganSquare.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SignUpInfo {
    @JsonField
    public Boolean active;
    @JsonField
    public String password;
    @JsonField
    public Account_detail account_detail;

    @Override
    public String toString() {
        // Returns null if serialization throws; System.gc() runs whether or not it succeeds.
        try {
            return LoganSquare.serialize(this);
        } catch (Exception e) {
            return null;
        }
        finally {
            System.gc();
        }
    }

    /**
     * Static, so the mapper can create it with new SignUpInfo.Account_detail() and no enclosing
     * instance; its six strings are written only when non-null.
     */
    @JsonObject
    public static class Account_detail {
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
    }
}
