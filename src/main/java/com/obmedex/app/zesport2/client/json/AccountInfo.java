/*
 * LoganSquare model holding exp, name, role, sub and a nested AccountContext; the static parse
 * converts a JSON string through the mapper for this class.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class AccountInfo {
    
    @JsonField
    public AccountContext context;
    
    @JsonField
    public long exp;
    
    @JsonField
    public String name;
    
    @JsonField
    public String role;
    
    @JsonField
    public String sub;
    
    /**
     * Returns null instead of throwing when parsing fails for any reason, and also null when the
     * JSON is not an object; System.gc is requested after every call, whether or not it succeeds.
     */
    public static AccountInfo parse(String json)
    {
        AccountInfo ret = null;
        try {
            ret = LoganSquare.parse(json, AccountInfo.class);
        } catch (Exception e) {
        }finally {
            System.gc();
        }
        return ret;
    }

    @JsonObject
    public static class AccountContext {
        @JsonField
        public String app_id;
        
        @JsonField
        public String email;
        
        @JsonField
        public boolean email_validated;
        
        @JsonField
        public String first_name;
        
        @JsonField
        public String last_name;
        
        @JsonField
        public long registration_date;
        
        @JsonField
        public String locale;
        
        @JsonField
        public String tz;
        
        @JsonField
        public boolean active;
    }
}
