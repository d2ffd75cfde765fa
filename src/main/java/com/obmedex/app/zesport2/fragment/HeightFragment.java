/*
 * Handles the height step of a profile flow: a HeightView in whole centimetres, or in inches shown
 * as feet and inches, lets the user pick a height and switch units, and the result is written into
 * the ProfileInfo passed in. On Next, the weight is converted to the chosen unit system so both
 * units match, and a connected wearable is told the unit. When opened from settings ("KEY_DATA"),
 * the profile then goes back to ProfileFragment; during first setup, it is uploaded and the app
 * moves on to ConnectActivity. While the wearable is available the fragment listens for settings,
 * so a unit report from the device switches the unit selection; the listener is removed in
 * onDestroy.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.HeightView;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.ConnectActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.ClientInfo;
import com.obmedex.app.zesport2.client.json.ProfileInfo;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.UnitPayload;

public class HeightFragment extends BaseFragment implements View.OnClickListener, SettingListener {
    private final String TAG = HeightFragment.class.getSimpleName();
    private HeightView heightView;
    /**
     * Taken from the "profileInfo" argument and edited in place by the click handler before being
     * passed to the next screen or uploaded.
     */
    private ProfileInfo profileInfo = null;
    private TextView tv_height;
    private TextView tv_unit;
    private TextView text_cm;
    private TextView text_fit;
    private SettingsProperty property;
    /**
     * Set when the fragment is opened with "KEY_DATA"; it turns the next button into Save and
     * decides where Next and Back lead.
     */
    private boolean isFromsetting = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_height, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onClickBackButton();
                    return true;
                }
                return false;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onClickBackButton();
                break;
            case R.id.btn_next:
                // Metric heights are stored straight from the view position in centimetres, so
                // position 170 stores 170.
                if (heightView.isMetric()) {
                    profileInfo.height = heightView.getPosition();
                    // The weight is converted only when its unit differs from the target, so a
                    // weight already in kilograms is not converted twice.
                    if (profileInfo.weightUnit.equals("IMPERIAL")) {
                        profileInfo.weight = UnitChangeUtils.lbsToKg(profileInfo.weight);
                    }
                    profileInfo.heightUnit = "METRIC";
                    profileInfo.weightUnit = "METRIC";
                } else {
                    // Imperial positions are in inches and are stored as feet, so 67 inches stores
                    // 67 / 12 ≈ 5.58; init multiplies by 12 to get the inches back.
                    profileInfo.height = heightView.getPosition() / 12f;
                    if (profileInfo.weightUnit.equals("METRIC")) {
                        profileInfo.weight = UnitChangeUtils.kgToLbs(profileInfo.weight);
                    }
                    profileInfo.heightUnit = "IMPERIAL";
                    profileInfo.weightUnit = "IMPERIAL";
                }
                // Metric is sent as unit 0 and imperial as 1, the same codes onSettingDataResponse
                // maps back to the unit labels.
                if (WearableManager.getInstance().isAvailable()) {
                    property = ZeApplication.getInstance().getSettingProperty();
                    if (profileInfo.heightUnit.equals("METRIC")) {
                        property.setUnit(0);
                    } else {
                        property.setUnit(1);
                    }
                }
                if (isFromsetting) {
                    onClickSaveButton();
                } else  {
                    onClickSubmitButton();
                }
                break;
            case R.id.text_cm:
                heightView.setIsMetric(true);
                break;
            case R.id.text_fit:
                heightView.setIsMetric(false);
                break;
        }
    }

    @Override
    public void onSettingDataResponse(IPayload iPayload) {
        // A UnitPayload from the device clicks the matching unit label, which runs the same
        // setIsMetric path as a user tap; other unit codes and other payload types are ignored.
        if (iPayload instanceof UnitPayload) {
            int unit = ((UnitPayload) iPayload).unitType;
            if (unit == 0) {
                text_cm.callOnClick();
            } else if (unit == 1) {
                text_fit.callOnClick();
            }
        }
    }

    private void onClickSaveButton() {
        Bundle data = new Bundle();
        data.putSerializable("profileInfo", profileInfo);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(data);
        changeFragment(fragment);
    }

    private void onClickBackButton() {
        if (isFromsetting) {
            // Leaving from settings drops the edits: the profile is reloaded from stored
            // preferences when one exists, and otherwise the edited object is passed back as it
            // is.
            String profile = MySharedPreferences.GetProfile();
            if (!TextUtils.isEmpty(profile)) {
                profileInfo = ProfileInfo.parse(profile);
            }
            Bundle data = new Bundle();
            data.putSerializable("profileInfo", profileInfo);
            ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(data);
            changeFragment(fragment);
        } else {
            // In first setup, Back resets the height to 0, which init treats as unset and replaces
            // with a default when this screen is shown again.
            profileInfo.height = 0f;
            Bundle data = new Bundle();
            data.putSerializable("profileInfo", profileInfo);
            WeightFragment fragment = new WeightFragment();
            fragment.setArguments(data);
            changeFragment(fragment);
        }
    }

    private void onClickSubmitButton() {
        // The upload uses the stored token and the application's ClientInfo, and the result is
        // handled in uploadProfile's callback.
        String token = MySharedPreferences.GetToken();
        ClientInfo cInfo = ZeApplication.getInstance().getClientInfo();
        uploadProfile(token, profileInfo, cInfo);
    }

    private void init(View v) {
        if (WearableManager.getInstance().isAvailable()) {
            property = ZeApplication.getInstance().getSettingProperty();
            property.addListener(this);
        }
        profileInfo = (ProfileInfo) getArguments().getSerializable("profileInfo");
        // The arguments must carry a "profileInfo" with heightUnit set, because heightUnit is
        // compared below without a null check.
        boolean isSaveBtn = getArguments().getBoolean("KEY_DATA");
        if (isSaveBtn) {
            isFromsetting = true;
        }
        ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        TextView btn_next = (TextView) v.findViewById(R.id.btn_next);
        if (isFromsetting) {
            btn_next.setText(getString(R.string.save));
        }
        tv_height = (TextView) v.findViewById(R.id.tv_height);
        tv_unit = (TextView) v.findViewById(R.id.text_unit);
        text_cm = (TextView) v.findViewById(R.id.text_cm);
        text_fit = (TextView) v.findViewById(R.id.text_fit);
        heightView = (HeightView) v.findViewById(R.id.height_view);
        // Keeps the labels in step with the view; in imperial mode the position is split into feet
        // and remaining inches, so 67 shows 5'7''.
        heightView.setOnChangedListener((isMetric, position) -> {
            if (isMetric) {
                tv_unit.setText(getString(R.string.cm));
                text_cm.setTextColor(Color.GRAY);
                text_fit.setTextColor(Color.LTGRAY);
                tv_height.setText(position + "");
            } else {
                int i = position / 12;
                int j = position % 12;
                tv_unit.setText(getString(R.string.ft));
                text_cm.setTextColor(Color.LTGRAY);
                text_fit.setTextColor(Color.GRAY);
                tv_height.setText(i + "'" + j + "''");
            }
        });
        if (profileInfo.heightUnit.equals("METRIC")) {
            heightView.setIsMetric(true);
            // A stored height of 0 counts as unset, and the view starts at 170 cm or 67 inches
            // instead.
            heightView.setPosition(profileInfo.height != 0f ? (int) profileInfo.height : 170);
        } else {
            heightView.setIsMetric(false);
            heightView.setPosition(profileInfo.height != 0f ? (int) (profileInfo.height * 12) : 67);
        }
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        text_cm.setOnClickListener(this);
        text_fit.setOnClickListener(this);
    }

    @Override
    protected void changeFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // This override replaces content_frame with all four animations set to 0, so the screen
        // changes without a transition.
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.replace(R.id.content_frame, targetFragment);
        transaction.commit();
    }

    /**
     * On success, the profile text and the metric flag are stored before leaving, and
     * ConnectActivity is started through runOnUiThread so it runs on the UI thread whichever
     * thread delivers the response.
     */
    private void uploadProfile(String token, final ProfileInfo p, ClientInfo cInfo) {
        ZeHttpClient.getInstance().uploadProfleInfo(token, p, cInfo, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                MySharedPreferences.SetProfile(p.toString());
                // Any height unit other than "IMPERIAL" is stored as metric.
                MySharedPreferences.setMetric(!p.heightUnit.equals("IMPERIAL"));
                runOnUiThread(() -> intentStart());
            }

            @Override
            public void onError(int code, String message) {
                dismissProgress();
                showToast(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // property stays null when the wearable was never available, and in that case there is no
        // listener to remove.
        if (property != null) {
            property.removeListener(this);
        }
    }

    private void intentStart() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        startActivity(intent);
        // Finishing the host activity removes it from the back stack, so Back from ConnectActivity
        // does not return to this setup screen.
        getActivity().finish();
    }
}
