/*
 * Exchanges the calendar as a list of CalendarInfo entries: setCalendar sends a list and
 * getCalendar returns one through its callback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Date;
import java.util.List;

public interface ICalendarProtocol extends IWearableProtocol{
    class CalendarInfo {
        public Date startDate;
        public Date endDate;
        public String title;
        public String content;
        public Date remindDate;
    }
    /**
     * Takes the full list in one call rather than adding entries one at a time.
     */
    void setCalendar(List<CalendarInfo> calendarInfo, SetResultCallback setResult);
    void getCalendar(GetResultCallback<List<CalendarInfo>> calendarResult);
}
