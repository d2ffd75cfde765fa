/*
 * Serializable reminder record whose defaults are type 0, empty time and day strings, and open.
 */
package com.obmedex.app.zesport2.Utility;

import java.io.Serializable;

public class ReminderInfo implements Serializable
{
    public int type=0;
    public String time="";
    public String day="";
    public boolean bOpen=true;
}
