/*
 * Shows one day's minute-by-minute average heart rate as a line chart with high and low limit
 * lines. The day starts as the Date under "KEY_DATA" in the arguments, or the current time, and
 * can be changed through a date picker capped at now. getAvgMinute first draws any copy cached in
 * BaseSp, then fetches from the server when nothing is cached or the day is today. It caches and
 * redraws only when the fetched data is new or differs in point count. showChart turns the points
 * into axis lists and fills the max and min labels.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.MinuteData;
import com.obmedex.app.zesport2.fragment.campaign.view.ActivityFragment;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.obmedex.app.zesport2.utils.LineChartManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HeartChartFragment extends BaseFragment {

    /**
     * top and bottom show the highest and lowest value drawn; date_tv shows the selected day.
     */
    private TextView top, bottom, date_tv;

    private LineChartManager manager;

    /**
     * The selected day; date picks change it in place, and pending fetches compare against it
     * before drawing.
     */
    private Calendar calendar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.heart_chart, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back, by key or by button, replaces this screen with a new ActivityFragment
                    // rather than popping the back stack.
                    changeFragment(new ActivityFragment());
                    return true;
                }
                return false;
            }
        });
    }

    private void init(View view){
        LineChart chart = (LineChart) view.findViewById(R.id.heart_chart);
        manager = new LineChartManager(getActivity(), chart);
        // Limit lines default to 180 and 60 when HR_HIGH and HR_LOW are unset; the Y axis spans 50
        // beyond the stored max and min heart rate, so 170 and 55 give a range of 220 down to 5.
        manager.setHightLimitLine( BaseSp.getInt("HR_HIGH", 180), "Heart MAX", Color.parseColor("#e7515b") );
        manager.setHightLimitLine( BaseSp.getInt("HR_LOW", 60), "Heart MIN", Color.parseColor("#f8c187"));
        manager.setYAxis(MySharedPreferences.GetHeartRateMax() + 50, MySharedPreferences.GetHeartRateMin() - 50);

        ImageButton backBtn = (ImageButton) view.findViewById(R.id.btn_back);
        top = (TextView) view.findViewById(R.id.heart_top_tv);
        bottom = (TextView) view.findViewById(R.id.heart_bottom_tv);
        backBtn.setOnClickListener(v->{changeFragment(new ActivityFragment());});
        ImageButton btn_change_date = (ImageButton)view.findViewById(R.id.btn_change_date);
        btn_change_date.setOnClickListener(v->{
            onClickChangeDate();
        });
        calendar = Calendar.getInstance();
        // Without arguments the calendar keeps the current time.
        if(getArguments() != null){
            Date date= (Date) getArguments().get("KEY_DATA");
            calendar.setTime(date);
        }
        date_tv = (TextView) view.findViewById(R.id.date_tv);
        date_tv.setText(DateUtil.DateToStringFormat1(calendar.getTime(), getDateFormatType()));
        getAvgMinute(calendar.getTime());

    }

    private void onClickChangeDate() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker opens on the selected day; choosing one updates the calendar, the label and
        // the chart.
        DatePickerDialog dialog =new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                date_tv.setText(DateUtil.DateToStringFormat1(calendar.getTime(), getDateFormatType()));
                getAvgMinute(calendar.getTime());
            }
        }, year, month, day);
        // Days after the current moment cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    private void getAvgMinute(Date date){
        String time = DateUtil.formatDate2YMD(date);
        // Cache key is the formatted day followed by AVGRATE, one entry per day.
        final String key = time + "AVGRATE";
        MinuteData minute = BaseSp.<MinuteData>getObj(key, new TypeToken<MinuteData>(){});
        if(minute != null){
            showChart(minute);
        }
        // A cached past day is drawn and not refetched; today's cache is drawn and then refetched
        // as well.
        if(minute == null || DateUtil.isToday(date)) {
            ZeHttpClient.getInstance().getActivityMinute(MySharedPreferences.GetToken(), "AVGRATE", time, new ZeHttpClient.IZeHttpClientListener() {
                @Override
                public void onResponse(String response) {
                    final MinuteData data = MinuteData.parse(response);
                    if(data == null) return;
                    // Without a cache, the result is stored and shown; with one, it replaces the
                    // cache only when the point count differs, e.g. 300 cached against 305
                    // fetched. Drawing runs on the UI thread and only if the calendar still holds
                    // the same day, so a late reply for an earlier pick is not drawn.
                    if(minute == null){
                        BaseSp.putObj(key, data);
                        runOnUiThread(()->{ if(time.equals(DateUtil.formatDate2YMD(calendar.getTime()))) showChart(data); });
                    }
                    else if(data != null && minute.minute.size() != data.minute.size()){
                        BaseSp.putObj(key, data);
                        runOnUiThread(()->{ if(time.equals(DateUtil.formatDate2YMD(calendar.getTime()))) showChart(data); });
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    private void showChart(MinuteData minute){
        List<Float> xList = new ArrayList<>();
        List<Float> yList = new ArrayList<>();
        // Each point's minute becomes an x value and its value a y value, in list order.
        for(int i = 0; i< minute.minute.size(); i++){
            xList.add(Float.valueOf(minute.minute.get(i).minute));
            yList.add(Float.valueOf(minute.minute.get(i).value));
        }

        // Labels show the range truncated to whole numbers (87.6 shows as 87), and the X axis
        // spans the smallest to largest minute present.
        if(xList.size()>0) {
            float maxy = Collections.max(yList);
            float miny = Collections.min(yList);

            top.setText(String.valueOf((int)maxy));
            bottom.setText(String.valueOf((int)miny));
            manager.formatTimeByMin();
            manager.showLineChart(xList, yList, "HEART", false, Color.RED, false, true);
            manager.setXAxis(Collections.max(xList), Collections.min(xList), xList.size(), false);
        }
        // With no points, a single placeholder (60, 0) is drawn on a fixed 0 to 60 axis and both
        // labels read 0.
        if(xList.size() == 0) {
            xList.add(60f);
            yList.add(0f);

            top.setText("0");
            bottom.setText("0");
            manager.showLineChart(xList, yList, "HEART", false, Color.RED, false, false);
            manager.formatTimeByMin();
            manager.setXAxis(60f, 0f, 2, true);
        }
    }
}
