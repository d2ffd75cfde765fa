/*
 * Plain holder for a banner's name, url, link and active flag; active is a Boolean, so it can be
 * null as well as true or false.
 */
package com.obmedex.app.zesport2.client.json;

public class BannerData {
    public String name;
    public String url;
    public String link;
    public Boolean active;
}
