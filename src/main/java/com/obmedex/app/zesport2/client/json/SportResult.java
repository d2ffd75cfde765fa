package com.obmedex.app.zesport2.client.json;

import java.util.List;

/**
 * Reply of the sports-by-day requests: {"sports":[…]}.
 */
public class SportResult {
    private List<Sport> sports;

    public List<Sport> getSports() {
        return sports;
    }
}
