/*
 * Edits how often heart rate is tracked, chosen from a wheel of 120 values (5, 10, up to 600), and
 * saves the choice. initUi reads the switch state "trackopen" and the current interval text
 * "trackevery" from the arguments and shows that text in trackEveryValue. initPicker then fills
 * the wheel and selects the entry equal to that text. Each wheel change copies the displayed label
 * back into trackEveryValue. Saving parses that label, sends it with the unchanged switch state to
 * SettingsProperty, stores it under "TRACK_EVERY" and returns to SettingHeartRateFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.databinding.SettingHeartPresetTrackBinding;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.ralledex.ble.zesport.SettingsProperty;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class HeartPresetTrackFragment extends BaseFragment implements View.OnClickListener {
    private SettingHeartPresetTrackBinding binding;
    private ImageButton mBtnBack;
    private Button mBtnSave;
    private TextView mTextTittle;
    /**
     * Kept as text because it is matched against the picker's labels; only a string equal to one
     * of them, such as "30", selects a matching entry.
     */
    private String interval;
    private boolean isOpen;
    private NumberPickerView picker;
    private SettingsProperty property;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.setting_heart_preset_track, container, false);
        initUi();
        // initPicker must run after initUi, because it reads the picker and interval fields that
        // initUi sets.
        initPicker();
        return binding.getRoot();
    }

    private void initUi() {
        Bundle bundle = getArguments();
        isOpen = bundle.getBoolean("trackopen");
        interval = bundle.getString("trackevery");
        picker = binding.picker;
        mBtnBack = ((ImageButton) binding.include.btnBack);
        mTextTittle = ((TextView) binding.include.textTittle);
        mBtnSave = (Button) binding.include.btnSave.getViewStub().inflate().findViewById(R.id.btn_save);
        mTextTittle.setText("Preset track");
        mBtnBack.setOnClickListener(this);
        binding.trackEveryView.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        property = SettingsProperty.getInstance();
        binding.trackEveryValue.setText(interval);
    }

    private void initPicker() {
        setupPicker(picker);
        String[] pickerValues = new String[120];
        for (int i = 0; i < pickerValues.length; i++) {
            // Index i shows (i + 1) * 5, so index 0 shows "5", index 5 shows "30" and index 119
            // shows "600".
            pickerValues[i] = String.valueOf((i + 1) * 5);
        }
        picker.setDisplayedValues(pickerValues);
        picker.setMinValue(0);
        picker.setMaxValue(119);
        List<String> list = Arrays.asList(pickerValues);
        // The starting index is found by exact string match; for an interval of "30", indexOf
        // returns 5.
        int value = list.indexOf(interval);
        picker.setValue(value);
    }

    private void setupPicker(NumberPickerView picker) {
        picker.setClickable(false);
        // With wrapping off, the wheel stops at 5 and 600 instead of cycling around.
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(mPickerListener);
        setDividerColor(picker, Color.parseColor("#00000000"));
    }

    private void setDividerColor(NumberPickerView picker, int color) {
        // The divider is recoloured by writing a ColorDrawable of the given colour into the
        // library's private mSelectionDivider field through reflection; if no field has that name,
        // the picker is left unchanged.
        Field[] pickerFields = NumberPickerView.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only the first field with the matching name is set.
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                changeFragment(new SettingHeartRateFragment());
                break;
            case R.id.btn_save:
                // The saved number comes from the label text and not from the picker index, so it
                // matches what the user last saw, even when the wheel was never moved.
                int every = Integer.valueOf(binding.trackEveryValue.getText().toString());
                property.setHeartRate(isOpen, every);
                BaseSp.putInt("TRACK_EVERY", every);
                changeFragment(new SettingHeartRateFragment());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        changeFragment(new SettingHeartRateFragment());
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    private NumberPickerView.OnValueChangeListener mPickerListener = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            // The picker value is used as an index into the displayed labels, which works because
            // the minimum value is 0; a value of 5 shows "30".
            String[] mDisplayedValues = picker.getDisplayedValues();
            binding.trackEveryValue.setText(mDisplayedValues[picker.getValue()]);
        }
    };
}
