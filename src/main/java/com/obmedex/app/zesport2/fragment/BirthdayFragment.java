/*
 * Lets the user choose a date of birth with three NumberPickers (day, month, year) and stores it
 * in the ProfileInfo passed in by the previous screen. The pickers start from the stored date, or
 * from a fixed default when none is stored. Changing the month or the year calls fixDayRange,
 * which narrows the day range to that month and stops the date from going past today. The date is
 * then written as "year-month-day" and the object goes on to the next screen in a new Bundle. In
 * settings mode that next screen is the profile; in signup mode it is weight, and Back returns to
 * gender.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.client.json.ProfileInfo;

import java.util.Calendar;

public class BirthdayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Deserialized from the "profileInfo" argument in init; its dateOfBirth is set here and the
     * object is passed on under the same key to the next fragment.
     */
    private ProfileInfo profileInfo = null;
    private NumberPicker mPickerLeft = null;
    private NumberPicker mPicker = null;
    private NumberPicker mPickerRight = null;

    /**
     * Holds day, 0-based month index and year, in that order; it stays zero until a button reads
     * the pickers.
     */
    private int[] nBirthday = { 0, 0, 0 };
    /**
     * Month labels in Calendar order, so index 0 is January; the month picker shows label i for
     * value i.
     */
    private String[] strMonth = null;
    /**
     * Set from the "KEY_DATA" argument; when true the Next button reads Save and leads back to the
     * profile screen instead of onward.
     */
    private boolean isFromsetting = false;

    /**
     * Sets the day picker's range for a 0-based month and a year, then limits month and day so the
     * date cannot pass today: in the current year the month maximum becomes the current month, and
     * the day maximum becomes today's date if that month is selected. For any earlier year the
     * month maximum goes back to 11.
     */
    private void fixDayRange(int yearValue, int monthValue)
    {
        int currentYear;
        int currentMonth;
        int currentDay;
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // monthValue uses Calendar's 0-based months, so case 1 is February and case 10 is November
        // (30 days).
        switch (monthValue) {
            case 0:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(31);
                break;
            case 1:
                mPickerLeft.setMinValue(1);
                // Gregorian leap rule: 2000 is divisible by 400, so 29 days; 1900 is divisible by
                // 100 but not 400, so 28; 2024 is divisible by 4 and not by 100, so 29.
                if ((yearValue % 400 == 0) || (yearValue % 4 == 0 && yearValue % 100 != 0)) {
                    mPickerLeft.setMaxValue(29);
                } else {
                    mPickerLeft.setMaxValue(28);
                }
                break;
            case 2:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(31);
                break;
            case 3:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(30);
                break;
            case 4:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(31);
                break;
            case 5:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(30);
                break;
            case 6:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(31);
                break;
            case 7:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(31);
                break;
            case 8:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(30);
                break;
            case 9:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(31);
                break;
            case 10:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(30);
                break;
            case 11:
                mPickerLeft.setMinValue(1);
                mPickerLeft.setMaxValue(31);
                break;
            default:
                break;
        }
        // A birthday cannot lie in the future: limit month and day for the current year
        if (yearValue == currentYear) {
            // NumberPicker clamps its current value when the new maximum is lower, so a later
            // month in the current year drops back to the current month before the next check
            // reads it.
            mPicker.setMaxValue(currentMonth);
            if (mPicker.getValue() == currentMonth) {
                // Example: if today is the 12th and the current month is selected, days run 1–12
                // and a larger selected day is pulled down to 12.
                mPickerLeft.setMaxValue(currentDay);
            }
        } else {
            mPicker.setMaxValue(11);
        }

    }

    /**
     * Restyles the day picker's embedded text field after each change; it assumes that field is
     * child 0 of the picker. The day range does not depend on the day, so fixDayRange is not
     * called here.
     */
    private NumberPicker.OnValueChangeListener mPickerListenerLeft=new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            EditText et = (EditText)mPickerLeft.getChildAt(0);
            et.setHighlightColor(Color.parseColor("#00000000"));
            et.setCursorVisible(false);
            et.setVisibility(View.VISIBLE);
            et.setTextSize(18);
            mPickerLeft.invalidate();
        }
    };
    /**
     * After a month change the day range is rebuilt from the new month and the year currently
     * shown.
     */
    private NumberPicker.OnValueChangeListener mPickerListener=new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            EditText et = (EditText)mPicker.getChildAt(0);
            et.setHighlightColor(Color.parseColor("#00000000"));
            et.setCursorVisible(false);
            et.setVisibility(View.VISIBLE);
            et.setTextSize(18);
            mPicker.invalidate();
            int yearValue = mPickerRight.getValue();
            int monthValue = newVal;
            fixDayRange(yearValue, monthValue);

        }
    };
    /**
     * A year change can alter February's length and whether the current-year limits apply. For
     * example, moving to the current year caps the month at the current month.
     */
    private NumberPicker.OnValueChangeListener mPickerListenerRight=new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            EditText et = (EditText)mPickerRight.getChildAt(0);
            et.setHighlightColor(Color.parseColor("#00000000"));
            et.setCursorVisible(false);
            et.setVisibility(View.VISIBLE);
            et.setTextSize(18);
            mPickerRight.invalidate();

            int yearValue = newVal;
            int monthValue = mPicker.getValue();
            fixDayRange(yearValue, monthValue);
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_birthday, container, false);
        // init runs before the view is returned, so the pickers and the arguments are read while
        // the view is created.
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or it gets no key events and the Back
        // key would skip onClickBackButton.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back sends both a down and an up event; acting only on ACTION_UP runs the
                // handler once, and returning true keeps the host from also handling Back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onClickBackButton();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.btn_back: {
                onClickBackButton();
                break;
            }
            case R.id.btn_next: {
                // In settings mode the Next button is labelled Save, and onClickBackButton does
                // the saving and returns to the profile.
                if(isFromsetting){
                   onClickBackButton();
                }else {
                    onClickNextButton();
                }
                break;
            }
        }

    }

    /**
     * In settings mode, reads the pickers into dateOfBirth and opens ProfileFragment. Otherwise it
     * clears dateOfBirth and returns to GenderFragment, so a date left on this screen is not
     * carried back.
     */
    private void onClickBackButton(){

        if(isFromsetting){

            nBirthday[0] = mPickerLeft.getValue();
            nBirthday[1] = mPicker.getValue();
            nBirthday[2] = mPickerRight.getValue();
            // The month is stored 1-based: day 30, month index 10 and year 1980 give "1980-11-30".
            // Day and month are not zero-padded.
            profileInfo.dateOfBirth =nBirthday[2]+"-"+ (nBirthday[1] + 1)+"-" + nBirthday[0];

            Bundle bundle = new Bundle();
            bundle.putSerializable("profileInfo",profileInfo);
            ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(bundle);
            changeFragment(fragment);

        }else {
            profileInfo.dateOfBirth ="";
            Bundle bundle = new Bundle();
            bundle.putSerializable("profileInfo",profileInfo);
            GenderFragment fragment = new GenderFragment();
            fragment.setArguments(bundle);
            changeFragment(fragment);
        }
    }
    /**
     * Signup path: stores the selected date the same way and moves on to WeightFragment with the
     * updated profile.
     */
    private void onClickNextButton(){

        nBirthday[0] = mPickerLeft.getValue();
        nBirthday[1] = mPicker.getValue();
        nBirthday[2] = mPickerRight.getValue();
        profileInfo.dateOfBirth = nBirthday[2] + "-" + (nBirthday[1] + 1) + "-" + nBirthday[0];

        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInfo", profileInfo);
        WeightFragment fragment = new WeightFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void init(View view) {

        // Needs arguments holding a ProfileInfo under "profileInfo"; "KEY_DATA" is optional and
        // defaults to false.
        profileInfo = (ProfileInfo) getArguments().getSerializable("profileInfo");
        if(getArguments().getBoolean("KEY_DATA")){
            isFromsetting = true;
        }

        // The order must follow Calendar months, because the index into this array is the month
        // picker's value and goes into the stored date as index + 1.
        strMonth = new String[]{getResources().getString(R.string.january),
                getResources().getString(R.string.february),
                getResources().getString(R.string.march),
                getResources().getString(R.string.april),
                getResources().getString(R.string.may),
                getResources().getString(R.string.june),
                getResources().getString(R.string.july),
                getResources().getString(R.string.august),
                getResources().getString(R.string.september),
                getResources().getString(R.string.october),
                getResources().getString(R.string.november),
                getResources().getString(R.string.december)};

        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        TextView btn_next = (TextView) view.findViewById(R.id.btn_next);
        if(isFromsetting){
            btn_next.setText(getString(R.string.save));
        }
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // initPick must come first, because initPickData and fixDayRange use the picker fields it
        // assigns.
        initPick(view);
        initPickData(profileInfo.dateOfBirth);

    }

    private void initPick(View view)
    {
        mPickerLeft=(NumberPicker) view.findViewById(R.id.picker_left);
        // Blocking descendant focus keeps the pickers' text fields from taking focus and opening
        // the keyboard, so values change only by scrolling; wrap is also turned off so the wheel
        // stops at each end of its range.
        mPickerLeft.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPickerLeft.setWrapSelectorWheel(false);
        mPickerLeft.setOnValueChangedListener(mPickerListenerLeft);
        EditText et = (EditText)mPickerLeft.getChildAt(0);
        et.setHighlightColor(Color.parseColor("#00000000"));
        et.setCursorVisible(false);
        et.setVisibility(View.VISIBLE);

        mPicker = (NumberPicker) view.findViewById(R.id.picker);
        mPicker.setClickable(false);
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setWrapSelectorWheel(false);
        mPicker.setOnValueChangedListener(mPickerListener);
        EditText et1 = (EditText)mPicker.getChildAt(0);
        et1.setHighlightColor(Color.parseColor("#00000000"));
        et1.setCursorVisible(false);
        et1.setVisibility(View.VISIBLE);

        mPickerRight=(NumberPicker) view.findViewById(R.id.picker_right);
        mPickerRight.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPickerRight.setWrapSelectorWheel(false);
        mPickerRight.setOnValueChangedListener(mPickerListenerRight);
    }

    /**
     * Fills the pickers from a stored date string, or with a default when the string is null or
     * empty, and ends by applying fixDayRange.
     */
    private void initPickData(String strDate)
    {
        int currentMonthDay = 0;
        int currentMonth = 0;
        int currentYear = 0;
        if (!TextUtils.isEmpty(strDate)) {
            Calendar calendar = Calendar.getInstance();

            // Calendar.DATE is the same field as DAY_OF_MONTH; MONTH comes back 0-based, matching
            // the month picker.
            calendar.setTime(DateUtil.DateStrToDate(strDate));
            currentMonthDay = calendar.get(calendar.DATE);
            currentMonth = calendar.get(calendar.MONTH);
            currentYear = calendar.get(calendar.YEAR);
        }else {

            // Default shown with no stored date: month index 10 with day 30 and year 1980, that is
            // 30 November 1980.
            currentMonthDay=30;
            currentMonth=10;
            currentYear=1980;

        }
        // The day range starts wide at 1–31 so that any stored day is accepted by setValue, and
        // fixDayRange narrows it afterwards.
        mPickerLeft.setMinValue(1);
        mPickerLeft.setMaxValue(31);
        mPickerLeft.setValue(nBirthday[0]);
        mPickerLeft.setValue(currentMonthDay);


        mPicker.setMinValue(0);
        mPicker.setMaxValue(11);
        mPicker.setValue(nBirthday[1]);
        // setDisplayedValues needs as many labels as the range holds, 0–11 gives 12, so the range
        // must be set before the labels.
        mPicker.setDisplayedValues(strMonth);
        mPicker.setValue(currentMonth);

        EditText et1 = (EditText)mPicker.getChildAt(0);
        et1.setHighlightColor(Color.parseColor("#00000000"));
        et1.setCursorVisible(false);
        et1.setVisibility(View.VISIBLE);
        et1.setTextSize(18);

        Calendar calendar = Calendar.getInstance();
        // Years run from 1900 to the current year, so a future year cannot be chosen.
        mPickerRight.setMinValue(1900);
        mPickerRight.setMaxValue(calendar.get(calendar.YEAR));
        mPickerRight.setValue(nBirthday[2]);
        mPickerRight.setValue(currentYear);

        // The ranges are set from the values the pickers accepted, which gives the right month
        // length and current-year limits on first display.
        fixDayRange(mPickerRight.getValue(), mPicker.getValue());
    }


    @Override
    protected void changeFragment(Fragment fm) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.replace(R.id.content_frame, fm);
        transaction.commit();
    }

}
