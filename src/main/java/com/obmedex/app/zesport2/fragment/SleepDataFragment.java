/*
 * Shows one day's sleep record: a dial chart of sleep segments, bed and wake times, total minutes
 * slept and the percent of the stored sleep goal. The day is held in one Calendar that starts at
 * now, or at the Date passed under "KEY_DATA". The previous/next buttons and the date picker move
 * it, and the week-view menu item reads it; each move calls updateDateUi and then requestData.
 * requestData blanks the display and asks ActivityHourData for that day. The listener registered
 * in init drops answers for any other day and otherwise fills the chart and texts on the UI
 * thread.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.SleepToChart;
import com.obmedex.app.zesport2.Utility.SleepView;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.ActivityHourData;
import com.obmedex.app.zesport2.fragment.campaign.view.ActivityFragment;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepDataFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Panel that add_img toggles and cancel_add hides; it holds the add_sleep button that opens
     * AddSleepFragment.
     */
    private View add_sleep_view;
    private SleepView sleep_pie;
    private TextView text_goal, text_date, text_date_title, text_bed, text_wake, text_time;
    private ImageButton btn_share, btn_aft;
    /**
     * The displayed day, created in init, so every onClick case that reads it relies on init
     * having run. Besides navigation, the listener's same-day filter and the "today" branches of
     * minToTimeStr and rateStr all read it.
     */
    private Calendar calendar;
    private List<SleepToChart> list = new ArrayList<>();
    private static final String TAG = "SleepDataFragment";
    private RelativeLayout ll_share;
    /**
     * Created with the fragment; its listener is set once in init, and each requestData call asks
     * it for the calendar's current day.
     */
    ActivityHourData hourData = new ActivityHourData(ZeApplication.getInstance());

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep_data, container, false);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // The view takes focus so its key listener receives the back key. Acting only on ACTION_UP
        // makes one press give one replacement, and returning true consumes the event.
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    changeFragment(new ActivityFragment());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Day_View opens a new instance with no arguments, so it starts at the current date.
        // Week_View hands over the calendar's Date under "KEY_DATA", the same key init reads.
        switch (item.getItemId()) {
            case R.id.Day_View:
                changeFragment(new SleepDataFragment());
                return true;
            case R.id.Week_View:
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_DATA", calendar.getTime());
                SleepWeekFragment sleepWeekFragment = new SleepWeekFragment();
                sleepWeekFragment.setArguments(bundle);
                changeFragment(sleepWeekFragment);
                return true;
            case R.id.Share:
                ShareView(ll_share);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_img:
                // A toggle: isShown decides whether this click hides or shows the add panel.
                if (add_sleep_view.isShown()) {
                    add_sleep_view.setVisibility(View.GONE);
                } else {
                    add_sleep_view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.cancel_add:
                add_sleep_view.setVisibility(View.GONE);
                break;
            case R.id.btn_pre:
                // Calendar.add rolls over month and year boundaries. updateDateUi runs first, and
                // requestData then reads the moved calendar for the request and for its "today"
                // placeholders.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                updateDateUi();
                requestData();
                break;
            case R.id.btn_aft:
                calendar.add(Calendar.DAY_OF_YEAR, +1);
                updateDateUi();
                requestData();
                break;
            case R.id.btn_share:
                showPopup(btn_share);
                break;
            case R.id.btn_back:
                changeFragment(new ActivityFragment());
                break;
            case R.id.add_sleep:
                changeFragment(new AddSleepFragment());
                break;
            case R.id.btn_calendar:
                // Calendar months are zero-based, as DatePickerDialog expects, so they pass
                // through unchanged.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(), (view, year1, monthOfYear, dayOfMonth) -> {
                    // Picking 5 March 2024 (monthOfYear 2) builds "05-03-2024". Parsing it gives
                    // midnight of that day, so the calendar's time of day is reset. If parsing
                    // fails, date stays null and the calendar is left unchanged.
                    String dateS = String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", year1);
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = null;
                    try {
                        date = df.parse(dateS);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        calendar.setTime(date);
                        updateDateUi();
                        requestData();
                    }
                }, year, month, day);
                // Days after today cannot be picked, matching the hidden next button on today.
                mDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                mDatePickerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * The inflated items are handled by onMenuItemClick through this fragment as listener.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.menu_sleep_fragment, popup.getMenu());
        popup.show();
    }

    /**
     * Order matters: views are found and the calendar is set before the listener is registered,
     * and only then are updateDateUi and requestData called, since both read the calendar and the
     * text views.
     */
    private void init(View view) {
        text_bed = view.findViewById(R.id.text_bed);
        text_wake = view.findViewById(R.id.text_wake);
        text_time = view.findViewById(R.id.text_time);

        ll_share = view.findViewById(R.id.ll_share);

        sleep_pie = view.findViewById(R.id.sleep_pie);
        add_sleep_view = view.findViewById(R.id.add_sleep_view);
        View add_sleep = add_sleep_view.findViewById(R.id.add_sleep);
        View cancel_add = add_sleep_view.findViewById(R.id.cancel_add);

        ImageView imageView_calendar = view.findViewById(R.id.btn_calendar);
        imageView_calendar.setOnClickListener(this);

        calendar = Calendar.getInstance();

        // With arguments present, "KEY_DATA" is expected to hold a Date; otherwise the calendar
        // stays at the current time.
        if (getArguments() != null) {
            Date date = (Date) getArguments().get("KEY_DATA");
            calendar.setTime(date);
        }

        text_date_title = view.findViewById(R.id.text_date_title);
        text_date = view.findViewById(R.id.text_date);
        text_goal = view.findViewById(R.id.text_goal);

        btn_share = view.findViewById(R.id.btn_share);
        ImageButton btn_back = view.findViewById(R.id.btn_back);
        btn_aft = view.findViewById(R.id.btn_aft);
        ImageButton btn_pre = view.findViewById(R.id.btn_pre);

        ImageView add_img = view.findViewById(R.id.add_img);

        btn_share.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_aft.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
        add_img.setOnClickListener(this);
        add_sleep.setOnClickListener(this);
        cancel_add.setOnClickListener(this);

        hourData.setListener(new ActivityHourData.AbsOnDataChangeListener() {

            @Override
            public void onSleep(Date date, int allSleepTime, List<ActivityHourData.LocalSleepData> data) {
                // An answer for another day is dropped, for example one still arriving after the
                // user has already stepped to a different day.
                if (!DateUtil.isSameDay(date, calendar.getTime()))
                    return;
                runOnUiThread(() -> {
                    setPieListData(data);
                    text_goal.setText(rateStr((int) MySharedPreferences.GetSleep(), allSleepTime));
                    text_time.setText(minToTimeStr(allSleepTime));
                    // Bed time comes from the first entry and wake time from the last. With an
                    // empty list both keep the "--:--" set by requestData.
                    if (data.size() > 0) {
                        setBedTime(data.get(0).date);
                        setWakeTime(data.get(data.size() - 1).date);
                    }
                });
            }

            @Override
            public void onSleepFail(Date date) {
                super.onSleepFail(date);
            }
        });
        updateDateUi();
        requestData();
    }

    /**
     * Null is how requestData blanks the field; otherwise the time shows in 24-hour HH:mm form.
     */
    private void setBedTime(Date bedTime) {
        if (bedTime == null) {
            text_bed.setText("--:--");
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String bed = sdf.format(bedTime);
        text_bed.setText(bed);
    }

    /**
     * Same rule as setBedTime, applied to the wake field.
     */
    private void setWakeTime(Date wakeTime) {
        if (wakeTime == null) {
            text_wake.setText("--:--");
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String wake = sdf.format(wakeTime);
        text_wake.setText(wake);
    }

    /**
     * Resets the chart, goal, duration and times to their zero state before asking for data, so
     * values from the previous day do not stay on screen while the new answer is pending.
     */
    private void requestData() {
        sleep_pie.setList(new ArrayList<>());
        text_goal.setText(rateStr((int) MySharedPreferences.GetSleep(), 0));
        text_time.setText(minToTimeStr(0));
        setBedTime(null);
        setWakeTime(null);
        hourData.requestSleep(calendar.getTime());
    }

    /**
     * For today the title reads today and the next button becomes INVISIBLE, so the arrow cannot
     * step into the future. Past days show the weekday as the title. getDateFormatType picks the
     * layout: 1 is year-month-day with fixed literal characters, 2 is month first, and anything
     * else is day first. Today's patterns also add the weekday name.
     */
    private void updateDateUi() {
        if (DateUtil.isToday(calendar.getTime())) {
            text_date_title.setText(getResources().getString(R.string.today));
            text_date_title.setAllCaps(true);
            btn_aft.setVisibility(View.INVISIBLE);
            int day = calendar.get(Calendar.DATE);
            // 11th-13th take "th"; other days take the suffix of their last digit
            day = (day / 10 == 1) ? 0 : day % 10;
            // For example, day 22 gives 22/10 = 2, then 22%10 = 2, so "nd". Day 12 gives 0, so
            // "th". Day 30 gives 0, so "th".
            SimpleDateFormat simpleDateFormat;
            switch (getDateFormatType()) {
                case 1:
                    simpleDateFormat = new SimpleDateFormat("yyyy'年' MMMM d'日' EEEE");
                    break;
                case 2:
                    switch (day) {
                        case 1:
                            simpleDateFormat = new SimpleDateFormat("EEEE MMMM d'st' yyyy");
                            break;
                        case 2:
                            simpleDateFormat = new SimpleDateFormat("EEEE MMMM d'nd' yyyy");
                            break;
                        case 3:
                            simpleDateFormat = new SimpleDateFormat("EEEE MMMM d'rd' yyyy");
                            break;
                        default:
                            simpleDateFormat = new SimpleDateFormat("EEEE MMMM d'th' yyyy");
                            break;
                    }
                    break;
                default:
                    switch (day) {
                        case 1:
                            simpleDateFormat = new SimpleDateFormat("EEEE d'st' MMMM yyyy");
                            break;
                        case 2:
                            simpleDateFormat = new SimpleDateFormat("EEEE d'nd' MMMM yyyy");
                            break;
                        case 3:
                            simpleDateFormat = new SimpleDateFormat("EEEE d'rd' MMMM yyyy");
                            break;
                        default:
                            simpleDateFormat = new SimpleDateFormat("EEEE d'th' MMMM yyyy");
                            break;
                    }
                    break;
            }
            // SimpleDateFormat uses the default locale, so month and weekday names follow the
            // device language.
            String date = simpleDateFormat.format(calendar.getTime());
            text_date.setText(date);
        } else {
            //past day: title shows the weekday name, such as monday, tuesday...
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            text_date_title.setText(GetWeek(dayOfWeek));
            text_date_title.setAllCaps(true);
            btn_aft.setVisibility(View.VISIBLE);
            int day = calendar.get(Calendar.DATE);
            // 11th-13th take "th"; other days take the suffix of their last digit
            day = (day / 10 == 1) ? 0 : day % 10;
            SimpleDateFormat simpleDateFormat;
            switch (getDateFormatType()) {
                case 1:
                    simpleDateFormat = new SimpleDateFormat("yyyy'年' MMMM d'日'");
                    break;
                case 2:
                    switch (day) {
                        case 1:
                            simpleDateFormat = new SimpleDateFormat("MMMM d'st' yyyy");
                            break;
                        case 2:
                            simpleDateFormat = new SimpleDateFormat("MMMM d'nd' yyyy");
                            break;
                        case 3:
                            simpleDateFormat = new SimpleDateFormat("MMMM d'rd' yyyy");
                            break;
                        default:
                            simpleDateFormat = new SimpleDateFormat("MMMM d'th' yyyy");
                            break;
                    }
                    break;
                default:
                    switch (day) {
                        case 1:
                            simpleDateFormat = new SimpleDateFormat("d'st' MMMM yyyy");
                            break;
                        case 2:
                            simpleDateFormat = new SimpleDateFormat("d'nd' MMMM yyyy");
                            break;
                        case 3:
                            simpleDateFormat = new SimpleDateFormat("d'rd' MMMM yyyy");
                            break;
                        default:
                            simpleDateFormat = new SimpleDateFormat("d'th' MMMM yyyy");
                            break;
                    }
                    break;
            }
            String date1 = simpleDateFormat.format(calendar.getTime());
            text_date.setText(date1);
        }
    }

    private Date fixStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        if (h > 6 && h < 18) {
            calendar.set(Calendar.HOUR_OF_DAY, 18);
            calendar.set(Calendar.MINUTE, 0);
            return calendar.getTime();
        }
        return date;
    }

    private Date fixEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        if (h > 6 && h < 18) {
            calendar.set(Calendar.HOUR_OF_DAY, 6);
            calendar.set(Calendar.MINUTE, 0);
            return calendar.getTime();
        }
        return date;
    }

    /**
     * Each entry except the last becomes one segment, with its type and the sweep from its own
     * date to the next entry's. The last entry adds its type with angle 0, and only the first
     * segment gets a start angle. Example: 22:00, 23:30 and next-day 06:00 give start -60 and
     * sweeps 45, 195 and 0. With fewer than two entries the chart keeps the empty list set by
     * requestData.
     */
    private void setPieListData(List<ActivityHourData.LocalSleepData> data) {
        if (data.size() < 2) return;
        List<SleepToChart> chartData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (i == data.size() - 1) {
                SleepToChart pieValue = new SleepToChart();
                pieValue.setType(data.get(i).type);
                pieValue.setAngle(0);
                chartData.add(pieValue);
            } else {
                SleepToChart pieValue = new SleepToChart();
                if (i == 0) {
                    pieValue.setStartAngle(getStartAngle(data.get(i).date));
                }
                pieValue.setType(data.get(i).type);
                pieValue.setAngle(convertAngle(data.get(i).date, data.get(i + 1).date));
                chartData.add(pieValue);
            }
        }
        sleep_pie.setList(chartData);
    }

    /**
     * Maps Calendar's DAY_OF_WEEK constants to localized names; any other value gives "".
     */
    private String GetWeek(int dayOfWeek) {
        String week = "";
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                week = getResources().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                week = getResources().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                week = getResources().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                week = getResources().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                week = getResources().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                week = getResources().getString(R.string.saturday);
                break;
            case Calendar.SUNDAY:
                week = getResources().getString(R.string.sunday);
                break;
            default:
                break;
        }

        return week;
    }

    /**
     * One full turn is 12 hours. Times from 18:00 to 23:59 are measured back from midnight, so
     * 22:00 gives -(86400-79200)/43200*360 = -60. Other hours count forward from midnight, so
     * 02:30 gives 9000/43200*360 = 75, and 15:00 gives 450.
     */
    private float getStartAngle(Date date) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
        int h = calendar1.get(Calendar.HOUR_OF_DAY);
        if (h >= 18 && h < 24) {
            int second = calendar1.get(Calendar.SECOND);
            int minute = calendar1.get(Calendar.MINUTE);
            int a = 24 * 60 * 60;//1天的秒数
            int ac = 12 * 60 * 60;//12小时的秒数
            int sc = second + minute * 60 + h * 60 * 60;//当前时间的秒数
            return -(a - sc) / ((float) ac) * 360f;
        }
        int second = calendar1.get(Calendar.SECOND);
        int minute = calendar1.get(Calendar.MINUTE);
        int ac = 12 * 60 * 60;//12小时的秒数
        int sc = second + minute * 60 + calendar1.get(Calendar.HOUR_OF_DAY) * 60 * 60;//当前时间的秒数
        return sc / ((float) ac) * 360f;
    }

    /**
     * Sweep in degrees on the same 12-hour dial. When the end falls on a later day,
     * the seconds left before midnight are added to the end's seconds: 23:00 to 01:00 gives (3600
     * + 3600) / 43200 * 360 = 60.
     */
    private float convertAngle(Date start, Date end) {
        Calendar start_calendar = Calendar.getInstance();
        start_calendar.setTime(start);
        Calendar end_calendar = Calendar.getInstance();
        end_calendar.setTime(end);
        int ac = 12 * 60 * 60;//12小时的秒数
        float s0 = start_calendar.get(Calendar.SECOND) + start_calendar.get(Calendar.MINUTE) * 60 + start_calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
        float s1 = end_calendar.get(Calendar.SECOND) + end_calendar.get(Calendar.MINUTE) * 60 + end_calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
        // A later year or a later day-of-year counts as a later day; only one day's remaining
        // seconds are added.
        if (start_calendar.get(Calendar.YEAR) < end_calendar.get(Calendar.YEAR)
                || start_calendar.get(Calendar.DAY_OF_YEAR) < end_calendar.get(Calendar.DAY_OF_YEAR)) {
            //跨天
            int a = 24 * 60 * 60;//1天的秒数
            return (s1 + (a - s0)) / ((float) ac) * 360f;
        }
        // Same-day case: 01:00 to 03:00 gives (10800-3600)/43200*360 = 60.
        return (s1 - s0) / ((float) ac) * 360f;
    }

    @Override
    protected void changeFragment(Fragment targetFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(0, 0,
                0, 0);
        fragmentTransaction.replace(R.id.content_frame, targetFragment);

        fragmentTransaction.commit();
    }

    /**
     * Shares a snapshot of the given view as a JPEG image.
     */
    public boolean ShareView(View view) {
        //get view bitmap
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // insertImage saves the bitmap to the shared media store and returns a content URI string.
        // On null or empty the method returns false and no chooser opens.
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, "Title", null);
        if (path == null || path.isEmpty()) {
            return false;
        }
        Uri imageUri = Uri.parse(path);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The chooser lets the user pick the target app; its title comes from R.string.select.
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.select)));
        return true;
    }

    //分钟转time时分
    private String minToTimeStr(int data) {
        int h = data / 60;
        int m = data % 60;
        String hour = getResources().getString(R.string.hour);
        String min = getResources().getString(R.string.min);
        if (h == 0) {
            if (data == 0) {
                return DateUtil.isToday(calendar.getTime()) ? "-" + hour + "-" + min + " " : "0" + hour + "0" + min + " ";
            }
            return data + min + " ";
        }
        return h + hour + m + min + " ";
    }

    //百分比
    private String rateStr(int target, int data) {
        String numS = "";
        if (target != 0 && data != 0) {
            try {
                // The integer percent only decides whether to cap at 100; below that, the float
                // division keeps one decimal, with a separator that follows the default locale.
                int num = data * 100 / target;
                if (num >= 100) {
                    numS += "100%" + " ";
                } else {
                    numS += String.format("%.01f", data * 100f / target) + "%" + " ";
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        if (data == 0) {
            numS += DateUtil.isToday(calendar.getTime()) ? "-%" + " " : 0 + "%" + " ";
        }
        return numS;
    }
}
