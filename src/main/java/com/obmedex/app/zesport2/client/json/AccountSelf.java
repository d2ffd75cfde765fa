/*
 * Model of an account with its creator and a nested AccountDetail; keys follow Gson's
 * SerializedName where given and the field names elsewhere.
 */
package com.obmedex.app.zesport2.client.json;

import com.google.gson.annotations.SerializedName;

public class AccountSelf {
    public boolean active ;

    @SerializedName("id")
    public String id ;

    public AccountDetail account_detail ;

    public String creator ;

    public static class AccountDetail {
        public String email ;
        public String role ;

        @SerializedName("last_name")
        public String lastName ;
        @SerializedName("first_name")
        public String firstName ;
        @SerializedName("account_id")
        public String accountId ;
        /**
         * A boxed Long, so it stays null when the key is absent instead of becoming 0.
         */
        @SerializedName("registration_date")
        public Long registrationDate ;
        public String locale ;
        public String tz ;
    }
}
