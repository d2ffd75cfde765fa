/*
 * LoganSquare model holding app name, app version, device model and OS version as strings that
 * stay null when absent from the JSON.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class AppInfo {
    
    @JsonField
    public String appName;
    
    @JsonField
    public String appVersion;
    
    @JsonField
    public String model;
    
    @JsonField
    public String osVersion;
}
