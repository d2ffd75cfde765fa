/*
 * Converts numbers, dates and firmware version strings into display text and back. The version
 * helpers form a chain: getVersion reshapes the second underscore-separated field into "V" plus
 * six digits, versionFormat turns that form into dotted text, and isNeedUpdate compares two such
 * forms as integers. The date helpers parse yyyy-MM-dd strings, and datestr2hm and isDiffThanWeek
 * reuse ymdhmStr2date. Most parse failures fall back to the current time or an empty result
 * instead of throwing.
 */
package com.obmedex.app.zesport2.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NumberUtils {

    /**
     * One shared instance always shows two decimals, rounding with DecimalFormat's default
     * HALF_EVEN mode; the separator follows the default locale.
     */
    private static DecimalFormat df=new DecimalFormat("0.00");
    /**
     * 距离单位转换 m 转为 km
     * @param input
     * @return
     */
    public static String mToKM(int input){
        // The float cast keeps the division from truncating: 1500 gives 1.5, shown as "1.50".
        return df.format((float)input/1000f);
    }

    /**
     * 把生日转成年龄
     * @param androidBirthday
     * @return
     */
    public static int Date2Age(String androidBirthday) {
        // Expects yyyy-MM-dd, and gives 0 for any other text. Counts the birthday itself as
        // reached.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(androidBirthday);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());//设置为当前系统时间
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and subtracts one while this year's birthday is still
        // ahead. For example, with birth month 5 day 20 and today month 5 day 19, 30 years apart,
        // nowDay < day gives 29; any earlier month also subtracts one.
        int age = nowYear - year;
        if (nowMonth <= month) {
            if (nowMonth == month){
                if (nowDay < day){
                    age--;
                }
            }else {
                age--;
            }
        }
        return age;
    }

    /**
     * 截取固件版本日期
     */
    public static String getFireWareDate(String version){
        // Returns the third underscore field: "a_b_c_d" gives "c". Null, empty input or fewer than
        // three fields give "".
        if(version!=null&&!version.equals("")){
            String[] split=version.split("_");
            if(split.length>=3){
                return split[2];
            }
        }
        return "";
    }

    /**
     * 剥离得到优化后的版本信息
     */
    public static String getVersion(String version){
        // Reshapes the second underscore field. With three dot parts, each value below 10 is
        // padded to two digits, so "x_V1.2.10" gives "V010210". Otherwise a field of 4 or 5
        // characters loses its V and gains "00", so "V101" gives "V10100", and any other field is
        // returned as is. Non-numeric parts throw inside the try and give "".
        if(version!=null&&!version.equals("")){
            try {
                String[] split=version.split("_");
                if(split.length>=2){
                    if(split[1].split("\\.").length!=3){
                        if(split[1].length()==4||split[1].length()==5){
                            return "V"+split[1].replace("V","")+"00";
                        }else {
                            return split[1];
                        }
                    }else {
                        String[] s=split[1].split("\\.");
                        String a=s[0].replace("V","");
                        a=Integer.valueOf(a)<10?"0"+Integer.valueOf(a):a;
                        String b=s[1];
                        b=Integer.valueOf(b)<10?"0"+Integer.valueOf(b):b;
                        String c=s[2];
                        c=Integer.valueOf(c)<10?"0"+Integer.valueOf(c):c;
                        return "V"+a+b+c;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "";    }

    /**
     * 格式化版本信息 V010100 => V1.1.0
     * @param version
     * @return
     */
    public static String versionFormat(String version){
        try {
            // Reads the digit pairs at positions 1-2, 3-4 and 5-6, so "V010210" gives "V1.2.10".
            // Shorter or non-numeric input is returned unchanged.
            String a=version.substring(1,3),
            b=version.substring(3,5),
            c=version.substring(5,7);
            return "V"+Integer.valueOf(a)+"."+Integer.valueOf(b)+"."+Integer.valueOf(c);

        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }
    /**
     * 判断是否有版本更新
     */
    public static boolean isNeedUpdate(String current,String newest){
        // Every V is removed and leading zeros vanish in parsing: "V010203" against "V010300"
        // compares 10203 with 10300 and returns true. Null or non-numeric input returns false.
        try {
            //V81剥离特征位
            int currentVersion=Integer.valueOf(current.replace("V",""));
            //V82剥离特征位
            int newestVersion=Integer.valueOf(newest.replace("V",""));
            return newestVersion>currentVersion;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static String min2Str(int min){
        // Despite the name sec, this formats hours and minutes: 125 gives "02:05", and hours past
        // 99 show three digits.
        int hour=min/60;
        int sec=min%60;
        String hourStr="";
        String secStr="";
        if(hour>=10){
            hourStr=hour+"";
        }else {
            hourStr="0"+hour;
        }
        if(sec>=10){
            secStr=sec+"";
        }else {
            secStr="0"+sec;
        }
        return hourStr+":"+secStr;
    }
    /**
     * 指定年月日 增加 addMin(分钟数) 得到 yyyy-MM-dd HH:mm 格式的日期字符串
     * @param addMin
     * @return
     */
    public static String min2date(String str,int addMin){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        Date date=new Date();
        try {
            // Parses to midnight in the default time zone; adding 90 minutes gives 01:30 on that
            // day. If parsing fails, the current time is formatted without the added minutes.
            date=simpleDateFormat.parse(str);
            Calendar calendar= Calendar.getInstance();
            // addMin*60*1000 is computed in int, so addMin must stay within ±35791 for the product
            // to fit.
            calendar.setTimeInMillis(date.getTime()+addMin*60*1000);
            date=calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return outFormat.format(date);
    }
    public static Date ymdhmStr2date(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat simpleDateFormatNoMin = new SimpleDateFormat("yyyy-MM-dd");
        // The full pattern is tried first, then the date-only one, which yields midnight. If both
        // fail, the current time is returned.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            try {
                date = simpleDateFormatNoMin.parse(str);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将年月日日期字符串转为 月-日 字符串
     * @param str (YYYY-MM-dd)
     * @return (MM-dd)
     */
    public static String datestr2md(String str){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        // An unparsable string leaves date at the current time, so today's month and day come
        // back.
        Date date=new Date();
        try {
            date=simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outFormat=new SimpleDateFormat("MM-dd");
        return outFormat.format(date);
    }

    /**
     * 将年月日日期字符串转为 小时:分钟 字符串
     * @param str (YYYY-MM-dd HH:mm)
     * @return (HH:mm)
     */
    public static String datestr2hm(String str){
        // A date-only string parses to midnight and gives "00:00".
        Date date=ymdhmStr2date(str);
        SimpleDateFormat outFormat=new SimpleDateFormat("HH:mm");
        return outFormat.format(date);
    }


    /**
     * 将Date转为 年-月-日 小时:分钟 字符串
     * @param date
     * @return (yyyy-MM-dd HH:mm)
     */
    public static String date2Hm(Date date){
        SimpleDateFormat outFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return outFormat.format(date);
    }

    /**
     *  根据当前时间1-7天判断是否大于一周
     * @param time
     * @return
     */
    public static boolean isDiffThanWeek(String time) {
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(ymdhmStr2date(time));
        Calendar toDay=Calendar.getInstance();
        // Counts calendar days, also across year boundaries. Exactly seven days still counts as
        // within the week.
        int difDays=toDay.get(Calendar.DAY_OF_YEAR)-calendar.get(Calendar.DAY_OF_YEAR);
        // The clone moves year by year up to the current year, adding each year's length while
        // calendar stays untouched. With day 360 of a 365-day year and today being day 3 of the
        // next year, 3 - 360 + 365 = 8, giving true. Time of day is ignored, and a future date
        // gives a negative count and false.
        Calendar yearCursor=(Calendar)calendar.clone();
        while(yearCursor.get(Calendar.YEAR)<toDay.get(Calendar.YEAR)){
            difDays+=yearCursor.getActualMaximum(Calendar.DAY_OF_YEAR);
            yearCursor.add(Calendar.YEAR,1);
        }
        return difDays>7;
    }

    /**
     * Date 转成20XX年XX月X日 星期XX
     * @param context
     * @param date
     * @return
     */
    public static String getDateFullString(Context context,Date date){
        SimpleDateFormat simpleDateFormat;
        Context applicationContext = context.getApplicationContext();
        Configuration configuration = applicationContext.getResources().getConfiguration();
        Locale locale = configuration.locale;
        String country = locale.getCountry();
        // Only the pattern depends on the configured country. Month and weekday names come from
        // the default locale, because each formatter is built without a locale.
        if (country.equals("CN")||country.equals("TW")){
            simpleDateFormat = new SimpleDateFormat("yyyy年 MMMM d日 EEEE");
        }else if (country.equals("US")||country.equals("GB")||country.equals("AU")||country.equals("CA")||country.equals("IE")||
                country.equals("IN")||country.equals("NZ")||country.equals("SG")||country.equals("ZA")){
            simpleDateFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
        }else {
            simpleDateFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
        }
        return simpleDateFormat.format(date);
    }

    /**
     * 使浮点型数据移除小数点格式化
     * @param f
     */
    public static String float2DString(float f){
        // The cast truncates toward zero: 3.9 gives "3" and -3.9 gives "-3".
        int i = (int) f;
        return String.valueOf(i);
    }

    /**
     * 使浮点型数据转为string类型，并保留一位小数点（美国本地化）
     *
     * @param f
     */
    public static String float2F1String(float f){
        // Locale.US keeps a dot as the separator whatever the device locale; 2.46 gives "2.5".
        return String.format(Locale.US, "%.1f", f);
    }

    /**
     * 使浮点型数据转为string类型，并保留二位小数点（美国本地化）
     * @param f
     */
    public static String float2F2String(float f){
        return String.format(Locale.US, "%.2f", f);
    }


    /**
     * 默认空样式
     */
    public static String getNullStr(){
        return "--";
    }
    /**
     * 分钟转秒
     * @param min
     * @return
     */
    public static int min2HourSecond(int min){
        // Multiplies minutes by 60 to get seconds: 3 gives 180.
        return min*60;
    }

    public static float min2HourStr(int min){
        // Returns hours as a float; 60f keeps the division from truncating, so 90 gives 1.5.
        float s=min/60f;
        return s;
    }
}
