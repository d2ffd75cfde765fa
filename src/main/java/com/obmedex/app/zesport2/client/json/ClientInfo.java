/*
 * Model grouping a DeviceInfo and an AppInfo, read and written as nested JSON objects under the
 * keys device and app.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ClientInfo {

    @JsonField
    public DeviceInfo device;

    @JsonField
    public AppInfo app;
}
