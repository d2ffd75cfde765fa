/*
 * Loads one day's sleep for a listener. requestSleep first reports the total and detail list
 * cached for that day, then, when nothing is cached or the day is today, fetches sleep records
 * from ZeHttpClient. The reply is parsed into SleepData, sorted and de-duplicated by fixSleepData,
 * and filtered by isTodaySleep; the kept records are flattened into LocalSleepData entries and
 * their deep plus light durations are summed. The result is cached and posted to the main thread,
 * and results and failures reach callers only through the listener from setListener, which is a
 * no-op by default.
 */
package com.obmedex.app.zesport2.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.SleepUtils;
import com.obmedex.app.zesport2.client.json.SleepData;
import com.obmedex.app.zesport2.client.json.SleepDetailsData;
import com.obmedex.app.zesport2.utils.BaseSp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityHourData {
    private static final String TAG = "ActivityHourData";

    private Context context;

    public ActivityHourData(Context context) {
        this.context = context;
    }

    /**
     * Matches a record to date using only the first detail whose type maps to 4 through
     * SleepUtils.sleepTypeToint, and returns true when that detail's local date falls on the same
     * day. A null record, null details, no such detail, or a null date on that detail all give
     * false.
     */
    private boolean isTodaySleep(Date date, SleepData sleepData)
    {
        if(sleepData==null|| sleepData.details==null)
        {
            return false;
        }
        for(SleepDetailsData item : sleepData.details)
        {
            int type = SleepUtils.sleepTypeToint(item.type);
            if(type == 4)
            {
                Date date1 = item.getLocalDate();
                if(date1==null){return false;}
                return DateUtil.isSameDay(date,date1);
            }
        }
        return false;
    }

    /**
     * Appends one detail as a LocalSleepData holding its local date and its type mapped to an int.
     */
    private void appendData(List<LocalSleepData> list, SleepDetailsData item)
    {
        LocalSleepData data = new LocalSleepData();
        data.date = item.getLocalDate();
        data.type = SleepUtils.sleepTypeToint(item.type);
        list.add(data);
    }

    /**
     * For today with a cached total, onSleep fires twice: first synchronously with the cached
     * values, then again after the fetch. A past day with a cached total gets only the cached
     * call; with no cache, only the fetched result or onSleepFail arrives.
     */
    public void requestSleep(Date date) {
            SimpleDateFormat year = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The request end is the day after date, formatted as yyyy-MM-dd, so all of date lies
            // before it.
            calendar.add(Calendar.DAY_OF_YEAR,1);
            String time_end =  year.format(calendar.getTime());
            String time_start = "7d";
            String totalkey = DateUtil.formatDate2YMD(date)+ "SLEEPDAYTOTAL";
            String listkey = DateUtil.formatDate2YMD(date)+ "SLEEPDAYLIST";
            // Keys are the day's formatted date plus a suffix, giving one pair per day; -1 marks a
            // missing total, while a stored 0 still counts as cached.
            int total = BaseSp.getInt(totalkey, -1);
            // The anonymous TypeToken subclass keeps the generic List<LocalSleepData> type at
            // runtime so the stored list can be rebuilt.
            List<LocalSleepData> list = BaseSp.getObj(listkey,new TypeToken<List<LocalSleepData>>(){});
            if(total != -1)
            {
                listener.onSleep(date,total,list);
            }

            if(total == -1 || DateUtil.isToday(date)) {
                ZeHttpClient.getInstance().getSleepInfo(MySharedPreferences.GetToken(), time_end, time_start, true, new ZeHttpClient.IZeHttpClientListener() {
                    @Override
                    public void onResponse(String s) {
                        List<SleepData> data = new ArrayList<>();
                        boolean parseFailed = false;
                        // On a JSONException, records parsed before the bad element stay in data
                        // and are still reported, but parseFailed keeps them out of the cache.
                        try {
                            JSONArray info = new JSONArray(s);
                            for (int i = 0; i < info.length(); i++) {
                                data.add( SleepData.parse(info.getJSONObject(i).toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            parseFailed = true;
                        }
                        List<SleepData> result = fixSleepData(data);
                        List<LocalSleepData> output = new ArrayList<>();
                        int count = 0;
                        for (SleepData item : result) {
                            if(!isTodaySleep(date,item))
                            {
                                continue;
                            }
                            for(SleepDetailsData ii : item.details)
                            {
                                appendData(output,ii);
                            }
                            // For example, a kept record with deepDuration 120 and lightDuration
                            // 240 adds 360 here, after all its details have been appended to
                            // output.
                            count+=item.deepDuration+item.lightDuration;
                        }
                        // Unless parsing failed, the cache is overwritten on the response thread
                        // before the listener is told, so a later call reads this result.
                        if (!parseFailed) {
                            BaseSp.putInt(totalkey, count);
                            BaseSp.putObj(listkey,output);
                        }
                        // An effectively final copy, because the lambda below cannot capture
                        // count, which the loop reassigns.
                        int finalCount = count;
                        new Handler(Looper.getMainLooper()).post(()->{
                            listener.onSleep(date, finalCount,output);
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Called straight from the error callback, not posted to the main looper.
                        listener.onSleepFail(date);
                    }
                });
            }


    }

    /**
     * Sorts data in place by the time of each record's first detail, with ties broken by ascending
     * sleepId, then keeps each record unless it matches the last one kept. Every record needs at
     * least one detail for the sort.
     */
    private List<SleepData> fixSleepData(List<SleepData> data) {
        List<SleepData> ret = new ArrayList<>();
        Collections.sort(data, (o1, o2) -> {
            int timeComp = o1.details.get(0).time.compareTo(o2.details.get(0).time);
            if (timeComp != 0) {
                return timeComp;
            } else {
                return o1.sleepId > o2.sleepId ? 1 : (o1.sleepId < o2.sleepId ? -1 : 0);
            }
        });

        // Skips a record whose details share any entry (same time and type) with the previous kept record
        SleepData last = null;
        for (SleepData item : data) {
            if (last != null) {
                List<SleepDetailsData> lastDetail = last.details;
                List<SleepDetailsData> itemDetail = item.details;
                // Details are compared by index, and only when both lists have the same length.
                // For example, previous [(t1,A),(t2,B)] and current [(t1,A),(t3,C)] match at index
                // 0, so current is dropped and last stays previous.
                if (lastDetail.size() == itemDetail.size()) {
                    boolean same = false;
                    for (int i = 0; i < itemDetail.size(); i++) {
                        if (lastDetail.get(i).time.equals(itemDetail.get(i).time) && lastDetail.get(i).type.equals(itemDetail.get(i).type)) {
                            same = true;
                        }
                    }
                    if (same) {
                        continue;
                    }
                }
            }
            ret.add(item);
            last = item;
        }

        return ret;
    }

    public void requestStep(Date date) {
    }

    public void requestCalories(Date date) {
    }

    public void requestDistance(Date date) {
    }

    public void requestTime(Date date) {
    }

    /**
     * Starts as EMPTY so callbacks can be invoked without a null check.
     */
    private OnDataChangeListener listener = OnDataChangeListener.EMPTY;

    public void setListener(OnDataChangeListener listener) {
        // A null argument restores EMPTY instead of being stored.
        this.listener = null != listener ? listener : OnDataChangeListener.EMPTY;
    }

    /**
     * One success callback with a day total and values, and one failure callback, for each data
     * kind.
     */
    public interface OnDataChangeListener {
        OnDataChangeListener EMPTY = new OnDataChangeListener() {
            @Override
            public void onSleep(Date key, int total, List<LocalSleepData> values) {
            }

            @Override
            public void onStep(Date key, int total, List<Integer> values) {
            }

            @Override
            public void onCalories(Date key, int total, List<Integer> values) {
            }

            @Override
            public void onDistance(Date key, int total, List<Integer> values) {
            }

            @Override
            public void onTime(Date key, int total, List<Integer> values) {
            }

            @Override
            public void onSleepFail(Date key) {
            }

            @Override
            public void onStepFail(Date key) {
            }

            @Override
            public void onCaloriesFail(Date key) {
            }

            @Override
            public void onDistanceFail(Date key) {
            }

            @Override
            public void onTimeFail(Date key) {
            }

        };

        void onSleep(Date key, int total, List<LocalSleepData> values);

        void onStep(Date key, int total, List<Integer> values);

        void onCalories(Date key, int total, List<Integer> values);

        void onDistance(Date key, int total, List<Integer> values);

        void onTime(Date key, int total, List<Integer> values);

        void onSleepFail(Date key);

        void onStepFail(Date key);

        void onCaloriesFail(Date key);

        void onDistanceFail(Date key);

        void onTimeFail(Date key);
    }

    /**
     * No-op base for listeners that override only the callbacks they need.
     */
    public static class AbsOnDataChangeListener implements OnDataChangeListener {

        @Override
        public void onSleep(Date key, int total, List<LocalSleepData> values) {
        }

        @Override
        public void onStep(Date key, int total, List<Integer> values) {
        }

        @Override
        public void onCalories(Date key, int total, List<Integer> values) {
        }

        @Override
        public void onDistance(Date key, int total, List<Integer> values) {
        }

        @Override
        public void onTime(Date key, int total, List<Integer> values) {
        }

        @Override
        public void onSleepFail(Date key) {
        }

        @Override
        public void onStepFail(Date key) {
        }

        @Override
        public void onCaloriesFail(Date key) {
        }

        @Override
        public void onDistanceFail(Date key) {
        }

        @Override
        public void onTimeFail(Date key) {
        }
    }

    /**
     * One detail reduced to its local date and int type; per-day lists of these are cached and
     * passed to onSleep.
     */
    public static class LocalSleepData
    {
        public Date date;
        public int type;

        /**
         * Copies the Date as well, so changing the clone's date leaves this one alone; date must
         * be non-null.
         */
        @Override
        public LocalSleepData clone()
        {
            LocalSleepData ret = new LocalSleepData();
            ret.date = (Date)this.date.clone();
            ret.type = this.type;
            return ret;
        }
    }
}
