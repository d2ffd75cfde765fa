/*
 * Extends BaseSport with a ClientInfo reference held in a private field behind a plain getter and
 * setter.
 */
package com.obmedex.app.zesport2.client.json;

public class SportInfos extends BaseSport{
    private ClientInfo info;

    public SportInfos() {
    }
    public ClientInfo getInfo() {
        return info;
    }

    public void setInfo(ClientInfo info) {
        this.info = info;
    }
}
