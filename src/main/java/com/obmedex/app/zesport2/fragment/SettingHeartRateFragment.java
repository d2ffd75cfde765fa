/*
 * Edits the wearable's heart-rate settings: periodic tracking with its interval, and an alert
 * range with low and high limits. onStart loads the last values from BaseSp (defaults 30, 60 and
 * 180), registers as a SettingListener and calls setNotify with 6 and 7. Replies that reach
 * onSettingDataResponse overwrite the fields and the stored values. The interval and limit rows
 * open sub-screens and pass the current values in a Bundle. Save sends both settings to the
 * device, stores the two switches and returns to SettingsFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.databinding.SettingHeartrateBinding;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.HeartRateAlertPayload;
import com.ralledex.ble.zesport.payload.HeartRatePayload;

public class SettingHeartRateFragment extends BaseFragment implements View.OnClickListener, SettingListener {
    /**
     * Argument keys for the sub-screens; onClick builds its bundles with the same strings written
     * as literals, so a change here must be matched there.
     */
    public static final String HEARTMAX = "heartmax";
    public static final String HEARTMIN = "heartmin";
    public static final String HEARTSTATUS = "heartstatus";
    public static final String HEARTTITLE = "hearttitle";
    public static final String RANGEOPEN = "rangeOpen";
    public static final String TRACKEVERY = "trackevery";
    public static final String TRACKOPNE = "trackopen";

    //心率设置
    private SettingHeartrateBinding binding;
    private ImageButton mBtnBack;
    private TextView mTextTittle;
    private Button mBtnSave;

    /**
     * Local switch states: a tap flips them and a device reply overwrites them; BaseSp is written
     * only on Save or on a reply.
     */
    private boolean mTrackOpen = false;
    private boolean mRangeOpen = false;
    private int max = 0;  //心率上限
    private int min = 0;  //心率下限
    /**
     * Tracking interval shown in trackEveryValue and sent by Save; it falls back to 30 when
     * nothing is stored.
     */
    private int duration = 0;

    private SettingsProperty property;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.setting_heartrate, container, false);
        initUi();
        return binding.getRoot();
    }

    private void initUi() {
        mBtnBack = binding.include.btnBack;
        mTextTittle = binding.include.textTittle;
        // The Save button sits in a ViewStub in the included header and only exists after
        // inflate(), so btn_save can't be found before this.
        ViewStub viewStub = binding.include.btnSave.getViewStub();
        View inflate = viewStub.inflate();
        mBtnSave = inflate.findViewById(R.id.btn_save);

        mTextTittle.setText(R.string.heart_rate);

        mBtnBack.setOnClickListener(this);
        binding.mtImg.setOnClickListener(this);
        binding.hrRangeImg.setOnClickListener(this);

        binding.trackEveryView.setOnClickListener(this);
        binding.heartLowView.setOnClickListener(this);
        binding.heartHighView.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        property = SettingsProperty.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every start, so a toggle that was not saved is lost when the screen stops
        // and starts again.
        mTrackOpen = BaseSp.getBoolean("MT_SWITCH");
        mRangeOpen = BaseSp.getBoolean("RANGE_SWITCH");
        refreshTrack();
        refreshRange();

        duration = BaseSp.getInt("TRACK_EVERY", 30);
        binding.trackEveryValue.setText(String.valueOf(duration));
        min = BaseSp.getInt("HR_LOW", 60);
        max = BaseSp.getInt("HR_HIGH", 180);
        binding.heartLowValue.setText(String.valueOf(min));
        binding.heartHighValue.setText(String.valueOf(max));
        // The listener is added before the two setNotify calls, so replies they trigger are not
        // missed.
        property.addListener(this);
        property.setNotify(6);
        property.setNotify(7);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the addListener in onStart so replies stop reaching a stopped screen.
        property.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                changeFragment(new SettingsFragment());
                break;
            case R.id.btn_save:
                // Sends the current fields to the device; only the two switches are written to
                // BaseSp here, while the interval and limits are stored only when the device
                // replies.
                property.setHeartRate(mTrackOpen, duration);
                property.setHeartRateAlert(mRangeOpen, max, min);
                BaseSp.putBoolean("MT_SWITCH", mTrackOpen);
                BaseSp.putBoolean("RANGE_SWITCH", mRangeOpen);
                showToast("save success");
                changeFragment(new SettingsFragment());
                break;
            case R.id.mt_img:
                // Toggling changes local state and colours only; nothing reaches the device until
                // Save.
                mTrackOpen = !mTrackOpen;
                refreshTrack();
                break;
            case R.id.hr_range_img:
                mRangeOpen = !mRangeOpen;
                refreshRange();
                break;

            //心率监测间隔
            case R.id.track_every_view:
                // The row is clickable only while tracking is on; the interval is passed as the
                // displayed text, while the limits go as ints.
                Bundle track = new Bundle();
                track.putBoolean("trackopen", mTrackOpen);
                track.putString("trackevery", binding.trackEveryValue.getText().toString());
                HeartPresetTrackFragment trackFragment = new HeartPresetTrackFragment();
                trackFragment.setArguments(track);
                changeFragment(trackFragment);
                break;

            //设置心率下限值
            case R.id.heart_low_view:
                Bundle lowBundle = new Bundle();
                lowBundle.putBoolean("rangeOpen", mRangeOpen);
                lowBundle.putInt("heartmin", min);
                lowBundle.putInt("heartmax", max);
                // Both limit rows pass the same min and max; only heartstatus (false here, true
                // for the high row) and the title differ.
                lowBundle.putBoolean("heartstatus", false);
                lowBundle.putString("hearttitle", "LOW HR LIMIT");
                HeartMaxMinFragment lowFragment = new HeartMaxMinFragment();
                lowFragment.setArguments(lowBundle);
                changeFragment(lowFragment);
                break;

            //设置心率上限值
            case R.id.heart_high_view:
                Bundle heighBundle = new Bundle();
                heighBundle.putBoolean("rangeOpen", mRangeOpen);
                heighBundle.putInt("heartmin", min);
                heighBundle.putInt("heartmax", max);
                heighBundle.putBoolean("heartstatus", true);
                heighBundle.putString("hearttitle", "HIGH HR LIMIT");
                HeartMaxMinFragment higtFragment = new HeartMaxMinFragment();
                higtFragment.setArguments(heighBundle);
                changeFragment(higtFragment);
                break;
        }
    }

    @Override
    public void onSettingDataResponse(IPayload payload) {
        // A HeartRatePayload updates tracking and a HeartRateAlertPayload updates the range; any
        // other payload is ignored.
        if (payload instanceof HeartRatePayload) {
            HeartRatePayload heartRate = (HeartRatePayload) payload;
            mTrackOpen = heartRate.isEnabled;
            refreshTrack();
            duration = heartRate.duration;
            binding.trackEveryValue.setText(String.valueOf(duration));
            BaseSp.putBoolean("MT_SWITCH", mTrackOpen);
            BaseSp.putInt("TRACK_EVERY", duration);
        } else if (payload instanceof HeartRateAlertPayload) {
            HeartRateAlertPayload alert = (HeartRateAlertPayload) payload;
            mRangeOpen = alert.isOpen;
            min = alert.minRate;
            max = alert.maxRate;
            binding.heartLowValue.setText(String.valueOf(min));
            binding.heartHighValue.setText(String.valueOf(max));
            refreshRange();
            BaseSp.putBoolean("RANGE_SWITCH", mRangeOpen);
            BaseSp.putInt("HR_HIGH", max);
            BaseSp.putInt("HR_LOW", min);
        }
    }

    private void refreshTrack() {
        // Runs after initUi's setOnClickListener calls, which make views clickable;
        // setClickable(mTrackOpen) here then disables the row when tracking is off.
        binding.mtImg.setImageResource(mTrackOpen ? R.drawable.switch_open : R.drawable.switch_close);
        binding.trackEveryValue.setTextColor(Color.parseColor(mTrackOpen ? "#8A000000" : "#dadada"));
        binding.trackEveryUnit.setTextColor(Color.parseColor(mTrackOpen ? "#8A000000" : "#dadada"));
        binding.trackEveryView.setClickable(mTrackOpen);
    }

    private void refreshRange() {
        binding.hrRangeImg.setImageResource(mRangeOpen ? R.drawable.switch_open : R.drawable.switch_close);
        // Greys out both limits and their units and disables both rows when the range alert is
        // off.
        binding.heartLowValue.setTextColor(Color.parseColor(mRangeOpen ? "#8A000000" : "#dadada"));
        binding.heartLowUnit.setTextColor(Color.parseColor(mRangeOpen ? "#8A000000" : "#dadada"));
        binding.heartHighValue.setTextColor(Color.parseColor(mRangeOpen ? "#8A000000" : "#dadada"));
        binding.heartHighUnit.setTextColor(Color.parseColor(mRangeOpen ? "#8A000000" : "#dadada"));
        binding.heartLowView.setClickable(mRangeOpen);
        binding.heartHighView.setClickable(mRangeOpen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or key events never reach
        // its OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up, so one back press switches screens once; returning true
                // consumes it, and other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        changeFragment(new SettingsFragment());
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
