/*
 * Lets the user pick a country during profile setup or from settings, then returns the updated
 * ProfileInfo to the screen it came from. Two parallel resource arrays drive it: the picker shows
 * localized names, and the key at the same index is what gets stored in profileInfo.country. The
 * KEY_DATA argument sets both the submit label and the destination: ProfileFragment when opened
 * from settings, NickNameFragment otherwise. Submit writes the chosen key before navigating, while
 * the back button and hardware back pass the profile on unchanged.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.client.json.ProfileInfo;

import java.lang.reflect.Field;
import java.util.Arrays;

public class CountryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Comes in through the "profileInfo" argument and is handed on under the same key to whichever
     * fragment comes next.
     */
    private ProfileInfo	profileInfo = null;

    private NumberPickerView mPicker = null;
    private String[] strCountry = null;
    private String[] strCountryKey = null;
    /**
     * Set from KEY_DATA; true means the screen was opened from settings.
     */
    private boolean isFromsetting = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and focused to receive key events, so the hardware
        // back key reaches the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press navigates once and not on both down and
                // up; returning true stops the activity from handling back as well.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ){
                    CountryFragment.this.onClickBackButton();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: // back button
                onClickBackButton();
                break;
            case R.id.btn_submit:
                onClickSubmitButton();
                break;
            default:
                break;
        }
    }
    private void onClickSubmitButton() {
        // The picker value is an index into strCountry, so strCountryKey must list keys in the
        // same order for this lookup to store the matching key.
        profileInfo.country = strCountryKey[mPicker.getValue()];
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInfo", profileInfo);
        if (isFromsetting) {
            ProfileFragment profileFragment = new ProfileFragment();
            profileFragment.setArguments(bundle);
            changeFragment(profileFragment);
        } else {
            NickNameFragment nickNameFragment = new NickNameFragment();
            nickNameFragment.setArguments(bundle);
            changeFragment(nickNameFragment);
        }
    }

    private void onClickBackButton() {
        if (isFromsetting) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("profileInfo", profileInfo);
            ProfileFragment profileFragment = new ProfileFragment();
            profileFragment.setArguments(bundle);
            changeFragment(profileFragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("profileInfo", profileInfo);
            NickNameFragment nickNameFragment = new NickNameFragment();
            nickNameFragment.setArguments(bundle);
            changeFragment(nickNameFragment);
        }
    }

    private void init(View root) {
        // getArguments must be non-null and carry a ProfileInfo, because initPickData reads
        // profileInfo.country.
        profileInfo = (ProfileInfo)getArguments().getSerializable("profileInfo");
        if (getArguments().getBoolean("KEY_DATA"))
            isFromsetting = true;

        strCountry = getResources().getStringArray(R.array.countries_array);
        strCountryKey = getResources().getStringArray(R.array.countries_key_array);

        ImageButton backBtn  = (ImageButton) root.findViewById(R.id.btn_back);
        TextView btnSubmit = (TextView) root.findViewById(R.id.btn_submit);
        if (isFromsetting)
            btnSubmit.setText(getString(R.string.save));
        backBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        initPick(root);
        initPickData();
    }

    private void initPick(View view) {
        mPicker = (NumberPickerView) view.findViewById(R.id.picker);
        mPicker.setClickable(false);
        mPicker.setWrapSelectorWheel(false);
        // The listener only redraws the picker; the selected value is read later, at submit time.
        mPicker.setOnValueChangedListener(mPickerListener);

        setDividerColor(mPicker, Color.alpha(0xFFFFFFFF));
    }

    private void setDividerColor(NumberPickerView picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            // Finds the divider field by name on the framework NumberPicker class and gives it a
            // plain color drawable; the loop stops at the first match, and reflection errors are
            // only logged.
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private NumberPickerView.OnValueChangeListener mPickerListener = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(final NumberPickerView picker, int oldVal, int newVal) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mPicker.invalidate();
                    }
                });
            }
        }
    };

    private void initPickData() {
        int min = mPicker.getMinValue();
        int max = mPicker.getMaxValue();
        // Example: with min 0, max 0 and 200 country names, range is 1, reqRange is 199 and
        // reqSize is 200, so the labels are set before the max is raised.
        int range = max - min + 1;

        int reqRange = strCountry.length - 1;
        int reqSize = reqRange - min + 1;

        // The setter order depends on whether the list grows. When it grows, the labels go in
        // first; otherwise the max is lowered first. Either way the label array is at least as
        // long as the range when it is replaced.
        if (reqSize > range) {
            mPicker.setDisplayedValues(strCountry);
            mPicker.setMaxValue(reqRange);
        } else {
            mPicker.setMaxValue(reqRange);
            mPicker.setDisplayedValues(strCountry);
        }

        // If the stored country is not among the keys, indexOf returns -1, and setValue receives
        // that.
        int nIdx = Arrays.asList(strCountryKey).indexOf(profileInfo.country);
        mPicker.setValue(nIdx);
    }

    @Override
    protected void changeFragment(Fragment newFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.setCustomAnimations(0,0, 0, 0);
        transaction.replace(R.id.content_frame, newFragment);
        // Replaces content_frame with no back stack entry, so the country screen is not kept
        // behind the next one.
        transaction.commit();
    }

}
