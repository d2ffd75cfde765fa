package com.obmedex.app.zesport2.client.json;

/**
 * One entry of the firmware catalog; versionTxt is like "V010203".
 */
public class FirmWare {
    private String versionTxt;

    public String getVersionTxt() {
        return versionTxt;
    }
}
