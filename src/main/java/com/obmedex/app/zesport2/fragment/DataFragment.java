/*
 * Shows one activity metric as a chart with a headline total and a goal percentage, for a day, a
 * week or a month, with the metric and the view picked by the fragment arguments. init reads the
 * arguments, binds the views, fills the goal header and starts the first load. After that, the
 * buttons, the popup menu and the date picker change the mode or move the shared calendar field,
 * then start a new load. Every load goes through getOneDayData for hours or getDailyData for days.
 * A series cached in BaseSp is drawn at once, and the ZeHttpClient reply is cached and then drawn
 * on the UI thread, but only while requestId still names that load. The after* methods convert the
 * raw values into the shared list field, pass it to the chart and fill the headline and the
 * percentage.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DataView;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.DayData;
import com.obmedex.app.zesport2.client.json.HourlyData;
import com.obmedex.app.zesport2.evenbus.MessageEvent;
import com.obmedex.app.zesport2.fragment.campaign.view.ActivityFragment;
import com.obmedex.app.zesport2.utils.BaseSp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the header buttons and its own listener for the popup
 * menu. Its fields carry the chosen metric, the view mode and the shown date between the
 * navigation handlers and the asynchronous load callbacks.
 */
public class DataFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private final String TAG = DataFragment.class.getSimpleName();

    /**
     * The date being shown. Switching views replaces it with the current moment, and the pre/aft
     * handlers move it in place. Several week and month paths leave it on the last day of the
     * shown period, so later steps start from there.
     */
    private Calendar calendar = null;
    private TextView mTextDateTitle = null;
    private TextView mTextDate = null;
    /**
     * Chart view. Each draw calls SetType with the metric code and the converted list, then
     * SetMode with the current mode.
     */
    private DataView data_view = null;
    private ImageButton btn_share;
    /**
     * Converted series shared by the hourly, week and month draws and by setWeekMonthPer. Each
     * draw clears and refills it, so it always holds the series of the last draw, whichever load
     * produced it.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Container handed to shareView when the Share menu item is chosen.
     */
    private LinearLayout ll_share;
    /**
     * Goal row. Every mode switch makes it visible.
     */
    private LinearLayout rl_data_goal;
    /**
     * Shown by the day view and hidden by the week and month views; init leaves it as laid out.
     */
    private View goals_view;

    /**
     * Only index 1 ("7d", weeks) and index 2 ("1m", months) are used here. The same string goes to
     * the server as the period and is appended to the daily cache key. getDailyData compares
     * periods against these entries with equals.
     */
    private String[] periodStr = new String[]{"1d", "7d", "1m", "3m", "6m", "1y"};

    // 1300 = day, 1301 = week, 1302 = month
    private int mode = -1;
    // 5000 = steps, 5001 = distance, 5002 = calories, 5003 = duration
    private int type = -1;

    /**
     * Live total passed in as KEY_DATA2. It serves both the steps and the calories type, because
     * init reads it for every type except distance and duration.
     */
    private int currentTotalPedo = 0;
    /**
     * Live distance passed in as KEY_DISTANCE. afterGetHourlyData rounds it to the nearest integer
     * before comparing it with the hourly buckets.
     */
    private float currentDistance = 0.0f;
    /**
     * Live active time passed in as KEY_DATA2 when the type is duration.
     */
    private int currentTotalTime = 0;
    /**
     * Headline total of the day view: the bucket sum plus any live-total gap added for today.
     * setWeekMonthPer uses a local of the same name, so week and month draws leave this field
     * unchanged.
     */
    private int totalData = 0;
    // Grows with every load; a reply is drawn only while its load is still the latest one.
    private int requestId = 0;


    /**
     * Shows the stored goal for the metric, read from MySharedPreferences in init.
     */
    private TextView text_target;
    private TextView text_unit;
    private TextView text_goal_unit;
    private ImageView img_step;

    /**
     * Headline with the achieved total for the shown period.
     */
    private TextView text_goal;
    /**
     * Goal percentage, always set through rate so the percent sign is drawn smaller.
     */
    private TextView text_per;
    /**
     * Forward button. Every handler that lands on a period containing today hides it, and the
     * other handlers show it.
     */
    private ImageButton btn_aft;

    /**
     * Inflates the layout and wires it in one step. init receives the inflated view directly
     * because getView() returns nothing until this method has returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_data, container, false);

        init(view);

        return view;
    }

    /**
     * The root view takes focus in touch mode so that its key listener sees the hardware back key.
     * Releasing back replaces this fragment with ActivityFragment and consumes the event, while
     * all other keys fall through. The listener is set again on every resume, which replaces the
     * earlier one.
     */
    @Override
    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                changeFragment(new ActivityFragment());
                return true;
            }
            return false;
        });
    }

    /**
     * Handles the popup built by showPopup. The Day, Week and Month items jump to the period that
     * contains today, whatever date was shown before. Share passes ll_share to shareView. Unknown
     * ids return false, so the menu treats them as unhandled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.Day_View:
                onClickTodayText();

                return true;

            case R.id.Month_View:
                onClickMonthText();

                return true;

            case R.id.Share:
                shareView(ll_share);

                return true;

            case R.id.Week_View:
                onClickWeekText();

                return true;
        }
        return false;
    }

    /**
     * Back leaves for ActivityFragment, and share opens the popup menu. The calendar, previous and
     * forward buttons act according to the current mode.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                changeFragment(new ActivityFragment());
                break;

            case R.id.btn_share:
                showPopup(btn_share);
                break;

            case R.id.btn_calendar:
                onClickCalendarButton();
                break;

            case R.id.btn_pre:
                onClickPreviouButton();
                break;

            case R.id.btn_aft:
                onClickAtferButton();
                break;
        }
    }

    /**
     * Builds a new popup on every tap, anchored to the share button, inflates the data menu into
     * it and routes item clicks to onMenuItemClick.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_data_fragment, popup.getMenu());
        popup.show();
    }

    /**
     * 点击日历对应的控件执行的动作
     */
    private void onClickCalendarButton() {

        // The dialog opens on the currently shown date. Calendar.MONTH is zero-based, matching
        // what DatePickerDialog expects.
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                // The picked date is turned into dd-MM-yyyy text and parsed back, so the result is
                // midnight of that day in the default time zone. month + 1 undoes the zero-based
                // picker month: day 5 with month index 2 becomes "05-03-" followed by the year. A
                // parse failure leaves date null and the pick is ignored.
                String strDate = String.format("%02d", dayOfMonth) + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", year);
                Date date = null;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

                try {
                    date = simpleDateFormat.parse(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The calendar moves before the mode switch so that each loader starts from the
                // picked day. Mode -1 only moves the calendar and loads nothing.
                if (date != null) {
                    calendar.setTime(date);
                    switch (mode) {
                        case 1300:
                            getDay();
                            break;

                        case 1301:
                            getWeek();
                            break;

                        case 1302:
                            getMonth();
                            break;
                        default:
                            break;
                    }
                }
            }
        }, y, m, d);
        // Caps the picker at the current moment, so no future day can be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Steps back one day, week or month according to mode. Any other mode does nothing.
     */
    private void onClickPreviouButton() {

        switch (mode) {
            case 1300:
                preDay();
                break;

            case 1301:
                preWeek();
                break;

            case 1302:
                preMonth();
                break;
            default:
                break;
        }
    }

    /**
     * Steps forward one day, week or month according to mode. The button is hidden when today is
     * shown, so this usually runs only for past periods.
     */
    private void onClickAtferButton() {

        switch (mode) {
            case 1300:
                aftDay();
                break;

            case 1301:
                aftWeek();
                break;

            case 1302:
                aftMonth();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the day view on the current moment. The date label and the forward button change
     * only when the two formatted days match, and the hourly load runs in either case.
     */
    private void onClickTodayText() {
        goals_view.setVisibility(View.VISIBLE);
        rl_data_goal.setVisibility(View.VISIBLE);
        calendar = Calendar.getInstance();

        mode = 1300;
        int w = calendar.get(calendar.DAY_OF_WEEK);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMMM d");

        // Both calendars are formatted to year, month and day, so the comparison ignores the time
        // of day.
        if (formatter.format(now.getTime()).equals(formatter.format(calendar.getTime()))) {
            btn_aft.setVisibility(View.INVISIBLE);
            mTextDateTitle.setText(getResources().getString(R.string.today));
            mTextDateTitle.setAllCaps(true);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat mFormat = null;
            // getDateFormatType picks one of three label layouts. Type 1 puts the year first and
            // adds literal characters after year and day, type 2 puts the month before the day,
            // and anything else puts the day before the month. Every branch of the inner switch on
            // d gives the same pattern, so only the outer type changes the result.
            switch (getDateFormatType()) {
                case 1:
                    mFormat = new SimpleDateFormat("yyyy'年' MMMM d'日' EEEE");
                    break;
                case 2:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                    }
                    break;
                default:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                    }
                    break;
            }
            // Month and weekday names come from the default locale, because the patterns are built
            // without an explicit Locale.
            String date = mFormat.format(calendar.getTime());
            mTextDate.setText(date);
        }
        getHourlyData(calendar.getTime());
    }

    /**
     * Switches to the week view on the current Monday-to-Sunday week. The field calendar is reset
     * to the current moment and keeps that value. The label and the load use the local calendar
     * declared below, which shadows the field.
     */
    private void onClickWeekText() {
        goals_view.setVisibility(View.GONE);
        rl_data_goal.setVisibility(View.VISIBLE);
        calendar = Calendar.getInstance();
        btn_aft.setVisibility(View.INVISIBLE);
        mode = 1301;
        mTextDateTitle.setText(getResources().getString(R.string.week));
        mTextDateTitle.setAllCaps(true);

        // A local copy is used so that aligning it to Monday and Sunday leaves the field on the
        // current moment.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // DAY_OF_WEEK 1 is Sunday. Stepping a Sunday back to Saturday before setting Monday keeps
        // the result in the Monday-to-Sunday week that the Sunday ends: on a Sunday, the label
        // starts six days earlier.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

        SimpleDateFormat mFormat = new SimpleDateFormat("MMMM");
        mFormat.setCalendar(calendar);
        String month = mFormat.format(calendar.getTime());

        SimpleDateFormat mFormat2 = new SimpleDateFormat("yyyy");
        mFormat.setCalendar(calendar);
        String yearStr = mFormat2.format(calendar.getTime());

        // d is the Monday's day of month. Setting Sunday with Monday as the first day gives the
        // Sunday that closes the same week, so Monday 8 and Sunday 14 read "8-14". When a week
        // spans two months the range reads like "29-4" and uses the Monday's month name.
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        int d2 = calendar.get(Calendar.DAY_OF_MONTH);

        String date;

        // The country code of the configured locale picks the label order. CN and TW put the year
        // first, the nine listed codes put the month first, and all others put the day range
        // first.
        if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW")) {
            date = yearStr + "年 " + month + " " + String.valueOf(d) + "-" + String.valueOf(d2) + "日";
        } else if (getResources().getConfiguration().locale.getCountry().equals("US") || getResources().getConfiguration().locale.getCountry().equals("GB") || getResources().getConfiguration().locale.getCountry().equals("AU") || getResources().getConfiguration().locale.getCountry().equals("CA") ||
                getResources().getConfiguration().locale.getCountry().equals("IE") || getResources().getConfiguration().locale.getCountry().equals("IN") || getResources().getConfiguration().locale.getCountry().equals("NZ") ||
                getResources().getConfiguration().locale.getCountry().equals("SG") || getResources().getConfiguration().locale.getCountry().equals("ZA")) {
            date = month + " " + String.valueOf(d) + "-" + String.valueOf(d2) + " " + yearStr;
        } else {
            date = String.valueOf(d) + "-" + String.valueOf(d2) + " " + month + " " + yearStr;
        }

        mTextDate.setText(date);
        // The local calendar now sits on the week's Sunday, so the 7d period ends on a day that is
        // today or later. getDailyData therefore redraws from the server whenever the network is
        // connected, even when a cached copy exists.
        getDailyData(calendar.getTime(), periodStr[1]);
        //隐藏aftbutton
        btn_aft.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches to the month view on the current month. The label is formatted before the calendar
     * moves to the month's last day, and the forward button is hidden when the calendar's month
     * equals the current month.
     */
    private void onClickMonthText() {
        goals_view.setVisibility(View.GONE);
        btn_aft.setVisibility(View.INVISIBLE);
        rl_data_goal.setVisibility(View.VISIBLE);
        calendar = Calendar.getInstance();
        mode = 1302;
        mTextDateTitle.setText(getResources().getString(R.string.month));
        mTextDateTitle.setAllCaps(true);
        SimpleDateFormat formatter;
        // CN and TW put the year first with a literal year character, and all other countries use
        // month name then year.
        if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW"))
            formatter = new SimpleDateFormat("yyyy'年' MMMM");
        else
            formatter = new SimpleDateFormat("MMMM yyyy");
        String date = formatter.format(calendar.getTime());
        mTextDate.setText(date);
        Calendar calendarNow = Calendar.getInstance();
        if (calendarNow.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
            btn_aft.setVisibility(View.INVISIBLE);
        else
            btn_aft.setVisibility(View.VISIBLE);

        // Moves the field to the last day of the month, for example day 30 in a 30-day month. The
        // 1m period therefore ends at the month end, which is today or later for the current
        // month, so the load always asks the server when connected.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        getDailyData(calendar.getTime(), periodStr[2]);
    }

    /**
     * Percentage of goal value reached by steps, computed in float so integer truncation does not
     * apply. For example, 7500 against 10000 gives 75.0%. A zero goal with positive steps gives
     * Infinity, which rate shows as 100%.
     */
    private void setPerString(int value, int steps) {
        float per;
        per = ((float) steps / value) * 100;
        text_per.setText(rate(per));
    }

    /**
     * Reads the arguments, binds views and listeners, fills the goal header for the type and then
     * loads data for the mode. The header switch returns early when the fragment has no activity,
     * which also skips every load below.
     */
    private void init(View view) {

        calendar = Calendar.getInstance();

        // Missing keys give -1, which matches none of the type or mode cases below.
        mode = getArguments().getInt("KEY_MODE", -1);
        type = getArguments().getInt("KEY_TYPE", -1);

        // KEY_DATA2 holds time for the duration type and the live count for every type except
        // distance. Distance is read as a float from its own key.
        if (type == 5003) {
            currentTotalTime = getArguments().getInt("KEY_DATA2", 0);
        } else if (type == 5001) {
            currentDistance = getArguments().getFloat("KEY_DISTANCE", 0);
        } else {
            currentTotalPedo = getArguments().getInt("KEY_DATA2", 0);
        }

        if (getArguments() != null) {
            // KEY_DATA is expected to hold a Date. The field calendar starts on it, so the first
            // day, week or month shown is the one around that date.
            Date date = (Date) getArguments().get("KEY_DATA");
            calendar.setTime(date);
        }

        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        rl_data_goal = (LinearLayout) view.findViewById(R.id.rl_data_goal);
        goals_view = (View) view.findViewById(R.id.goals_view);
        data_view = (DataView) view.findViewById(R.id.data_view);
        text_target = (TextView) view.findViewById(R.id.text_target);
        text_unit = (TextView) view.findViewById(R.id.text_unit);
        text_goal_unit = (TextView) view.findViewById(R.id.text_goal_unit);
        img_step = (ImageView) view.findViewById(R.id.img_step);
        text_goal = (TextView) view.findViewById(R.id.text_goal);
        text_per = (TextView) view.findViewById(R.id.text_per);
        mTextDateTitle = (TextView) view.findViewById(R.id.text_date_title);
        mTextDate = (TextView) view.findViewById(R.id.text_date);
        // The back, previous and calendar controls are only needed here for listener registration,
        // so they stay locals.
        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        btn_share = (ImageButton) view.findViewById(R.id.btn_share);
        ImageButton btn_pre = (ImageButton) view.findViewById(R.id.btn_pre);
        btn_aft = (ImageButton) view.findViewById(R.id.btn_aft);
        ImageView btn_calendar = (ImageView) view.findViewById(R.id.btn_calendar);

        btn_calendar.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
        btn_aft.setOnClickListener(this);

        // Fills the goal header from MySharedPreferences. text_target shows the stored goal in the
        // metric's colour, and the unit labels and icon follow the type.
        switch (type) {
            case 5000:
                if (getActivity() == null) {
                    return;
                }
                text_goal_unit.setText(getResources().getString(R.string.steps));
                text_target.setTextColor(Color.parseColor("#f0b227"));
                text_target.setText(String.valueOf(MySharedPreferences.GetStep()));
                text_unit.setText(getResources().getString(R.string.steps));
                img_step.setImageResource(R.drawable.icon_steps);
                break;

            case 5001:
                if (getActivity() == null) {
                    return;
                }
                // Unit type 0 selects kilometre labels and any other value selects mile labels.
                // Both branches show the stored distance divided by 1000 with one decimal, so a
                // stored 8000 reads "8.0" under either label.
                if (MySharedPreferences.GetUnitType() == 0) {
                    text_goal_unit.setText(getResources().getString(R.string.km));
                    text_unit.setText(getResources().getString(R.string.km));
                    text_target.setText(String.format("%.01f", (float) MySharedPreferences.GetDistance() / (float) 1000));
                } else {
                    text_goal_unit.setText(getResources().getString(R.string.mile));
                    text_unit.setText(getResources().getString(R.string.mile));
                    text_target.setText(String.format("%.01f", (float) MySharedPreferences.GetDistance() / (float) 1000));
                }
                text_target.setTextColor(Color.parseColor("#529858"));
                img_step.setImageResource(R.drawable.icon_distance);
                break;

            case 5002:
                if (getActivity() == null) {
                    return;
                }
                text_goal_unit.setText(getResources().getString(R.string.kcal));
                text_target.setTextColor(Color.parseColor("#d9232b"));
                text_target.setText(String.valueOf(MySharedPreferences.GetCalories()));
                text_unit.setText(getResources().getString(R.string.kcal));
                img_step.setImageResource(R.drawable.icon_calories);
                break;

            case 5003:
                if (getActivity() == null) {
                    return;
                }
                text_goal_unit.setText(getResources().getString(R.string.min));
                text_target.setTextColor(Color.parseColor("#d9232b"));
                text_target.setText(String.valueOf(MySharedPreferences.GetActivityTime()));
                text_unit.setText(getResources().getString(R.string.min));
                img_step.setImageResource(R.drawable.icon_time);
                break;
        }

        // Hourly data loads for the passed date unless the mode is week or month. A cached series
        // draws synchronously here, before the mode switch below moves the calendar.
        if (mode != 1301 && mode != 1302) {
            getHourlyData(calendar.getTime());
        }

        // Sets the header labels for the starting mode. Day mode only labels, because its hourly
        // load has already run above. Week and month modes move the field calendar and start their
        // daily load here.
        switch (mode) {
            case 1300:
                rl_data_goal.setVisibility(View.VISIBLE);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the numbering
                // GetWeek expects.
                int w = calendar.get(calendar.DAY_OF_WEEK);
                Calendar now = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMMM d");
                if (formatter.format(now.getTime()).equals(formatter.format(calendar.getTime()))) {
                    mTextDateTitle.setText(getResources().getString(R.string.today));
                    mTextDateTitle.setAllCaps(true);
                    btn_aft.setVisibility(View.INVISIBLE);
                } else {
                    // A past day shows its weekday name as the title and keeps the forward button,
                    // so the user can step back toward today.
                    mTextDateTitle.setText(GetWeek(w));
                    mTextDateTitle.setAllCaps(true);
                    btn_aft.setVisibility(View.VISIBLE);
                }
                int d = calendar.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat mFormat = null;
                switch (getDateFormatType()) {
                    case 1:
                        mFormat = new SimpleDateFormat("yyyy'年' MMMM d'日' EEEE");
                        break;
                    case 2:
                        switch (d) {
                            case 1:
                                mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                                break;
                            case 2:
                                mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                                break;
                            case 3:
                                mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                                break;
                            default:
                                mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                                break;
                        }
                        break;
                    default:
                        switch (d) {
                            case 1:
                                mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                                break;
                            case 2:
                                mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                                break;
                            case 3:
                                mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                                break;
                            default:
                                mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                                break;
                        }
                        break;
                }
                String date = mFormat.format(calendar.getTime());
                mTextDate.setText(date);
                break;

            // Aligns the field calendar itself to Monday and then to Sunday, so the field ends on
            // the week's Sunday and the 7d load ends there. This label uses the short "MMM yyyy"
            // month form and the day-first order for every locale.
            case 1301:
                rl_data_goal.setVisibility(View.VISIBLE);
                mTextDateTitle.setText(getResources().getString(R.string.week));
                mTextDateTitle.setAllCaps(true);
                SimpleDateFormat mFormat2 = new SimpleDateFormat("MMM yyyy");

                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                mFormat2.setCalendar(calendar);
                String mDate2 = mFormat2.format(calendar.getTime());
                int d2 = calendar.get(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                int d4 = calendar.get(Calendar.DAY_OF_MONTH);
                String date2 = String.valueOf(d2) + "-" + String.valueOf(d4) + " " + mDate2;
                mTextDate.setText(date2);
                getDailyData(calendar.getTime(), periodStr[1]);
                break;

            // The label is taken from the passed date, and the field then moves to the month's
            // last day so that the 1m period covers the whole month.
            case 1302:
                rl_data_goal.setVisibility(View.VISIBLE);
                mTextDateTitle.setText(getResources().getString(R.string.month));
                mTextDateTitle.setAllCaps(true);
                SimpleDateFormat formatter2 = new SimpleDateFormat("MMMM yyyy");
                String date3 = formatter2.format(calendar.getTime());
                mTextDate.setText(date3);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                getDailyData(calendar.getTime(), periodStr[2]);
                break;

            default:
                break;
        }
    }

    /**
     * Hourly loads always go through getOneDayData, for the passed day and the current type.
     */
    private void getHourlyData(final Date date) {
        getOneDayData(date);
    }

    /**
     * Loads 24-hour data for one day. The cache key is the activity type followed by the date as
     * yyyy-MM-dd, for example "STEPS" then the date, with no period suffix. A cached day is drawn
     * at once. Unlike getDailyData, the server is asked every time, without a network check. A
     * reply is always cached, but it is drawn only while reqId is still the newest load.
     */
    private void getOneDayData(Date date) {

        final String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        final List<Integer> dataList = new ArrayList<>();
        final String key = getActivityType(type) + dateStr;
        // Incrementing here makes every earlier load, hourly or daily, stale, so a late reply for
        // a day the user has left cannot overwrite the current chart.
        final int reqId = ++requestId;
        HourlyData cacheData = (HourlyData) BaseSp.getObj(key, new TypeToken<HourlyData>() {
        });
        if (cacheData != null) {
            // The same dataList is later cleared and refilled by the reply, so the cached draw and
            // the server draw never mix entries.
            dataList.addAll(cacheData.hours);
            afterGetHourlyData(dataList);
        }

        try {
            ZeHttpClient.getInstance().getActivityHourly(MySharedPreferences.GetToken(), getActivityType(type), dateStr, new ZeHttpClient.IZeHttpClientListener() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "onResponse : " + response);
                    // The parsed reply replaces the cached entry under the same key before the
                    // draw is posted, so the next visit to this day draws the fresh values first.
                    HourlyData hourly = HourlyData.parse(response);
                    dataList.clear();
                    dataList.addAll(hourly.hours);
                    BaseSp.putObj(key, hourly);
                    // The listener is not assumed to run on the main thread, so the draw, which
                    // touches views, is posted through runOnUiThread.
                    runOnUiThread(() -> {
                        if (reqId == requestId) {
                            afterGetHourlyData(dataList);
                        }
                    });
                }

                @Override
                public void onError(int code, String errorMsg) {
                    // An error only logs. Whatever the cache drew stays on screen, and nothing is
                    // cached.
                    Log.w(TAG, "onError : " + errorMsg);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "Error : " + e.getMessage());
        }
    }

    /**
     * Draws cached daily values at once. It then asks the server only when nothing is cached or
     * the period ends today or later, and only while the network is connected, so a cached past period is never
     * refetched. The cache key joins the activity type, the end date as yyyy-MM-dd and the period,
     * e.g. "STEPS", the date, then "7d".
     */
    private void getDailyData(final Date date, final String period) {
        // The server and the cache key both get the period's end date in yyyy-MM-dd form.
        final String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        final List<DayData> dataList = new ArrayList<>();
        final String key = getActivityType(type) + dateStr + period;
        // Shares the counter with getOneDayData, so switching from a day to a week also makes a
        // pending hourly reply stale.
        final int reqId = ++requestId;

        List<DayData> cacheData = (List<DayData>) BaseSp.getObj(key, new TypeToken<List<DayData>>() {
        });
        if (cacheData != null) {
            // A cached 7d series draws as a week, and any other cached period draws as a month.
            if (period.equals(periodStr[1])) {
                List<Integer> listSumDaily = new ArrayList<>();
                for (DayData dayData : cacheData) {
                    listSumDaily.add(dayData.value);
                }
                afterGetWeekData(listSumDaily);
            } else {
                List<Integer> listSumDaily = new ArrayList<>();
                for (DayData dayData : cacheData) {
                    listSumDaily.add(dayData.value);
                }
                afterGetMonthData(listSumDaily);
            }
        }

        // A cached period that ends today or later is drawn first and then redrawn when the response
        // arrives, so today's numbers can change on screen.
        if ((cacheData == null || DateUtil.isToday(date) || date.after(new Date())) && ZeApplication.getInstance().isNetworkConnected()) {
            try {
                ZeHttpClient.getInstance().getActivityDaily(MySharedPreferences.GetToken(), getActivityType(type), dateStr, period, new ZeHttpClient.IZeHttpClientListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A malformed element or a body that is not a JSON array ends the
                            // reply here: nothing is cached or drawn.
                            JSONArray jsonArray = new JSONArray(response);
                            // Each element is turned back into its JSON text and parsed by
                            // DayData.parse, so entries keep the server's order, one per day of
                            // the period.
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                DayData daily = DayData.parse(object.toString());
                                dataList.add(daily);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // The reply is cached even when it is stale, so a later visit to the same
                        // period can still draw it from cache.
                        BaseSp.putObj(key, dataList);
                        runOnUiThread(() -> {
                            // Replies for a superseded load are dropped here, after caching and
                            // before any view is touched.
                            if (reqId != requestId) {
                                return;
                            }
                            // Only the 7d and 1m periods are drawn from a fresh reply. A reply for
                            // any other period is cached but not drawn.
                            if (period.equals(periodStr[1])) {
                                List<Integer> listSumDaily = new ArrayList<>();
                                for (DayData dayData : dataList) {
                                    listSumDaily.add(dayData.value);
                                }
                                afterGetWeekData(listSumDaily);
                            } else if (period.equals(periodStr[2])) {
                                List<Integer> listSumDaily = new ArrayList<>();
                                for (DayData dayData : dataList) {
                                    listSumDaily.add(dayData.value);
                                }
                                afterGetMonthData(listSumDaily);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // A failed request only logs. A cached series drawn above stays, and
                        // otherwise the chart keeps its previous contents.
                        Log.w(TAG, "onError : " + errorMsg);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "Error : " + e.getMessage());
            }
        }
    }


    /**
     * Draws the day view. It converts the hourly values into list, sums them, puts any live-total
     * gap into the current hour when today is shown, then fills the chart, the headline and the
     * percentage for the type.
     */
    private void afterGetHourlyData(List<Integer> data) {

        list.clear();

        // Steps and distance are kept as they are. Calories are divided by 1000 and duration by
        // 60, both with integer division, so a bucket of 1999 calories becomes 1 and a bucket of
        // 150 duration becomes 2.
        switch (type) {
            case 5000:
                for (int point : data) {
                    list.add(point);
                }
                break;
            case 5001:
                for (int point : data) {
                    list.add(point);
                }
                break;
            case 5002:
                for (int point : data) {
                    list.add(point / 1000);
                }
                break;
            case 5003:
                for (int point : data) {
                    list.add(point / 60);
                }
                break;
        }

        totalData = 0;

        // Loops over data.size() but reads list, which is valid because each of the four types
        // adds exactly one list entry per data entry.
        for (int i = 0; i < data.size(); i++) {
            totalData = totalData + list.get(i);
        }

        // Picks the live total for the type. Steps and calories share currentTotalPedo, and
        // distance is rounded, so 3456.6 becomes 3457. Any other type keeps 0, which skips the gap
        // step below.
        int total = 0;
        switch (type) {
            case 5000:
                total = currentTotalPedo;
                break;
            case 5001:
                total = (int) Math.round(currentDistance);
                break;
            case 5002:
                total = currentTotalPedo;
                break;
            case 5003:
                total = currentTotalTime;
                break;
        }

        // The live total passed in applies only to today: put the remainder into the current hour
        Calendar today = Calendar.getInstance();
        // Compares the shown calendar, not the loaded date, with today by year and day of year.
        // Only today's view uses the live total, and a total of 0 skips the adjustment.
        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) && total != 0) {
            int xTotal = 0;
            // The hourly buckets can lag behind the live total, so the gap between them goes into
            // the current hour. Example: a live total of 5000 steps against buckets summing to
            // 4200 adds 800 to the current hour, and the headline becomes 5000. When the buckets
            // already exceed the live total nothing is added and the headline keeps the bucket sum.
            xTotal = Math.max(total - totalData, 0);
            int y = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The gap is added to whatever the current hour already held. The list
            // must have an entry at index HOUR_OF_DAY, so late in the evening index 23 has to
            // exist.
            list.set(y, list.get(y) + xTotal);
            totalData = totalData + xTotal;
        }

        // Every case checks for an activity before touching the chart, so a reply that arrives
        // after the fragment is detached rebuilds list but draws nothing.
        switch (type) {
            case 5000:
                if (getActivity() == null) {
                    return;
                }
                data_view.SetType(type, list);
                data_view.SetMode(mode);
                text_goal.setText(String.valueOf(totalData));
                // Steps use the float percentage path in setPerString. The other types build an
                // integer percentage inline, which drops the fraction before rate formats it.
                setPerString(MySharedPreferences.GetStep(), totalData);
                text_goal.setTextColor(Color.parseColor("#f3b429"));
                break;

            case 5001:
                if (getActivity() == null) {
                    return;
                }
                data_view.SetType(type, list);
                data_view.SetMode(mode);
                text_goal.setTextColor(Color.parseColor("#529858"));
                // With unit type 0, the headline is totalData divided by 1000 with two decimals,
                // and the percentage is totalData over the stored distance goal, truncated. For
                // example, 4200 against a goal of 8000 reads "4.20" and 52.0%.
                int per = 0;
                if (MySharedPreferences.GetUnitType() == 0) {
                    text_goal.setText(String.format(Locale.US, "%.02f", (float) totalData / 1000));
                    per = (int) (((float) totalData / (float) MySharedPreferences.GetDistance()) * 100);
                } else {
                    // For the other unit type, the headline converts totalData / 1000 through
                    // UnitChangeUtils.kmToMiles. The percentage converts the raw totalData and
                    // compares it with the stored distance goal.
                    float mf = UnitChangeUtils.kmToMiles(totalData / 1000.0f);
                    text_goal.setText(String.format(Locale.US, "%.02f", mf));
                    per = (int) ((UnitChangeUtils.kmToMiles(totalData) * (float) 100) / (float) MySharedPreferences.GetDistance());
                }

                text_per.setText(rate(per));
                break;

            case 5002:
                if (getActivity() == null) {
                    return;
                }
                data_view.SetType(type, list);
                data_view.SetMode(mode);
                text_goal.setTextColor(Color.parseColor("#d9232b"));
                text_goal.setText(String.valueOf(totalData));
                // A zero stored goal gives Infinity for a positive total, which the int cast turns
                // into Integer.MAX_VALUE and rate shows as 100%. Zero over zero gives NaN, which
                // the cast turns into 0.
                int caloriesPer = (int) (((float) totalData / (float) MySharedPreferences.GetCalories()) * 100);
                text_per.setText(rate(caloriesPer));
                break;

            case 5003:
                if (getActivity() == null) {
                    return;
                }
                data_view.SetType(type, list);
                data_view.SetMode(mode);
                text_goal.setText(String.valueOf(totalData));
                text_goal.setTextColor(Color.parseColor("#74B6C9"));
                // Same percentage rule as for calories, against the stored activity-time goal.
                int activityTimePer = (int) (((float) totalData / (float) MySharedPreferences.GetActivityTime()) * 100);
                text_per.setText(rate(activityTimePer));
                break;
        }
    }

    /**
     * Draws a week. It applies the same per-type conversion as the hourly path, with no live-total
     * adjustment, then lets setWeekMonthPer fill the headline and the percentage from list.
     */
    private void afterGetWeekData(List<Integer> data) {
        list.clear();
        switch (type) {
            case 5000:

                for (int point : data) {
                    list.add(point);
                }
                break;
            case 5001:
                for (int point : data) {
                    list.add(point);
                }
                break;
            case 5002:
                for (int point : data) {
                    list.add(point / 1000);
                }
                break;
            case 5003:
                for (int point : data) {
                    list.add(point / 60);
                }
                break;
        }

        data_view.SetType(type, list);
        data_view.SetMode(mode);

        setWeekMonthPer();

    }

    /**
     * Draws a month with the same conversion and the same headline and percentage rule as
     * afterGetWeekData. The mode passed to the chart is what differs.
     */
    private void afterGetMonthData(List<Integer> data) {
        list.clear();
        switch (type) {
            case 5000:

                for (int point : data) {
                    list.add(point);
                }
                break;
            case 5001:
                for (int point : data) {
                    list.add(point);
                }
                break;
            case 5002:
                for (int point : data) {
                    list.add(point / 1000);
                }
                break;
            case 5003:
                for (int point : data) {
                    list.add(point / 60);
                }
                break;
        }

        data_view.SetType(type, list);
        data_view.SetMode(mode);

        setWeekMonthPer();

    }

    /**
     * Totals the converted daily values and shows them in the headline. The percentage goal is the
     * daily goal of the shown kind times the number of days returned. For example, 7 days at
     * 10000 steps makes 70000, and a total of 52500 then shows 75.0%. An empty list shows 0.0%.
     */
    private void setWeekMonthPer() {
        // This local shadows the field, so the day view's stored total is not touched by week or
        // month draws.
        int totalData = 0;
        String value = "0";

        for (int i = 0; i < list.size(); i++) {
            totalData = totalData + list.get(i);
        }

        // Distance is shown with two decimals and Locale.US, so the decimal separator is always a
        // dot. Other unit types go through kmToMiles.
        if (type == 5001) {

            if (MySharedPreferences.GetUnitType() == 0) {
                text_goal.setText(String.format(Locale.US, "%.02f", (float) totalData / 1000));
            } else {
                float mf = UnitChangeUtils.kmToMiles(totalData / 1000.0f);
                text_goal.setText(String.format(Locale.US, "%.02f", mf));
            }
        } else if (type == 5003) {
            text_goal.setText(String.valueOf(totalData));
        } else {
            value = totalData + "";
            text_goal.setText(value);
        }

        // Picks the daily goal for the type. Any type other than distance, calories or duration
        // falls back to the step goal.
        int goal = type == 5001 ? MySharedPreferences.GetDistance() : type == 5002 ? MySharedPreferences.GetCalories()
                : type == 5003 ? MySharedPreferences.GetActivityTime() : MySharedPreferences.GetStep();
        if (list.isEmpty()) {
            text_per.setText(rate(0));
        } else {
            // The period goal is the daily goal times the number of values returned, in int
            // arithmetic, so a month with fewer returned days gets a smaller goal.
            setPerString(goal * list.size(), totalData);
        }
    }

    /**
     * Replaces the whole content_frame with f. The zero animation resources mean no transition is
     * played. commit only schedules the transaction, so the swap happens after this returns.
     */
    @Override
    protected void changeFragment(Fragment f) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.replace(R.id.content_frame, f);
        transaction.commit();
    }

    /**
     * Labels and loads the day now in the field calendar, as set by the date picker. Today gets
     * the "today" title, a weekday in the date text and no forward button. Other days get the
     * weekday name as the title, a date text without the weekday, and the forward button.
     */
    private void getDay() {
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, as GetWeek expects.
        int w = calendar.get(calendar.DAY_OF_WEEK);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMMM d");
        if (formatter.format(now.getTime()).equals(formatter.format(calendar.getTime()))) {
            btn_aft.setVisibility(View.INVISIBLE);
            mTextDateTitle.setText(getResources().getString(R.string.today));
            mTextDateTitle.setAllCaps(true);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat mFormat = null;
            switch (getDateFormatType()) {
                case 1:
                    mFormat = new SimpleDateFormat("yyyy'年' MMMM d'日' EEEE");
                    break;
                case 2:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                    }
                    break;
                default:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                    }
                    break;
            }
            String date = mFormat.format(calendar.getTime());
            mTextDate.setText(date);
        } else {
            btn_aft.setVisibility(View.VISIBLE);
            mTextDateTitle.setText(GetWeek(w));
            mTextDateTitle.setAllCaps(true);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat mFormat = null;
            // For a past day the weekday is already in the title, so these patterns leave out
            // EEEE. The format types otherwise match the today branch.
            switch (getDateFormatType()) {
                case 1:
                    mFormat = new SimpleDateFormat("yyyy'年' MMMM d'日'");
                    break;
                case 2:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                    }
                    break;
                default:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                    }
                    break;
            }
            String date = mFormat.format(calendar.getTime());
            mTextDate.setText(date);
        }
        // The hourly load runs after the labels, for the same calendar, whichever branch was
        // taken.
        getHourlyData(calendar.getTime());
    }

    /**
     * Moves the field back one day, then labels and loads it the same way getDay does. The forward
     * button is shown unless the new day is today.
     */
    private void preDay() {
        calendar.add(Calendar.DATE, -1);
        int w = calendar.get(calendar.DAY_OF_WEEK);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMMM d");
        if (formatter.format(now.getTime()).equals(formatter.format(calendar.getTime()))) {
            btn_aft.setVisibility(View.INVISIBLE);
            mTextDateTitle.setText(getResources().getString(R.string.today));
            mTextDateTitle.setAllCaps(true);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat mFormat = null;
            switch (getDateFormatType()) {
                case 1:
                    mFormat = new SimpleDateFormat("yyyy'年' MMMM d'日' EEEE");
                    break;
                case 2:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                    }
                    break;
                default:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                    }
                    break;
            }
            String date = mFormat.format(calendar.getTime());
            mTextDate.setText(date);
        } else {
            btn_aft.setVisibility(View.VISIBLE);
            mTextDateTitle.setText(GetWeek(w));
            mTextDateTitle.setAllCaps(true);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat mFormat = null;
            switch (getDateFormatType()) {
                case 1:
                    mFormat = new SimpleDateFormat("yyyy'年' MMMM d'日'");
                    break;
                case 2:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                    }
                    break;
                default:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                    }
                    break;
            }
            String date = mFormat.format(calendar.getTime());
            mTextDate.setText(date);
        }
        getHourlyData(calendar.getTime());
    }


    private void aftDay() {
        // Moves the field forward one day. Reaching today hides the forward button again.
        calendar.add(Calendar.DATE, 1);
        int w = calendar.get(calendar.DAY_OF_WEEK);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMMM d");
        if (formatter.format(now.getTime()).equals(formatter.format(calendar.getTime()))) {
            btn_aft.setVisibility(View.INVISIBLE);
            mTextDateTitle.setText(getResources().getString(R.string.today));
            mTextDateTitle.setAllCaps(true);

            int d = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat mFormat = null;
            switch (getDateFormatType()) {
                case 1:
                    mFormat = new SimpleDateFormat("yyyy'年' MMMM d'日' EEEE");
                    break;
                case 2:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                            break;
                    }
                    break;
                default:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
                            break;
                    }
                    break;
            }
            String date = mFormat.format(calendar.getTime());
            mTextDate.setText(date);
        } else {
            btn_aft.setVisibility(View.VISIBLE);
            mTextDateTitle.setText(GetWeek(w));
            mTextDateTitle.setAllCaps(true);

            int d = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat mFormat = null;
            switch (getDateFormatType()) {
                case 1:
                    mFormat = new SimpleDateFormat("yyyy'年' MMMM d'日'");
                    break;
                case 2:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("MMMM d yyyy");
                            break;
                    }
                    break;
                default:
                    switch (d) {
                        case 1:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        case 2:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        case 3:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                        default:
                            mFormat = new SimpleDateFormat("d MMMM yyyy");
                            break;
                    }
                    break;
            }
            String date = mFormat.format(calendar.getTime());
            mTextDate.setText(date);
        }
        getHourlyData(calendar.getTime());
    }


    /**
     * Labels and loads the week that contains the field calendar. calendar2 and calendar3 are the
     * same object as the field, not copies, so the field itself moves to the week's Monday and
     * then, below, to its Sunday. For example, a picked Wednesday goes to the Monday two days
     * earlier, then to the Sunday after it.
     */
    private void getWeek() {
        SimpleDateFormat mFormat = new SimpleDateFormat("MMMM");
        Calendar calendar2 = calendar;
        calendar2.setFirstDayOfWeek(Calendar.MONDAY);
        calendar2.set(Calendar.DAY_OF_WEEK, calendar2.getFirstDayOfWeek());
        mFormat.setCalendar(calendar);
        String month = mFormat.format(calendar2.getTime());

        SimpleDateFormat mFormat2 = new SimpleDateFormat("yyyy");
        Calendar calendar3 = calendar;
        calendar3.setFirstDayOfWeek(Calendar.MONDAY);
        calendar3.set(Calendar.DAY_OF_WEEK, calendar3.getFirstDayOfWeek());
        mFormat.setCalendar(calendar);
        String year = mFormat2.format(calendar3.getTime());

        // d2 is read while the field sits on Monday, and dEnd after it moves to Sunday, giving a
        // range like "8-14". The month and year come from the Monday.
        int d2 = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        int dEnd = calendar.get(Calendar.DAY_OF_MONTH);

        String date;

        // Type 1 puts the year first with literal characters, type 2 puts the month first, and any
        // other value puts the day range first. The same three layouts are used by preWeek and
        // aftWeek.
        switch (getDateFormatType()) {
            case 1:
                date = year + "年 " + month + " " + String.valueOf(d2) + "-" + String.valueOf(dEnd) + "日";
                break;

            case 2:
                date = month + " " + String.valueOf(d2) + "-" + String.valueOf(dEnd) + " " + year;
                break;

            default:
                date = String.valueOf(d2) + "-" + String.valueOf(dEnd) + " " + month + " " + year;
                break;
        }

        mTextDate.setText(date);

        // Leaves the field on the week's Sunday. That Sunday is both the end date of the 7d load
        // and the day isCurrentWeek checks.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        // The forward button hides when the chosen week is the current Monday-to-Sunday week.
        if (isCurrentWeek(calendar))
            btn_aft.setVisibility(View.INVISIBLE);
        else
            btn_aft.setVisibility(View.VISIBLE);

        // When the picked week is in the past and already cached, getDailyData draws the cache and
        // makes no request.
        getDailyData(calendar.getTime(), periodStr[1]);
    }

    /**
     * Moves the field back seven days without aligning it, so the field keeps its weekday. The
     * label and the load use the aligned copy tmp. The forward button is always shown afterwards,
     * since the week just left is later than the new one.
     */
    private void preWeek() {
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        btn_aft.setVisibility(View.VISIBLE);

        // tmp copies the field, so aligning it to Monday and Sunday leaves the field unmoved. The
        // Sunday step-back keeps a Sunday in the week that it ends.
        Calendar tmp = Calendar.getInstance();
        tmp.setTime(calendar.getTime());
        tmp.setFirstDayOfWeek(Calendar.MONDAY);
        if (tmp.get(Calendar.DAY_OF_WEEK) == 1) {
            tmp.add(Calendar.DAY_OF_YEAR, -1);
        }
        tmp.set(Calendar.DAY_OF_WEEK, tmp.getFirstDayOfWeek());

        SimpleDateFormat mFormat = new SimpleDateFormat("MMMM");
        mFormat.setCalendar(tmp);
        String month = mFormat.format(tmp.getTime());

        SimpleDateFormat mFormat2 = new SimpleDateFormat("yyyy");
        mFormat2.setCalendar(tmp);
        String yearStr = mFormat2.format(tmp.getTime());

        // d2 is the Monday's day of month and d4 the Sunday's. For example, a field on Thursday 18
        // gives Monday 15 and Sunday 21, and the label reads "15-21".
        int d2 = tmp.get(Calendar.DAY_OF_MONTH);
        tmp.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        int d4 = tmp.get(Calendar.DAY_OF_MONTH);
        String date;

        switch (getDateFormatType()) {
            case 1:
                date = yearStr + "年 " + month + " " + String.valueOf(d2) + "-" + String.valueOf(d4) + "日";
                break;
            case 2:
                date = month + " " + String.valueOf(d2) + "-" + String.valueOf(d4) + " " + yearStr;
                break;
            default:
                date = String.valueOf(d2) + "-" + String.valueOf(d4) + " " + month + " " + yearStr;
                break;
        }

        mTextDate.setText(date);

        // The 7d load ends on tmp's Sunday. For a past week already in the cache, no request is
        // made.
        getDailyData(tmp.getTime(), periodStr[1]);
    }

    /**
     * tmp2 gets Monday as the first day of the week. The same setting governs the Monday and
     * Sunday alignment below.
     */
    private void aftWeek() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar tmp2 = Calendar.getInstance();
        tmp2.setFirstDayOfWeek(Calendar.MONDAY);

        // The field moves forward a whole week, and the button hides once it reaches the current
        // week.
        calendar.add(Calendar.WEEK_OF_YEAR, +1);
        if (isCurrentWeek(calendar))
            btn_aft.setVisibility(View.INVISIBLE);
        else
            btn_aft.setVisibility(View.VISIBLE);

        // tmp2 copies the field after the move, so the field keeps its weekday. The Sunday
        // step-back keeps a Sunday in the Monday-to-Sunday week it ends.
        tmp2.setTime(calendar.getTime());
        if (tmp2.get(Calendar.DAY_OF_WEEK) == 1) {
            tmp2.add(Calendar.DAY_OF_YEAR, -1);
        }
        tmp2.set(Calendar.DAY_OF_WEEK, tmp2.getFirstDayOfWeek());

        SimpleDateFormat mFormat = new SimpleDateFormat("MMMM");
        mFormat.setCalendar(tmp2);
        String month = mFormat.format(tmp2.getTime());

        SimpleDateFormat mFormat2 = new SimpleDateFormat("yyyy");
        mFormat2.setCalendar(tmp2);
        String yearStr = mFormat2.format(tmp2.getTime());

        // y is the Monday's day of month and d6 the Sunday's, used for the range text in the same
        // three layouts as getWeek.
        int y = tmp2.get(Calendar.DAY_OF_MONTH);
        tmp2.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        int d6 = tmp2.get(Calendar.DAY_OF_MONTH);
        String date;
        switch (getDateFormatType()) {
            case 1:
                date = yearStr + "年 " + month + " " + String.valueOf(y) + "-" + String.valueOf(d6) + "日";
                break;

            case 2:
                date = month + " " + String.valueOf(y) + "-" + String.valueOf(d6) + " " + yearStr;
                break;

            default:
                date = String.valueOf(y) + "-" + String.valueOf(d6) + " " + month + " " + yearStr;
                break;
        }
        mTextDate.setText(date);
        // The 7d load ends on tmp2's Sunday. For the current week that day is today or later, so
        // it is refetched even when cached.
        getDailyData(tmp2.getTime(), periodStr[1]);
    }

    /**
     * True when c falls in the same Monday-to-Sunday week as today.
     */
    private boolean isCurrentWeek(Calendar c) {
        // Both calendars are fresh instances, so neither c nor the field calendar is moved by the
        // alignment below.
        Calendar a = Calendar.getInstance();
        a.setTime(c.getTime());
        Calendar b = Calendar.getInstance();
        for (Calendar x : new Calendar[]{a, b}) {
            x.setFirstDayOfWeek(Calendar.MONDAY);
            // A Sunday steps back one day first, so the set to Monday lands on the Monday that
            // starts the week this Sunday closes.
            if (x.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                x.add(Calendar.DAY_OF_YEAR, -1);
            }
            x.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }
        // Two dates are in the same week exactly when their Mondays share year and day of year.
        // For example, a Wednesday today and a c on the following Sunday both align to the same
        // Monday.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Labels and loads the month in the field calendar after a date pick. The label is taken
     * before the field moves to the month's last day. The forward button hides only when both the
     * month and the year match the current moment.
     */
    private void getMonth() {
        SimpleDateFormat formatter = null;

        if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW"))
            formatter = new SimpleDateFormat("yyyy'年' MMMM");
        else
            formatter = new SimpleDateFormat("MMMM yyyy");

        String date = formatter.format(calendar.getTime());
        mTextDate.setText(date);

        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);


        if (month == calendar.get(Calendar.MONTH) && now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            btn_aft.setVisibility(View.INVISIBLE);
        else
            btn_aft.setVisibility(View.VISIBLE);

        // Moving to the month's last day makes the 1m period cover the whole month and end today
        // or later for the current month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        getDailyData(calendar.getTime(), periodStr[2]);
    }

    /**
     * Moves the field back one month and then to that month's last day. add clamps an out-of-range
     * day, so day 31 going back into a 30-day month becomes 30. getActualMaximum then keeps every
     * month at its true end, whatever day the field started on.
     */
    private void preMonth() {
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));


        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        if (month == calendar.get(Calendar.MONTH) && now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            btn_aft.setVisibility(View.INVISIBLE);
        else
            btn_aft.setVisibility(View.VISIBLE);

        SimpleDateFormat formatter = null;

        if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW"))
            formatter = new SimpleDateFormat("yyyy'年' MMMM");
        else
            formatter = new SimpleDateFormat("MMMM yyyy");

        String date = formatter.format(calendar.getTime());
        mTextDate.setText(date);
        getDailyData(calendar.getTime(), periodStr[2]);
    }


    private void aftMonth() {
        // Moving forward from day 30 into a 31-day month would stay on 30. Setting
        // getActualMaximum afterwards moves it to 31, so the 1m period always ends on the month's
        // last day.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH);
        if (month == calendar.get(Calendar.MONTH) && now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            btn_aft.setVisibility(View.INVISIBLE);
        else
            btn_aft.setVisibility(View.VISIBLE);

        SimpleDateFormat formatter = null;

        if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW"))
            formatter = new SimpleDateFormat("yyyy'年' MMMM");
        else
            formatter = new SimpleDateFormat("MMMM yyyy");

        String date = formatter.format(calendar.getTime());
        mTextDate.setText(date);
        getDailyData(calendar.getTime(), periodStr[2]);
    }


    /**
     * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to the weekday string
     * resources. Any other value returns an empty string.
     */
    private String GetWeek(int d) {
        String date = "";
        switch (d) {
            case 1:
                date = getResources().getString(R.string.sunday);
                break;
            case 2:
                date = getResources().getString(R.string.monday);
                break;
            case 3:
                date = getResources().getString(R.string.tuesday);
                break;
            case 4:
                date = getResources().getString(R.string.wednesday);
                break;
            case 5:
                date = getResources().getString(R.string.thursday);
                break;
            case 6:
                date = getResources().getString(R.string.friday);
                break;
            case 7:
                date = getResources().getString(R.string.saturday);
                break;
        }
        return date;
    }

    /**
     * Percentages above 100 read "100%". Others use one decimal with Locale.US, so 52.345 reads
     * "52.3%" and exactly 100 reads "100.0%". The percent sign gets a 10 dip size span, since the
     * true flag means dip, and the span covers just that one character.
     */
    private SpannableString rate(float per) {
        String s;
        if (per > 100) {
            s = "100%";
        } else {
            s = String.format(Locale.US, "%.01f", per) + "%";
        }
        SpannableString ss = new SpannableString(s);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10, true);
        ss.setSpan(ass, s.indexOf("%"), s.indexOf("%") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void onEventMainThread(MessageEvent event) {

    }

    /**
     * The returned string goes to the server as the activity type and starts every cache key. Any
     * other type returns null, which string concatenation turns into the text "null" at the start
     * of the key.
     */
    private String getActivityType(int type) {
        String result = null;
        switch (type) {
            case 5000:
                result = "STEPS";
                break;
            case 5001:
                result = "DISTANCE";
                break;
            case 5002:
                result = "CAL";
                break;
            case 5003:
                result = "DURATION";
                break;
        }
        return result;
    }

}
