/*
 * Lets the user enter one night of sleep by picking a bed date and time and a wake date and time,
 * then uploads it and returns to SleepDataFragment. init fills the four fields with defaults and
 * wires every clickable view to onClick, which opens a time or date picker that writes formatted
 * text back into the tapped field. addSleep reads that text back, converts the dates with
 * DateUtil, builds three timestamped detail records and sends them through ZeHttpClient with the
 * stored token. The date text layout depends on getDateFormatType, so the defaults, the pickers
 * and the conversion must all use the same type.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.SleepUtils;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.SleepDetailsData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddSleepFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity mainActivity;
    private TextView text_save;
    /**
     * These fields are both display and storage: addSleep parses their text, so anything written
     * into them must keep the HH:mm and date layouts that the pickers produce.
     */
    private TextView bed_time = null;
    private TextView bed_day = null;
    private TextView awake_time = null;
    private TextView awake_day = null;
    /**
     * Captured once in init, so the pickers open at that moment's date and time, not at the value
     * currently shown in the field.
     */
    private Calendar calendar = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_sleep, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events. Checking ACTION_UP
        // makes one back press trigger one switch, because both the down and up events are
        // delivered.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    changeFragment(new SleepDataFragment());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_save:
                addSleep();
                break;
            case R.id.btn_back:
                onClickBack();
                break;
            case R.id.bed_time:
                selectTime(bed_time);
                break;
            case R.id.bed_day:
                selectDay(bed_day);
                break;
            case R.id.awake_time:
                selectTime(awake_time);
                break;
            case R.id.awake_day:
                selectDay(awake_day);
                break;
            default:
                break;
        }
    }

    private void addSleep() {
        mainActivity.showProgress();
        // Each date is converted from the display layout chosen by getDateFormatType before it is
        // joined with the time text.
        String bedDay = DateUtil.DateStringFormat1(bed_day.getText().toString(), getDateFormatType());
        String awakeDay = DateUtil.DateStringFormat1(awake_day.getText().toString(), getDateFormatType());
        // Appending seconds turns the HH:mm text into a full timestamp: with bed time 22:00 this
        // gives the bed date followed by T22:00:00, and the next line gives T22:00:01.
        String bedTime = bedDay + "T" + bed_time.getText().toString() + ":00";
        String bedSimpleTime = bedDay + "T" + bed_time.getText().toString() + ":01";
        String awakeSimpleTime = awakeDay + "T" + awake_time.getText().toString() + ":01";

        List<SleepDetailsData> SleepDetails = new ArrayList<>();

        SleepDetailsData detailsData = new SleepDetailsData();
        detailsData.time = bedTime;
        // Three records are sent in this order: type 3 at the bed time, type 2 one second later,
        // and type 4 at the wake time. The one-second offset keeps the first two timestamps
        // distinct.
        detailsData.type = SleepUtils.sleepTypeToString(3);

        SleepDetailsData detailsData1 = new SleepDetailsData();
        detailsData1.time = bedSimpleTime;
        detailsData1.type = SleepUtils.sleepTypeToString(2);

        SleepDetailsData detailsData2 = new SleepDetailsData();
        detailsData2.time = awakeSimpleTime;
        detailsData2.type = SleepUtils.sleepTypeToString(4);

        SleepDetails.add(detailsData);
        SleepDetails.add(detailsData1);
        SleepDetails.add(detailsData2);

        // The session runs from bedTime to awakeSimpleTime. The progress shown at the top of this
        // method is dismissed in both callbacks.
        ZeHttpClient.getInstance().uploadSleepInfo(MySharedPreferences.GetToken(), bedTime, awakeSimpleTime, SleepDetails, ZeApplication.getInstance().getClientInfo(), new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                mainActivity.dismissProgress();
                mainActivity.showToast("add sleep success");
                // Only the fragment switch is posted through runOnUiThread. On success the sleep
                // list is shown; on error the user stays on this screen with the entered values
                // intact.
                runOnUiThread(() -> {
                    changeFragment(new SleepDataFragment());
                });
                Log.d("DeviceService", "[uploadSleepInfo] onResponse: " + response + " size: " + SleepDetails.size());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mainActivity.dismissProgress();
                mainActivity.showToast("add sleep fail : " + errorMsg);
                Log.d("DeviceService", "[uploadSleepInfo] onError: " + errorMsg);
            }
        });
    }

    private void selectTime(TextView sleep_time) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        // The final true argument selects a 24-hour picker, which matches the 00 to 23 hours
        // written to the field.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padding keeps the HH:mm shape that addSleep expects: hour 7 and minute 5
                // become 07:05.
                sleep_time.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
            }
        }, hour, mins, true);
        timePickerDialog.show();
    }

    private void selectDay(TextView sleep_day) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1. Type 1 writes year/month/day,
                // type 2 month/day/year, and any other value day/month/year. For month 0 and day
                // 9, the month and day parts are 01 and 09.
                switch (getDateFormatType()) {
                    case 1:
                        sleep_day.setText(String.format("%02d", year) + "/" + String.format("%02d", month + 1) + "/" + String.format("%02d", dayOfMonth));
                        break;
                    case 2:
                        sleep_day.setText(String.format("%02d", month + 1) + "/" + String.format("%02d", dayOfMonth) + "/" + String.format("%02d", year));
                        break;
                    default:
                        sleep_day.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", month + 1) + "/" + String.format("%02d", year));
                        break;
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    private void onClickBack() {
        changeFragment(new SleepDataFragment());
    }

    private void init(View view) {
        mainActivity = (MainActivity) getActivity();
        text_save = (TextView) view.findViewById(R.id.text_save);
        bed_time = (TextView) view.findViewById(R.id.bed_time);
        bed_day = (TextView) view.findViewById(R.id.bed_day);
        awake_time = (TextView) view.findViewById(R.id.awake_time);
        awake_day = (TextView) view.findViewById(R.id.awake_day);

        calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // bed day defaults to the day before today
        Calendar bed_cal = Calendar.getInstance();
        bed_cal.setTime(calendar.getTime());
        // Calendar is lenient by default, so day - 1 on the first of a month rolls back to the
        // last day of the previous month, and into the previous year in January.
        bed_cal.set(Calendar.DATE, day - 1);
        int bed_year = bed_cal.get(Calendar.YEAR);
        int bed_month = bed_cal.get(Calendar.MONTH);
        // This local int shadows the bed_day TextView field, which is why the rest of this method
        // reaches the field through this.bed_day.
        int bed_day = bed_cal.get(Calendar.DAY_OF_MONTH);

        // The default times are 22:00 for bed and 07:00 for waking, written in the same HH:mm form
        // that the time picker produces.
        bed_time.setText(String.format("%02d", 22) + ":" + String.format("%02d", 0));
        awake_time.setText(String.format("%02d", 7) + ":" + String.format("%02d", 0));
        // The defaults use the same three layouts as selectDay, so DateUtil parses them the same
        // way.
        switch (getDateFormatType()) {
            case 1:
                this.bed_day.setText(String.format("%02d", bed_year) + "/" + String.format("%02d", bed_month + 1) + "/" + String.format("%02d", bed_day));
                awake_day.setText(String.format("%02d", year) + "/" + String.format("%02d", month + 1) + "/" + String.format("%02d", day));
                break;
            case 2:
                this.bed_day.setText(String.format("%02d", bed_month + 1) + "/" + String.format("%02d", bed_day) + "/" + String.format("%02d", bed_year));
                awake_day.setText(String.format("%02d", month + 1) + "/" + String.format("%02d", day) + "/" + String.format("%02d", year));
                break;
            default:
                this.bed_day.setText(String.format("%02d", bed_day) + "/" + String.format("%02d", bed_month + 1) + "/" + String.format("%02d", bed_year));
                awake_day.setText(String.format("%02d", day) + "/" + String.format("%02d", month + 1) + "/" + String.format("%02d", year));
                break;
        }


        ImageButton backBtn = (ImageButton) view.findViewById(R.id.btn_back);

        backBtn.setOnClickListener(this);

        text_save.setOnClickListener(this);

        bed_time.setOnClickListener(this);
        this.bed_day.setOnClickListener(this);

        awake_time.setOnClickListener(this);
        awake_day.setOnClickListener(this);
    }


    @Override
    protected void changeFragment(Fragment targetFragment) {
        // Replaces the content frame with no animations and without adding to the back stack, so
        // no entry is left that would return to this screen.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(0, 0, 0, 0);
        fragmentTransaction.replace(R.id.content_frame, targetFragment);
        fragmentTransaction.commit();
    }
}
