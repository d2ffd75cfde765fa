/*
 * String constants whose values repeat their own names, naming a type, two data slots, a mode, a
 * distance and an email.
 */
package com.obmedex.app.zesport2.Utility;

public class EventKey {
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_DATA = "KEY_DATA";
    public static final String KEY_DATA2 = "KEY_DATA2";
    public static final String KEY_MODE = "KEY_MODE";
    public static final String KEY_DISTANCE = "KEY_DISTANCE";
    public static final String KEY_EMAIL = "KEY_EMAIL";
}
