/*
 * Shows three switches for the watch's reminder mode (ringtone, vibration and silence) and keeps
 * them in step with the device. On creation it registers with the shared SettingsProperty and
 * calls setNotify(11). A RemindModeSimplePayload reply is mapped onto the booleans array, and
 * refreshData redraws the switches and sends the matching mode to the device. Taps toggle entries
 * of that array under rules that never leave all three off, and onDestroy removes the listener.
 */
package com.obmedex.app.zesport2.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.databinding.FragmentSoundBinding;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.ERemindSimpleMode;
import com.ralledex.ble.zesport.payload.RemindModeSimplePayload;

public class SoundFragment extends BaseFragment implements View.OnClickListener, SettingListener {
    private TextView mTextTittle;
    private ImageButton mBtnBack;
    private SettingsProperty settingsProperty;
    /**
     * Switch states by index: 0 ringtone, 1 vibration, 2 silence. They start all false, so nothing
     * is sent until a reply or a tap sets one.
     */
    private Boolean[] booleans = new Boolean[]{false, false, false};
    private ImageView mVibrationImg, mSilenceImg, mRingtoneImg;
    private FragmentSoundBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sound, container, false);
        initUi();
        getWatchData();
        return binding.getRoot();
    }

    private void initUi() {
        mBtnBack = binding.include.btnBack;
        mTextTittle = binding.include.textTittle;
        mTextTittle.setText(R.string.sound);

        mRingtoneImg = binding.ringtoneImg;
        mVibrationImg = binding.vibrationImg;
        mSilenceImg = binding.silenceImg;

        mBtnBack.setOnClickListener(this);
        mRingtoneImg.setOnClickListener(this);
        mVibrationImg.setOnClickListener(this);
        mSilenceImg.setOnClickListener(this);
    }

    private void getWatchData() {
        settingsProperty = ZeApplication.getInstance().getSettingProperty();
        // Registered here and removed in onDestroy.
        settingsProperty.addListener(this);
        settingsProperty.setNotify(11);
    }

    @Override
    public void onSettingDataResponse(IPayload iPayload) {
        // Other payload types arriving on the shared listener are ignored.
        if (iPayload instanceof RemindModeSimplePayload) {
            RemindModeSimplePayload payload = (RemindModeSimplePayload) iPayload;
            resetBooleans(payload.mode.getValue());
            // refreshData also calls setRemindMode, so the mode just received is written back to
            // the device.
            refreshData();
        }
    }

    private void refreshData() {
        mRingtoneImg.setImageResource((booleans[0]) ? R.drawable.switch_open : R.drawable.switch_close);
        mVibrationImg.setImageResource((booleans[1]) ? R.drawable.switch_open : R.drawable.switch_close);
        mSilenceImg.setImageResource((booleans[2]) ? R.drawable.switch_open : R.drawable.switch_close);

        //根据三个开关的状态映射成设备各自的状态
        int type=-1;
        if(booleans[0]) {
            if(!booleans[1])
                type=1; //铃声
            else
                type=0; //都打开
        }
        else {
            if(!booleans[2]) {
                if(booleans[1])
                    type=2; //震动
            }
            else if(booleans[2])
                type=3; //静音
        }
        if(type!=-1)
            settingsProperty.setRemindMode(ERemindSimpleMode.fromValue(type));
    }

    private void resetBooleans(int mode) {
        // Inverse of the mapping in refreshData; an unknown mode leaves the switches as they were.
        switch (mode) {
            case 1:
                booleans[0] = true;
                booleans[1] = false;
                booleans[2] = false;
                break;
            case 2:
                booleans[0] = false;
                booleans[1] = true;
                booleans[2] = false;
                break;
            case 3:
                booleans[0] = false;
                booleans[1] = false;
                booleans[2] = true;
                break;
            case 0:
                booleans[0] = true;
                booleans[1] = true;
                booleans[2] = false;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.ringtone_img:
                // Tests the state the tap would produce, with silence cleared, so turning ringtone
                // off while vibration is off is ignored.
                if (isAllUnChecked(!booleans[0], booleans[1], false))
                    return;
                this.booleans[0] = !booleans[0];
                // Ringtone and silence are exclusive.
                this.booleans[2] = false;
                refreshData();
                break;
            case R.id.vibration_img:
                if (isAllUnChecked(booleans[0], !booleans[1], false))
                    return;
                this.booleans[1] = !booleans[1];
                this.booleans[2] = false;
                refreshData();
                break;
            case R.id.silence_img:
                // Silence can only be switched on by its own tap: turning it off would leave all
                // three off, so that tap is ignored.
                if (isAllUnChecked(false, false, !booleans[2]))
                    return;
                // Silence excludes both other modes.
                this.booleans[0] = false;
                this.booleans[1] = false;
                this.booleans[2] = !booleans[2];
                refreshData();
                break;
        }
    }

    private boolean isAllUnChecked(boolean a, boolean b, boolean c) {
        return !a && !b && !c;
    }

    @Override
    public void onResume() {
        super.onResume();
        //监听后退按键，如果跳转过页面后重定向到上次的页面
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in getWatchData so a destroyed fragment stops receiving device
        // replies.
        settingsProperty.removeListener(this);
    }

}
