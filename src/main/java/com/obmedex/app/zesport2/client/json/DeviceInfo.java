/*
 * Describes a device by id, SIM, model, firmware version and firmware name, all strings, read and
 * written under keys that match the field names.
 */
package com.obmedex.app.zesport2.client.json;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DeviceInfo {

    @JsonField
    public String id;

    @JsonField
    public String sim;

    @JsonField
    public String model;

    @JsonField
    public String firmwareVersion;

    @JsonField
    public String firmwareName;
}
