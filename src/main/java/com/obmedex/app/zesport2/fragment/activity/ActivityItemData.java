/*
 * Base for activity list rows; subclasses return one of the ITEM_TYPE constants from getType so
 * rows can be told apart.
 */
package com.obmedex.app.zesport2.fragment.activity;

public abstract class ActivityItemData {
    public static final int ITEM_TYPE_SPORT = 2;
    public static final int ITEM_TYPE_OPENSWIM = 3;
    public static final int ITEM_TYPE_SWIMPOOL = 4;

    public abstract int getType();
}
