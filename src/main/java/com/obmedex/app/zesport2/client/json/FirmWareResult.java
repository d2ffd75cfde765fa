/*
 * Bean holding a global URL string and a list of FirmWare entries; the setter stores the given
 * list reference and the getter returns that same reference.
 */
package com.obmedex.app.zesport2.client.json;

import java.util.List;

public class FirmWareResult {
    private String globalUrl;
    private List<FirmWare> firmwares;

    public List<FirmWare> getFirmwares() {
        return firmwares;
    }

    public void setFirmwares(List<FirmWare> firmwares) {
        this.firmwares = firmwares;
    }

    public String getGlobalUrl() {
        return globalUrl;
    }

    public void setGlobalUrl(String globalUrl) {
        this.globalUrl = globalUrl;
    }
}
