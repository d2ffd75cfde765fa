/*
 * Static helpers that convert dates to and from text with SimpleDateFormat patterns, using the
 * default time zone and locale. The main pattern is "yyyy-MM-dd'T'HH:mm:ss", with "yyyy-MM-dd" and
 * three slash-separated day orders chosen by a numeric type or by the device country. Other
 * helpers step dates through Calendar by day, week or month and clamp times to the start or end of
 * a day. getWeekDaysByDate and getMonthDaysByDate build day lists from getMonday and nextDay, and
 * getDiffString renders the seconds from getTimeDiffInSeconds. Several methods shift a moment by
 * the zone offset to move between UTC and local clock readings, and most parse failures are
 * printed and leave null or zero.
 */
package com.obmedex.app.zesport2.Utility;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.utils.BaseSp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Compares year and day-of-year in the default zone, so two moments match only when they fall
     * on the same local calendar day; a null on either side gives false instead of an exception.
     */
    public static boolean isSameDay(Date dateA, Date dateB) {
        if(dateA == null || dateB == null) return false;
        Calendar calendarA = Calendar.getInstance();
        Calendar calendarB = Calendar.getInstance();
        calendarA.setTime(dateA);
        calendarB.setTime(dateB);

        return calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) &&
                calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        // Compares against the current moment, so a null date yields false through isSameDay.
        return isSameDay(date, Calendar.getInstance().getTime());
    }

    /**
     * Clears minutes, seconds and milliseconds and sets the hour on the same local day: 14:37:12
     * on 5 Mar with hour 8 becomes 08:00:00 on 5 Mar. Hours outside 0 to 23 roll into neighbouring
     * days under the lenient default Calendar.
     */
    public static Date getDateHour(Date date, int hour) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTime();
    }

    /**
     * @param date
     * @param hour  start Hour
     * @return
     */
    public static Date getLastDateHour(Date date, int hour) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, hour);
        // Same as getDateHour but stepped back one day: 14:37 on 5 Mar with hour 8 gives 08:00 on
        // 4 Mar.
        c.add(Calendar.DAY_OF_YEAR, -1);
        return c.getTime();
    }

    public static String getLocalDateStrHHmm(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Adds the zone's raw offset in minutes, which leaves out daylight time, before formatting
        // in the default zone; in UTC+8 a Date that reads 06:00 locally is shown as 14:00.
        c.add(Calendar.MINUTE, TimeZone.getDefault().getRawOffset()/60000);
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(c.getTime());
    }

    /**
     * Reads the string as local time and returns epoch milliseconds; an unparseable string returns
     * 0.
     */
    public static long DateStringToMills(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        long dateMs =0;
        try {
            date = sdf.parse(dateStr);
            dateMs = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateMs ;
    }

    /**
     * Rewrites "2024-03-05" as "2024/03/05" by parsing and then reformatting.
     */
    public static String DateStrToDateStr1(String dateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return sdf1.format(date);
    }

    /**
     * Drops the time part: "2024-03-05T14:37:12" becomes "2024-03-05". parse(String) ignores
     * characters after the seconds, so a trailing zone suffix does not stop the parse.
     */
    public static String tDateToYmdDate(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf1.format(date1);
    }
    /**
     * Date date转换成yyyy-MM-dd'T'HH:mm:ss
     * @param date
     * @return
     */
    public static String DateToStr(Date date) {
        // Output has no zone suffix; DateToString and TimeToString produce the same shape.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(date);
    }

    public static String DateToStringDayAndHour(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        // Formats only to the hour and appends fixed zero minutes and seconds: 14:37 on 5 Mar 2024
        // gives "2024-03-05 14:00:00".
        return sdf.format(date) + ":00:00";
    }
    public static String DateToStringDay(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // "2024-03-05" becomes "2024.03.05" and the first two characters are cut, giving
        // "24.03.05"; this relies on a four-digit year.
        return sdf.format(date).replace("-", ".").substring(2);
    }

    /**
     * Returns local midnight of the parsed day, or null when the string does not parse.
     */
    public static Date DateStrToDate(String str){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * date to string
     * @param date
     * @return
     */
    public static String DateToString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(calendar.getTime());
    }

    /**
     * mills to string
     * @param time
     * @return
     */
    public static String TimeToString(long time) {
        Calendar calendar = Calendar.getInstance();
        // Epoch milliseconds are shown as local time, so 0 reads 1970-01-01T00:00:00 only when the
        // default zone is UTC.
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(calendar.getTime());
    }

    /**
     * seconds to string
     * @param seconds
     * @return
     */
    public static String secondToString(int seconds) {
        // Multiplying by 1000L widens to long before the product, so counts above about 2.1
        // million seconds do not overflow int.
        Date date = new Date(seconds*1000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(calendar.getTime());
    }

    /**
     * Type 1 reads year/month/day, type 2 month/day/year, and type 3 or any other value
     * day/month/year; the result is always "yyyy-MM-dd". For example, "03/05/2024" gives
     * "2024-03-05" for type 2 and "2024-05-03" for type 3. An unparseable input returns null.
     */
    public static String DateStringFormat1(String date,int type) {
        SimpleDateFormat sdf_asia = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdf_us = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf_europe = new SimpleDateFormat("dd/MM/yyyy");
        Date a = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String result = null;
        try {
            switch (type) {
                case 1:
                    a = sdf_asia.parse(date);
                    break;
                case 2:
                    a = sdf_us.parse(date);
                    break;
                case 3:
                    a = sdf_europe.parse(date);
                    break;
                default:
                    a = sdf_europe.parse(date);
                    break;
            }
            result = sdf.format(a);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Formats with the same type codes as DateStringFormat1, and unknown codes fall back to
     * day/month/year.
     */
    public static String DateToStringFormat1(Date date,int type) {
        SimpleDateFormat sdf_asia = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdf_us = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf_europe = new SimpleDateFormat("dd/MM/yyyy");
        String a = null;
        switch (type) {
            case 1:
                a = sdf_asia.format(date);
                break;
            case 2:
                a = sdf_us.format(date);
                break;
            case 3:
                a = sdf_europe.format(date);
                break;
            default:
                a = sdf_europe.format(date);
                break;
        }
        return a;
    }


    /**
     *
	 * @param  Date date
     * @return String format  should be yyyy-MM-dd'T'HH:mm:ss
	 */
    public static String UTCDateToLocaleString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The offset is the standard offset plus the daylight offset at this moment, the latter
        // counted only if the default zone uses daylight time at all; for UTC+1 in summer it is
        // 7,200,000 ms.
        int timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET) + (TimeZone.getDefault().useDaylightTime() ? calendar.get(Calendar.DST_OFFSET) : 0);
        // After this shift a Date whose local fields hold the UTC reading 12:00 formats as 14:00
        // in that summer zone.
        calendar.add(Calendar.MILLISECOND, timeZoneOffset);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(calendar.getTime());
    }

    public static String UTCStrToLocaleString(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date utc = null;
        String result = null;
        try {

            utc = sdf.parse(date);
            // The parsed time is formatted without any zone shift; the clock style follows the
            // device's 24-hour setting, read through the application instance.
            if(!DateFormat.is24HourFormat(ZeApplication.getInstance())){
               SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm");
               result = sdf1.format(utc);
               // getHours gives the hour of day in the default zone, and the hh pattern prints
               // hour 0 as 12, so 12:30 gives "12:30 PM" and 00:15 gives "12:15 AM".
               if(utc.getHours() >= 12){
                   result += " PM";
               }else{
                   result += " AM";
               }
            }else {
                SimpleDateFormat _24sdf1 = new SimpleDateFormat("HH:mm");
                result = _24sdf1.format(utc);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the input string is returned as it came.
            result = date;
        }
        return result;
    }

    /**
     * @param  String dateStr "yyyy-MM-dd'T'HH:mm:ss"
     * @return String format  should be yyyy-MM-dd'T'HH:mm:ss
     */
    public static String LocalStrToUTCStr(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET) + (TimeZone.getDefault().useDaylightTime() ? calendar.get(Calendar.DST_OFFSET) : 0);
        // Subtracting the local offset turns a local reading into its UTC reading:
        // "2024-07-01T14:00:00" in a UTC+2 summer zone becomes "2024-07-01T12:00:00".
        calendar.add(Calendar.MILLISECOND, -timeZoneOffset);
        return sdf.format(calendar.getTime());
    }


    public static Date LocaleDateToUTC(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int timeZoneOffset = calendar.get(Calendar.ZONE_OFFSET) + (TimeZone.getDefault().useDaylightTime() ? calendar.get(Calendar.DST_OFFSET) : 0);
        // Moves the moment back by the local offset so that its local fields read the UTC clock
        // time, the opposite of the shift in UTCDateToLocaleString.
        calendar.add(Calendar.MILLISECOND, -timeZoneOffset);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return calendar.getTime();
    }

    public static String DateToStringHourOnly(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        // Two-digit hour of day, 00 to 23, in the default zone.
        return sdf.format(date);
    }

    /**
     *
     * @param date
     * @param hour
     * @param start
     * @param last
     */
    public static Date DateToOneDayWithSpecifiedTime(Date date,int hour,int start,int last ) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Appends hour, start and last as hour, minute and second, zero-padded with an
        // English-locale format so the digits stay ASCII, then parses the result: 5 Mar 2024 with
        // 8, 30, 0 gives 08:30:00 that day. Values out of range, such as 75 for start, roll over
        // under lenient parsing.
        String endStr = sdf.format(date) + String.format(Locale.ENGLISH, " %02d:%02d:%02d", hour, start, last);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        try {
            date1 = sdf1.parse(endStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * 得到一天的开始时间
     * @param date
     */
    public static Date DateToOneDayBegin(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Reparsing the day with a midnight time gives local 00:00:00.000 of that day.
        String endStr = sdf.format(date) + " 00:00:00";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        try {
            date1 = sdf1.parse(endStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * 得到一天的结束时间
     * @param date
     */
    public static Date DateToOneDayEnd(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The end carries zero milliseconds, so a moment such as 23:59:59.500 falls after it.
        String endStr = sdf.format(date) + " 23:59:59";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        try {
            date1 = sdf1.parse(endStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date1;
    }

    public static Date priviousDay(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar adds calendar days, so across a daylight-time change the local time of day is
        // kept instead of exactly 24 hours.
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }

    public static Date nextDay(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    public static Date priviousWeek(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        return calendar.getTime();
    }

    public static Date nextWeek(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        return calendar.getTime();
    }

    public static Date priviousMonth(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Month steps clamp the day: 31 Mar 2024 minus one month gives 29 Feb 2024.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    public static Date nextMonth(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 31 Jan 2024 plus one month gives 29 Feb 2024, because the day is clamped to the month's
        // length.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    // day after the week's Sunday
    private static Date getMonday(Date date){
        // Weeks are counted from Sunday in every locale: Wed 6 Mar 2024 moves to Sun 3 Mar, and
        // the result is Mon 4 Mar. The time of day is kept.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        Date newStartDay = nextDay(calendar.getTime());
        return newStartDay;
    }

    /**
     * 根据当天获取周数据
     * @param date
     */
    public static List<Date> getWeekDaysByDate(Date date){
        // Seven consecutive days from getMonday, each keeping the input's time of day: Wed 6 Mar
        // 2024 gives Mon 4 Mar to Sun 10 Mar. A Sunday input gives the seven days starting the
        // next day, 11 to 17 Mar for Sun 10 Mar.
        List<Date> dates = new ArrayList<>();
        Date monDay = getMonday(date);
        dates.add(monDay);
        for(int i = 1;i<7;i++){
            monDay = nextDay(monDay);
            dates.add(monDay);
        }
        return dates;
    }

    /**
     * 根据当天获取月数据
     * @param date
     */
    public static List<Date> getMonthDaysByDate(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The month length is read before moving to day 1; then one date is added per day, so any
        // day in February 2024 yields the 29 dates from 1 Feb, each with the input's time of day.
        int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        Date monthStartDay = calendar.getTime();
        List<Date> dates = new ArrayList<>();
        dates.add(monthStartDay);
        for(int i = 1;i<monthDays;i++){
            monthStartDay = nextDay(monthStartDay);
            dates.add(monthStartDay);
        }
        return dates;
    }

    /**
     * 获取两个字符串时间的秒数差
     * @param beginStr
     * @param endStr
     * @return
     */
    public static int getTimeDiffInSeconds(String beginStr, String endStr){
        Date d1 = null;
        int seconds = 0;
        // A null string gives 0, and so does a string that does not parse; an end before the start
        // gives a negative count. Both strings are read as local "yyyy-MM-dd'T'HH:mm:ss", so
        // 10:00:00 to 11:30:15 gives 5415.
        if(beginStr==null||endStr==null){
            return seconds;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            d1 = sdf.parse(beginStr);
            Date d2 = sdf.parse(endStr);
            seconds = (int) ((d2.getTime() - d1.getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return seconds;
    }

    /**
     * 计算本次运动时间
     * @return
     */
    public static String getDiffString(String startSportDate, String endSportDate){
        Resources resources = ZeApplication.getInstance().getResources();
        int diffSeconds = getTimeDiffInSeconds(startSportDate, endSportDate);
        String result = null;
        // Above one hour the seconds are dropped, so 5415 gives "1h30min". Exactly 3600 goes to
        // the other branch and gives "60min0s", and 125 gives "2min5s".
        if(diffSeconds>60*60){
            int hour = diffSeconds/3600;
            int min = diffSeconds%3600/60;
            result = hour+"h"+min+"min";
        }else{
            int min = diffSeconds/60;
            int second = diffSeconds % 60;
            result = min+"min"+second+"s";
        }
        return result;
    }

    /**
     * 获取当前天
     * @return
     */
    public static String getCurrentDayStr(){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Joins year, zero-based month plus one, and day with no padding or separators, so 5 Mar
        // 2024 gives "202435".
        return "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DATE);
    }

    /**
     * 判断输入时间是否早于当前时间（仅限当天）      当天和时间有一样的则是false
     * @param year
     * @param montch
     * @param day
     * @param hour
     * @param min
     */
    public static boolean isBeforeTime(int year, int montch, int day, int hour, int min){
        // The month is zero-based as in Calendar. Hour and minute are compared only when the given
        // date is today, so 09:15 today gives true at 09:40 and false at 09:15. Any other day,
        // past or future, returns false.
        GregorianCalendar g1 = new GregorianCalendar(year, montch, day);
        GregorianCalendar g2 =
                new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
        if (g2.equals(g1)) {  //当前天时
            if(hour < Calendar.getInstance().get(Calendar.HOUR_OF_DAY)){
                return true;
            }else if(hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                if(min < Calendar.getInstance().get(Calendar.MINUTE)){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * 返回yyyy-MM-dd
     * @param date
     * @return
     */
    public static String formatDate2YMD(Date date){
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
        return sdfTime.format(date);
    }
    public static String formatAllState (final Date date,final Context context){
        SimpleDateFormat sdf_asia = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdf_us = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf_europe = new SimpleDateFormat("dd/MM/yyyy");
        // The country code of the Context's resource configuration picks the pattern: CN and TW
        // get year/month/day, the listed English-speaking countries month/day/year, and every
        // other country day/month/year.
        String country = context.getResources().getConfiguration().locale.getCountry();
        if(country.equals("CN") || country.equals("TW")){
            return sdf_asia.format(date);
        }else if(country.equals("US") || country.equals("GB")||country.equals("AU")||
                country.equals("CA")||country.equals("IE")||country.equals("IN")||country.equals("NZ")||
                country.equals("SG")||country.equals("ZA")){
            return sdf_us.format(date);
        }else{
            return sdf_europe.format(date);
        }
    }

    /**
     * 获取真实的时区
     * @return
     */
    public static TimeZone getRealTimeZone(){
        TimeZone timeZone = TimeZone.getDefault();
        // Replaces the raw offset with the full offset at this moment, daylight time included, so
        // later raw-offset reads see 7,200,000 ms in a UTC+1 summer.
        timeZone.setRawOffset(timeZone.getOffset(new Date().getTime()));
        return timeZone;
    }

    public static TimeZone getSecondTimeZone(){
        TimeZone timeZone = null ;
        // Uses the zone ID stored under "TIME_ZONE" through BaseSp when one is present, and
        // otherwise the default zone as it is. Only the stored zone gets its raw offset replaced
        // by the current total offset, and an ID that TimeZone does not know yields GMT.
        com.obmedex.app.zesport2.client.json.TimeZone timezone = BaseSp.getObj("TIME_ZONE",new TypeToken<com.obmedex.app.zesport2.client.json.TimeZone>() {
        });
        timeZone =  TimeZone.getDefault();
        if(timezone != null){
            timeZone = TimeZone.getTimeZone(timezone.getTimezone());
            timeZone.setRawOffset(timeZone.getOffset(new Date().getTime()));
        }

        return timeZone;
    }
}
