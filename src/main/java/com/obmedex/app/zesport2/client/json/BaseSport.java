/*
 * Bean that wraps a single SportNoId value behind a getter and setter, with no other state or
 * logic.
 */
package com.obmedex.app.zesport2.client.json;

public class BaseSport {
    
    private SportNoId sport;
    
	public SportNoId getSport() {
        return sport;
    }    
    public void setSport(SportNoId sport) {
        this.sport = sport;
    }
}
