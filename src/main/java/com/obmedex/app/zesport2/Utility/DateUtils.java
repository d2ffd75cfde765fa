/*
 * Formats dates and weekday sets for display through a Context held by a lazily created shared
 * instance. getStringOfDate picks one of three slash patterns from the country code that
 * getDateFormatType reads off the resource configuration. getWeekString decodes a seven-bit
 * weekday mask into localized day names.
 */
package com.obmedex.app.zesport2.Utility;

import android.content.Context;

import com.obmedex.app.zesport2.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Created on the first getInstance call and kept in a static field together with the Context
     * passed that first time; contexts given on later calls are not used.
     */
    private static DateUtils dateUtils;
    private Context context;
    /**
     * Codes returned by getDateFormatType; in getStringOfDate, code 2 selects the month/day/year
     * pattern.
     */
    public final static int DATE_FORMAT_ASIA = 1;
    public final static int DATE_FORMAT_EUROPE = 2;
    public final static int DATE_FORMAT_OTHER = 3;

    private int[] weeks = {R.string.mon,
            R.string.tues,
            R.string.wed,
            R.string.thur,
            R.string.fri,
            R.string.sat,
            R.string.sun};

    public DateUtils(Context context){
        this.context = context;
    }

    public static DateUtils getInstance(Context context) {
        if (dateUtils == null) {
            dateUtils = new DateUtils(context);
        }
        return dateUtils;
    }

    public String getStringOfDate(Date date){
        SimpleDateFormat sdf_asia = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdf_us = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf_europe = new SimpleDateFormat("dd/MM/yyyy");
        String result = "";
        // CN or TW gives 2024/03/05, the listed English-speaking countries give 03/05/2024, and
        // every other country gives 05/03/2024.
        switch (getDateFormatType()) {
            case DATE_FORMAT_ASIA:
                result = sdf_asia.format(date);
                break;
            case DATE_FORMAT_EUROPE:
                result = sdf_us.format(date);
                break;
            case DATE_FORMAT_OTHER:
                result = sdf_europe.format(date);
                break;
            default:
                result = sdf_europe.format(date);
                break;
        }
        return result;
    }

    public String getWeekString(int weekFlag){
        String weekcontent = "";
        boolean[] dayof = new boolean[7];
         //周日
        if(weekFlag >= 64){
            dayof[6] = true;
            weekFlag -=64;
        }
        //周六
        if(weekFlag >= 32){
            dayof[5] = true;
            weekFlag -=32;
        }
        //周五
        if(weekFlag >= 16){
            dayof[4] = true;
            weekFlag -=16;
        }
        //周四
        if(weekFlag >= 8){
            dayof[3] = true;
            weekFlag -=8;
        }
        //周三
        if(weekFlag >= 4){
            dayof[2] = true;
            weekFlag -=4;
        }
        //周二
        if(weekFlag >= 2){
            dayof[1] = true;
            weekFlag -=2;
        }
        //周一
        if(weekFlag >= 1){
            dayof[0] = true;
        }
        // Names are appended Monday first, each followed by a space, so a non-empty result ends
        // with a space and 0 gives an empty string.
        for(int i = 0; i < dayof.length; i++){
            boolean day = dayof[i];
            if (day){
                switch (i){
                    case 0:
                        weekcontent += context.getResources().getString(R.string.mon) + " ";
                        break;
                    case 1:
                        weekcontent += context.getResources().getString(R.string.tues) + " ";
                        break;
                    case 2:
                        weekcontent += context.getResources().getString(R.string.wed) + " ";
                        break;
                    case 3:
                        weekcontent += context.getResources().getString(R.string.thur) + " ";
                        break;
                    case 4:
                        weekcontent += context.getResources().getString(R.string.fri) + " ";
                        break;
                    case 5:
                        weekcontent += context.getResources().getString(R.string.sat) + " ";
                        break;
                    case 6:
                        weekcontent += context.getResources().getString(R.string.sun) + " ";
                        break;
                }
            }
        }
        return weekcontent;
    }

    private int getDateFormatType(){
        // Country code from the Context's current resource configuration, compared
        // case-sensitively with upper-case codes.
        String country = context.getResources().getConfiguration().locale.getCountry();
        if(country.equals("CN") || country.equals("TW")){
            return DATE_FORMAT_ASIA;
        }else if(country.equals("US") || country.equals("GB")||country.equals("AU")||
                country.equals("CA")||country.equals("IE")||country.equals("IN")||country.equals("NZ")||
                country.equals("SG")||country.equals("ZA")){
            return DATE_FORMAT_EUROPE;
        }else{
            return DATE_FORMAT_OTHER;
        }
    }

}
