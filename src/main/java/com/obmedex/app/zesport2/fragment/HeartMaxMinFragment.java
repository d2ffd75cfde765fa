/*
 * Lets the user step one heart-rate alert bound, the maximum or the minimum as chosen by the
 * "heartstatus" argument, up or down in steps of 5 between 40 and 210, and then save it. initUi
 * reads both bounds, the alert switch state and the title from the fragment arguments, and shows
 * the chosen bound in heartValue, which the click handler uses as the working value. Saving sends
 * the edited bound together with the other, unchanged bound to SettingsProperty and stores it
 * under "HR_HIGH" or "HR_LOW" through BaseSp. It then returns to SettingHeartRateFragment, as the
 * back button and the hardware back key also do.
 */
package com.obmedex.app.zesport2.fragment;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.databinding.SettingHeartMinmaxBinding;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.ralledex.ble.zesport.SettingsProperty;

public class HeartMaxMinFragment extends BaseFragment implements View.OnClickListener {
    private SettingHeartMinmaxBinding binding;
    private ImageButton mBtnBack;
    private Button mBtnSave;
    private TextView mTextTittle;
    private TextView heartValue;
    /**
     * Both bounds are kept so the step checks can keep the maximum above the minimum and saving
     * can resend the bound that is not being edited.
     */
    private int max;
    private int min;
    /**
     * True when the maximum is edited and false for the minimum; it picks which bound is shown,
     * which ordering check applies and which preference key is written.
     */
    private boolean isMax;
    private boolean isOpen;
    private String title;

    /**
     * Lower and upper stepping limits, with INTERVAL as the step size, so the shown value only
     * ever moves by 5 from where it started.
     */
    public static final int MIN_ALERT = 40;
    public static final int MAX_ALERT = 210;
    public static final int INTERVAL = 5;
    private SettingsProperty property;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.setting_heart_minmax, container, false);
        initUi();
        return binding.getRoot();
    }

    private void initUi() {
        // The arguments bundle is dereferenced without a check, so it must be set before the view
        // is created; a missing key falls back to Bundle's defaults of false, 0 or null.
        Bundle bundle = getArguments();
        isOpen = bundle.getBoolean("rangeOpen");
        isMax = bundle.getBoolean("heartstatus");
        max = bundle.getInt("heartmax");
        min = bundle.getInt("heartmin");
        title = bundle.getString("hearttitle");
        mBtnBack = ((ImageButton) binding.include.btnBack);
        mTextTittle = ((TextView) binding.include.textTittle);
        // The save button sits in a ViewStub inside the included header, so the stub is inflated
        // here before the button's listener can be set.
        mBtnSave = (Button) binding.include.btnSave.getViewStub().inflate().findViewById(R.id.btn_save);
        heartValue = binding.heartValue;
        // The text of heartValue is the only copy of the edited value; the up, down and save
        // handlers all parse it back with Integer.valueOf.
        heartValue.setText(String.valueOf(isMax ? max : min));
        mTextTittle.setText(title);
        ImageView upview = binding.upview;
        ImageView downview = binding.downview;
        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        upview.setOnClickListener(this);
        downview.setOnClickListener(this);
        property = SettingsProperty.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                changeFragment(new SettingHeartRateFragment());
                break;
            case R.id.btn_save:
                // Only the edited bound takes the shown value while the other bound is passed
                // through as it came in, so the device always receives both limits and the switch
                // state in one call.
                int res = Integer.valueOf(heartValue.getText().toString());
                if (isMax){
                    property.setHeartRateAlert(isOpen, res, min);
                    BaseSp.putInt("HR_HIGH",res);
                }else {
                    property.setHeartRateAlert(isOpen, max, res);
                    BaseSp.putInt("HR_LOW",res);
                }
                changeFragment(new SettingHeartRateFragment());
                break;
            case R.id.upview:
                int up = Integer.valueOf(heartValue.getText().toString());
                // Raising the minimum is refused when the step would reach the maximum.
                if (!isMax && up + INTERVAL >= max) {
                    // For example, with a maximum of 120 and the minimum at 115, 115 + 5 = 120 is
                    // not below the maximum, so the toast shows and the value stays at 115.
                    Toast.makeText(getActivity(),
                            "The maximum heart rate must be greater than the minimum heart rate", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Steps by INTERVAL only while below MAX_ALERT. For example, 205 becomes 210, and
                // after that nothing changes.
                if (up < MAX_ALERT) {
                    up += INTERVAL;
                    heartValue.setText(String.valueOf(up));
                }
                break;
            case R.id.downview:
                int down = Integer.valueOf(heartValue.getText().toString());
                // Lowering the maximum is refused when the step would reach the minimum.
                if (isMax && down - INTERVAL <= min) {
                    // For example, with a minimum of 60 and the maximum at 65, 65 - 5 = 60 is not
                    // above the minimum, so the toast shows and the value stays at 65.
                    Toast.makeText(getActivity(),
                            "The maximum heart rate must be greater than the minimum heart rate", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Steps down only while above MIN_ALERT: 45 becomes 40, and after that nothing
                // changes.
                if (down > MIN_ALERT) {
                    down -= INTERVAL;
                    heartValue.setText(String.valueOf(down));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, so the back-key
        // listener below depends on these two calls.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of BACK is consumed and leads to SettingHeartRateFragment; key
                // presses and all other keys return false and fall through to default handling.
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

    private NumberPicker.OnValueChangeListener mPickerListener = new NumberPicker.OnValueChangeListener() {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            //Style the picker's input field
            EditText et = (EditText) picker.getChildAt(0);
            et.setTextColor(Color.RED);
            et.setHighlightColor(Color.parseColor("#00000000"));
            et.setCursorVisible(false);
            et.setVisibility(View.VISIBLE);
        }
    };

}
