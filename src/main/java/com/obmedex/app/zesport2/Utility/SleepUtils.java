/*
 * Converts sleep stages between integer codes 0 to 4 and their names, and sorts or deduplicates
 * lists of SleepDetailsData by their time strings. The codes match the TYPE_ constants in
 * SleepView and SleepWeekView.
 */
package com.obmedex.app.zesport2.Utility;

import com.obmedex.app.zesport2.client.json.SleepDetailsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SleepUtils {

    public static final int SLEEP_AWAKE     = 0;

    public static final int SLEEP_LIGHT    = 1;

    public static final int SLEEP_DEEP     = 2;

    public static final int SLEEP_BEGIN    = 3;

    public static final int SLEEP_END      = 4;


    /**
     * These names are not final; sleepTypeToint matches string literals, so reassigning one
     * changes sleepTypeToString output but not what sleepTypeToint accepts.
     */
    public static String AWAKE       = "AWAKE";

    public static String LIGHT      = "LIGHT";

    public static String DEEP       = "DEEP";

    public static String BEGIN      = "BEGIN";

    public static String END        = "END";

    /**
     * Any code outside 0 to 4 matches no case, so the result stays an empty string.
     */
    public static String sleepTypeToString(int sleepType){
        String result = "";
        switch (sleepType){
            case SLEEP_AWAKE:
                result = AWAKE;
                break;
            case SLEEP_LIGHT:
                result = LIGHT;
                break;
            case SLEEP_DEEP:
                result = DEEP;
                break;
            case SLEEP_BEGIN:
                result = BEGIN;
                break;
            case SLEEP_END:
                result = END;
                break;
        }
        return result;
    }

    /**
     * Unknown names fall through to the default and give SLEEP_AWAKE; a null argument throws
     * NullPointerException, because a switch on a String calls its hashCode.
     */
    public static int sleepTypeToint(String sleepType){
        int result = SLEEP_AWAKE;
        switch (sleepType){
            case "LIGHT":
                result = SLEEP_LIGHT;
                break;
            case "DEEP":
                result = SLEEP_DEEP;
                break;
            case "BEGIN":
                result = SLEEP_BEGIN;
                break;
            case "END":
                result = SLEEP_END;
                break;
            case "AWAKE":
            default:
                break;
        }
        return result;
    }

    /**
     * Sorts in place, ascending by the milliseconds DateUtil.DateStringToMills derives from each
     * time string. Collections.sort is stable, so entries with equal times keep their order.
     */
    public static void dataSort(List<SleepDetailsData> sports) {
        Collections.sort(sports, new Comparator<SleepDetailsData>() {
            @Override
            public int compare(SleepDetailsData p1, SleepDetailsData p2) {
                long time1 = DateUtil.DateStringToMills(p1.time);
                long time2 = DateUtil.DateStringToMills(p2.time);
                return new Long(time1).compareTo(new Long(time2));
            }
        });

    }

    /**
     * TreeSet.addAll drops any element its comparator rates equal to one already held, so the
     * first entry for each time string is kept. The result is ordered by plain string comparison,
     * not parsed time; times "b", "a", "b" give "a", then the first "b". A null time throws.
     */
    public static List<SleepDetailsData> removeDuplicteUsers(List<SleepDetailsData> sports)
    {
        Set<SleepDetailsData> set = new TreeSet<SleepDetailsData>(new Comparator<SleepDetailsData>() {
            @Override
            public int compare(SleepDetailsData o1, SleepDetailsData o2) {
                return o1.time.compareTo(o2.time);
            }
        });
        set.addAll(sports);
        return new ArrayList<SleepDetailsData>(set);
    }


}
