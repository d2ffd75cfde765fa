/*
 * Plain row data for one sport, held in public fields that callers set. getType returns
 * ITEM_TYPE_SPORT, and the swim subclasses override it.
 */
package com.obmedex.app.zesport2.fragment.activity;

import com.obmedex.app.zesport2.client.json.Sport;

public class SportItemData extends ActivityItemData {
    public String sportName;
    public Sport sport;
    public int id;
    public int imgType;
    public String startTime;
    public String distance;
    public String duration;
    public int calories;
    public int movements;
    public int laps;
    public int lap_distance;
    public double pace;
    public int mode;
    public int isOpenSwim;

    @Override
    public int getType() {
        return ITEM_TYPE_SPORT;
    }
}
