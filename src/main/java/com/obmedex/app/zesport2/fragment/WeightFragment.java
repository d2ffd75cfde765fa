/*
 * Lets the user pick body weight by turning a dial, in kg or lbs, and stores it on a ProfileInfo
 * passed between screens in fragment arguments. init reads the arguments, wires the views and
 * draws the current value through setUnitType. Each dial drag writes the weight back on every
 * move, and the kg and lbs labels convert weight and height together. When a wearable is
 * available, its setting property receives the chosen unit on next or save and can also push a
 * unit back, which replays a label click. Navigation replaces the content frame without a back
 * stack, so the back key and the back button are routed by hand to onClickBackButton.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.Utility.WatchView;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.json.ProfileInfo;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.UnitPayload;

public class WeightFragment extends BaseFragment implements View.OnClickListener, SettingListener {

    /**
     * The profile being edited; it is handed on to whichever fragment comes next, so all edits
     * made here travel with it.
     */
    private ProfileInfo profileInfo = null;
    private TextView text_kg;
    private TextView text_lbs;
    private TextView tv_unit;
    private TextView tv_weight;
    private WatchView watchView;
    /**
     * Weights shown at dial rotation 0; setUnitType and the touch listener measure rotation
     * relative to these two values.
     */
    private float weightOldKg = 60f;
    private float weightOldLbs = 120f;
    /**
     * Set when the arguments carry KEY_DATA as true: the next button then reads save, and back
     * restores the stored profile.
     */
    private boolean isFromsetting = false;
    /**
     * Stays null unless a wearable was available in init or when next was pressed.
     */
    private SettingsProperty property;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_weight, container, false);
        init(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus in touch mode, otherwise its key listener receives no back-key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Only the release of the back key is consumed; the press and all other keys fall through.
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
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                onClickBackButton();
                break;
            }
            case R.id.btn_next: {
                // The device is sent 0 for METRIC and 1 for anything else, the same codes that
                // onSettingDataResponse reads back.
                if (WearableManager.getInstance().isAvailable()) {
                    if (property == null) property = ZeApplication.getInstance().getSettingProperty();
                    if(profileInfo.weightUnit.equals("METRIC")){
                        property.setUnit(0);
                    }else{
                        property.setUnit(1);
                    }
                }
                // The settings flow saves back to ProfileFragment; the first-run flow moves on to
                // HeightFragment.
                if (isFromsetting) {
                    onClickSaveButton();
                } else {
                    onClickNextButton();
                }
                break;
            }
            case R.id.text_kg: {
                // Converts only when switching away from IMPERIAL, so tapping kg a second time
                // leaves the numbers alone; height always follows weight into the same system.
                if (profileInfo.weightUnit.equals("IMPERIAL")){
                    profileInfo.weight = UnitChangeUtils.lbsToKg(profileInfo.weight);
                    profileInfo.height = UnitChangeUtils.feetToCm(profileInfo.height);
                }
                profileInfo.weightUnit = "METRIC";
                profileInfo.heightUnit = "METRIC";
                setUnitType();
                break;
            }
            case R.id.text_lbs: {
                // Converts only when switching away from METRIC, for the same reason as the kg
                // case.
                if (profileInfo.weightUnit.equals("METRIC")){
                    profileInfo.weight = UnitChangeUtils.kgToLbs(profileInfo.weight);
                    profileInfo.height = UnitChangeUtils.cmToFeet(profileInfo.height);
                }
                profileInfo.weightUnit = "IMPERIAL";
                profileInfo.heightUnit = "IMPERIAL";
                setUnitType();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // init may already have added this listener, so removing it before adding keeps
        // registrations from stacking up when the fragment restarts.
        if (property != null) {
            property.removeListener(this);
            property.addListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps device responses from reaching a stopped fragment; onStart registers again.
        if(property!=null) property.removeListener(this);
    }

    @Override
    public void onSettingDataResponse(IPayload data) {
        // A unit reported by the device is applied by replaying the kg or lbs click, so conversion
        // and redraw run as if the user had tapped; codes other than 0 and 1 are ignored.
        if(data instanceof UnitPayload){
            int unitType = ((UnitPayload)data).unitType;
            if(unitType==0){
                text_kg.callOnClick();
            }else if(unitType==1){
                text_lbs.callOnClick();
            }
        }
    }

    private void onClickSaveButton() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInfo", profileInfo);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void onClickBackButton() {
        // From settings, edits are dropped by reloading the saved profile; if nothing is stored,
        // the edited profile goes back as it is.
        if (isFromsetting) {
            String info = MySharedPreferences.GetProfile();
            if (!TextUtils.isEmpty(info)) {
                profileInfo = ProfileInfo.parse(info);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("profileInfo", profileInfo);
            ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(bundle);
            changeFragment(fragment);
        } else {
            // Clearing the weight makes setUnitType show the default again if the user comes back
            // to this screen.
            profileInfo.weight = 0f;
            Bundle bundle = new Bundle();
            bundle.putSerializable("profileInfo", profileInfo);
            BirthdayFragment fragment = new BirthdayFragment();
            fragment.setArguments(bundle);
            changeFragment(fragment);
        }
    }

    private void onClickNextButton() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInfo", profileInfo);
        HeightFragment fragment = new HeightFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void init(View root) {
        if(WearableManager.getInstance().isAvailable()){
            property = ZeApplication.getInstance().getSettingProperty();
            property.addListener(this);
        }
        if (getArguments() != null && getArguments().getBoolean("KEY_DATA")) {
            isFromsetting = true;
        }
        if (getArguments() != null) {
            // When arguments exist, profileInfo is taken from them as it is; a fresh ProfileInfo
            // is made only when there are no arguments at all.
            profileInfo = (ProfileInfo) getArguments().getSerializable("profileInfo");
        } else {
            profileInfo = new ProfileInfo();
        }

        ImageButton btn_back = (ImageButton) root.findViewById(R.id.btn_back);
        TextView btn_next = (TextView) root.findViewById(R.id.btn_next);
        if (isFromsetting) {
            btn_next.setText(getString(R.string.save));
        }
        watchView = (WatchView) root.findViewById(R.id.watch_view);

        tv_weight = (TextView) root.findViewById(R.id.tv_weight);
        tv_unit = (TextView) root.findViewById(R.id.text_unit);
        text_kg = (TextView) root.findViewById(R.id.text_kg);
        text_lbs = (TextView) root.findViewById(R.id.text_lbs);
        // Must run after every view is found, since it writes to the text views and the dial.
        setUnitType();

        // Dial rotation maps to weight: 1.5 degrees per kg, 0.75 degrees per lb
        watchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // The dial angle converts back to weight. In kg, rotation -30 gives 60 - (-30 ×
                // 0.667) = 80; in lbs, -22.5 gives 120 + 30 = 150. The text is rounded with %.0f,
                // and that whole number is what gets stored.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.d("WatchView", " rotation: " + watchView.getRotation());

                    if (profileInfo.weightUnit.equals("METRIC")) {
                        Log.d("WatchView", " weight: " + watchView.getRotation() * 0.6666666666666667f);
                        float weight = (weightOldKg - (watchView.getRotation() * 0.6666666666666667f));
                        tv_weight.setText(String.format("%.0f", weight));
                        profileInfo.weight = Integer.valueOf(tv_weight.getText().toString());
                    } else {
                        Log.d("WatchView", " weight: " + watchView.getRotation() * 1.3333333334f);
                        float weight = (weightOldLbs - (watchView.getRotation() * 1.3333333334f));
                        tv_weight.setText(String.format("%.0f", weight));
                        profileInfo.weight = Integer.valueOf(tv_weight.getText().toString());
                    }
                }
                // Not consuming the event lets WatchView handle the drag itself, which is what
                // changes its rotation.
                return false;
            }
        });

        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        text_kg.setOnClickListener(this);
        text_lbs.setOnClickListener(this);
    }

    /**
     * Redraws the unit labels, the number and the dial from profileInfo. A weight of 0 counts as
     * unset and is replaced by the default for the current unit.
     */
    private void setUnitType() {
        if (profileInfo.weightUnit.equals("METRIC")) {
            tv_unit.setText(getString(R.string.kg));
            text_kg.setTextColor(Color.GRAY);
            text_lbs.setTextColor(Color.LTGRAY);
            if (profileInfo.weight == 0f) {
                tv_weight.setText(String.format("%.0f", weightOldKg));
                profileInfo.weight = weightOldKg;
                watchView.setRotation(0f);
            } else {
                // Inverse of the touch mapping: 80 kg gives -(80 - 60) × 1.5 = -30 degrees, so
                // heavier weights turn the dial further negative.
                float r = -(profileInfo.weight - weightOldKg) * 1.5f;
                watchView.setRotation(r);
                tv_weight.setText(String.format("%.0f", profileInfo.weight));
            }
        } else {
            tv_unit.setText(getString(R.string.lbs));
            text_kg.setTextColor(Color.LTGRAY);
            text_lbs.setTextColor(Color.GRAY);
            if (profileInfo.weight == 0f) {
                tv_weight.setText(String.format("%.0f", weightOldLbs));
                profileInfo.weight = weightOldLbs;
                watchView.setRotation(0f);
            } else {
                // For example, 150 lbs gives -(150 - 120) × 0.75 = -22.5 degrees.
                float r = -(profileInfo.weight - weightOldLbs) * 0.75f;
                watchView.setRotation(r);
                tv_weight.setText(String.format("%.0f", profileInfo.weight));
            }
        }
        watchView.setUnitType(profileInfo.weightUnit);
    }

    @Override
    protected void changeFragment(Fragment to) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Zero resources disable all transition animations, and nothing is added to the back
        // stack.
        fragmentTransaction.setCustomAnimations(0, 0, 0, 0);
        fragmentTransaction.replace(R.id.content_frame, to);
        fragmentTransaction.commit();
    }
}
