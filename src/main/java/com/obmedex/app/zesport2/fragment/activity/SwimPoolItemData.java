/*
 * SportItemData row that reports ITEM_TYPE_SWIMPOOL instead of the sport type.
 */
package com.obmedex.app.zesport2.fragment.activity;

public class SwimPoolItemData extends SportItemData {
    @Override
    public int getType() {
        return ITEM_TYPE_SWIMPOOL;
    }
}
