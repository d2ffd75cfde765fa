/*
 * Maps null to the empty string and returns any other string unchanged.
 */
package com.obmedex.app.zesport2.Utility;

public class Strings {
    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }
}
