/*
 * Encodes a set of weekdays as a bitmask and decodes it into localized day names. Sunday is bit 0,
 * and Monday to Saturday are bits 1 to 6. getRepeat ORs the chosen days into one int, and
 * getWeekStr tests each bit with isRepeate to list names from Monday to Sunday.
 */
package com.obmedex.app.zesport2.utils;

import android.content.res.Resources;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;

import java.util.ArrayList;
import java.util.List;

public class WeekUtil {

    public static final int MON = 1 << 1;
    public static final int TUE = 1 << 2;
    public static final int WED = 1 << 3;
    public static final int THU = 1 << 4;
    public static final int FRI = 1 << 5;
    public static final int SAT = 1 << 6;
    public static final int SUN = 1 << 0;

    /**
     * The array runs Monday first and Sunday last, which is not the bit order, since Sunday holds
     * bit 0.
     */
    public static int[] Weeks = {
            MON, TUE, WED, THU, FRI, SAT, SUN
    };

    /**
     * Because the days are ORed together, duplicates are harmless and an empty list gives 0. For
     * example, MON and WED give 2 | 8 = 10.
     */
    public static int getRepeat(List<Integer> weeks){
        int data=0;
        for (Integer week : weeks) {
            data|=week;
        }
        return data;
    }

    /**
     * Data 0 gives an empty list. Bits above bit 6 match no day and are ignored.
     */
    public static List<String> getWeekStr(int data) {
        List<String> list = new ArrayList<>();
        Resources resources = ZeApplication.getInstance().getApplicationContext().getResources();

        if (isRepeate(data, MON)){
            list.add(resources.getString(R.string.mon));
        }
        if (isRepeate(data, TUE)){
            list.add(resources.getString(R.string.tues));
        }
        if (isRepeate(data, WED)){
            list.add(resources.getString(R.string.wed));
        }
        if (isRepeate(data, THU)){
            list.add(resources.getString(R.string.thur));
        }
        if (isRepeate(data, FRI)){
            list.add(resources.getString(R.string.fri));
        }
        if (isRepeate(data, SAT)){
            list.add(resources.getString(R.string.sat));
        }
        if (isRepeate(data, SUN)){
            list.add(resources.getString(R.string.sun));
        }

        return list;
    }

    /**
     * Returns true only when every bit of weekDay is set in data; a weekDay of 0 always matches.
     */
    public static boolean isRepeate(int data,int weekDay){
       return  (data & weekDay) == weekDay;
    }
}
