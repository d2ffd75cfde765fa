/*
 * Lets the user view and change five daily goals: steps, distance, calories, activity duration and
 * sleep. The current values land in mStrValue, a five-string array ordered by the TYPE_ constants.
 * They come either from the wearable, when initUi asks for them with setNotify(3) and
 * onSettingDataResponse receives the TargetPayload, or, with no device, from MySharedPreferences
 * followed by a server fetch for today. Tapping a row opens a picker in MainActivity, and its
 * choice comes back as a MessageEvent that overwrites one slot. Save converts the strings back to
 * GoalInfo units and uploads them; on success it stores them locally and writes them to the
 * device.
 */
package com.obmedex.app.zesport2.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.PedoGoalInfo;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.GoalInfo;
import com.obmedex.app.zesport2.databinding.FragmentGoalBinding;
import com.obmedex.app.zesport2.evenbus.EventBusManager;
import com.obmedex.app.zesport2.evenbus.MessageEvent;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SettingsProperty;
import com.ralledex.ble.zesport.listener.SettingListener;
import com.ralledex.ble.zesport.payload.TargetPayload;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every goal row plus the back and save buttons, and as a
 * SettingListener on the shared SettingsProperty while the fragment is started.
 */
public class GoalFragment extends BaseFragment implements View.OnClickListener, SettingListener {
    private final String TAG = GoalFragment.class.getSimpleName();

    /**
     * Each TYPE_ value is passed to MainActivity.ShowPicker and, minus one, is also the slot in
     * mStrValue: steps 0, distance 1, calories 2, activity 3, sleep 4.
     */
    public static final int TYPE_STEP = 1;
    public static final int TYPE_DISTANCE = 2;
    public static final int TYPE_CALORIES = 3;

    public static final int TYPE_ACTIVITY = 4;
    public static final int TYPE_SLEEP = 5;


    private MainActivity mainActivity;
    private ViewStub mViewStub;
    private FragmentGoalBinding binding;
    private SettingsProperty property;

    private ImageButton mBtnBack;
    private Button mBtnSave;
    private TextView mTextTittle;
    private TextView mStepValueTv;
    private TextView mDistanceValueTv;
    private TextView mCaloriesValueTv;
    private TextView mActivityValueTv;
    private TextView mSleepValueTv;
    private TextView mDisUnitTv;

    /**
     * Display strings for the five goals, null until the device or the preferences supply them; a
     * stored sleep of 480 becomes "8.0" here, and distance is cut to a whole-number string by
     * updateDistanceUI.
     */
    private String[] mStrValue;

    private boolean ignoreGetPedoGoal;

    public GoalFragment() {
        ignoreGetPedoGoal = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_goal, null, false);
        // property must be set before initUi runs, because initUi may call setNotify on it.
        property = ZeApplication.getInstance().getSettingProperty();
        initUi();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener only receives events while the root view has focus, so the view is made
        // focusable and focused first; the back key-up is consumed and pops this fragment.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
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

    private void initUi() {
        // The cast assumes the host is MainActivity; the picker, progress and toast calls below
        // all go through it.
        mainActivity = (MainActivity) getActivity();

        mBtnBack = binding.getRoot().findViewById(R.id.btn_back);
        mTextTittle = binding.getRoot().findViewById(R.id.text_tittle);
        // The save button sits behind a ViewStub that carries the same id; the stub is inflated
        // and the button is looked up inside the inflated view.
        mViewStub = binding.getRoot().findViewById(R.id.btn_save);
        mBtnSave = mViewStub.inflate().findViewById(R.id.btn_save);

        mStepValueTv = binding.stepValueTv;
        mDistanceValueTv = binding.distanceValueTv;
        mDisUnitTv = binding.disUnitTv;
        mCaloriesValueTv = binding.caloriesValueTv;

        mActivityValueTv = binding.activityValueTv;
        mSleepValueTv = binding.sleepValueTv;

        mTextTittle.setText(R.string.activity_goals);

        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        binding.stepView.setOnClickListener(this);
        binding.distanceView.setOnClickListener(this);
        binding.caloriesView.setOnClickListener(this);
        binding.activityView.setOnClickListener(this);
        binding.sleepView.setOnClickListener(this);

        // With a device connected, setNotify(3) asks it for its current targets and mStrValue
        // stays null until onSettingDataResponse fills it; otherwise cached goals are shown at
        // once and then refreshed from the server for today's date.
        if(WearableManager.getInstance().isAvailable()) {
            property.setNotify(3);
        }else{ //no device
            setGoalsValue();
            getGoals(new Date());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusManager.register(this);
        // Registered in onStart and removed in onStop. The target payload requested by
        // setNotify(3) in initUi is posted to the main thread, so it still reaches
        // onSettingDataResponse.
        property.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusManager.unregister(this);
        property.removeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.btn_back:
                onClickBackButton();
                break;

            case R.id.btn_save:
                onClickSaveButton();
                break;
            case R.id.step_view:
                mainActivity.ShowPicker(TYPE_STEP);
                break;
            case R.id.distance_view:
                mainActivity.ShowPicker(TYPE_DISTANCE);
                break;
            case R.id.calories_view:
                mainActivity.ShowPicker(TYPE_CALORIES);
                break;
            case R.id.activity_View:
                mainActivity.ShowPicker(TYPE_ACTIVITY);
                break;
            case R.id.sleep_view:
                mainActivity.ShowPicker(TYPE_SLEEP);
                break;
        }
    }

    /**
     * Closes MainActivity's picker first, then pops this fragment.
     */
    private void onClickBackButton() {
        mainActivity.ClosePicker();
        getFragmentManager().popBackStack();
    }

    private void onClickSaveButton() {
        // Nothing is saved until a goal source has filled mStrValue.
        if (mStrValue == null || mStrValue.length == 0) return;
        mainActivity.showSaveProgress();
        mainActivity.ClosePicker();

        // The goal record is dated today, formatted yyyy-MM-dd with the default locale.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        GoalInfo info = new GoalInfo();
        info.day = date;
        // Converts display strings back to stored units, the inverse of the divisions in
        // setGoalsValue and onSettingDataResponse: distance "5" becomes 5000 and sleep "8.0"
        // becomes 480.
        info.steps = Integer.valueOf(mStrValue[0]);
        info.distance = (int)(Float.parseFloat(mStrValue[1]) * 1000);
        info.calories = Integer.valueOf(mStrValue[2]);
        info.activityDuration = Integer.valueOf(mStrValue[3]);
        info.sleepDuration = (int)(Float.parseFloat(mStrValue[4]) * 60);
        uploadGoals(info);
    }

    /**
     * Receives picker results on the main thread and drops events that arrive before mStrValue
     * exists. Ids 200 to 202 fill steps, distance and calories, while 203 fills sleep (slot 4) and
     * 204 fills activity (slot 3), so the id order does not follow the slot order. A missing
     * KEY_DATA yields an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (mStrValue == null) return;
        switch (event.getMessageId()) {
            default:
                break;
            case 200:
                ignoreGetPedoGoal = true;
                mStrValue[0] = event.getString("KEY_DATA", "");
                mStepValueTv.setText(mStrValue[0]);
                break;

            case 201:
                ignoreGetPedoGoal = true;
                mStrValue[1] = event.getString("KEY_DATA", "");
                mDistanceValueTv.setText(mStrValue[1]);
                break;
            case 202:
                ignoreGetPedoGoal = true;
                mStrValue[2] = event.getString("KEY_DATA", "");
                mCaloriesValueTv.setText(mStrValue[2]);
                break;
            case 203:
                ignoreGetPedoGoal = true;
                mStrValue[4] = event.getString("KEY_DATA", "");
                mSleepValueTv.setText(mStrValue[4]);
                break;
            case 204:
                ignoreGetPedoGoal = true;
                mStrValue[3] = event.getString("KEY_DATA", "");
                mActivityValueTv.setText(mStrValue[3]);
                break;
        }
    }

    /**
     * Fetches the goals for the given day with the stored token; the callbacks touch views, so
     * that work is posted to the UI thread.
     */
    private void getGoals(Date date){
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        try {
            ZeHttpClient.getInstance().getGoals(MySharedPreferences.GetToken(), day, new ZeHttpClient.IZeHttpClientListener() {
                @Override
                public void onResponse(String response) {
                    mainActivity.dismissProgress();
                    // A body without "day" is treated as no goals and leaves the cached values on
                    // screen; otherwise all five values are cached before the screen is redrawn
                    // from the cache.
                    if(!response.contains("day")) return;
                    GoalInfo goalInfo = GoalInfo.parse(response);
                    MySharedPreferences.SetStep(goalInfo.steps);
                    MySharedPreferences.SetDistance(goalInfo.distance);
                    MySharedPreferences.SetCalories(goalInfo.calories);
                    MySharedPreferences.SetActivityTime(goalInfo.activityDuration);
                    MySharedPreferences.SetSleep(goalInfo.sleepDuration);
                    runOnUiThread(()->setGoalsValue());
                }

                @Override
                public void onError(int code, String msg) {
                    Log.w(TAG, "onError : " + msg);
                    // On failure the screen is redrawn from the cached preferences; the null check
                    // covers a fragment already detached when the callback fires.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setGoalsValue();
                        }
                    });
                    mainActivity.showToast(msg);
                    mainActivity.dismissProgress();
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the request is only logged, and the progress
            // indicator is still dismissed.
            Log.w(TAG, "Error : " + e.getMessage());
            mainActivity.dismissProgress();
        }
    }

    /**
     * The local cache and the device are updated only after the server accepts the goals, so a
     * failed upload leaves both unchanged.
     */
    private void uploadGoals(GoalInfo info){
        mainActivity.showProgress();
        ZeHttpClient.getInstance().uploadGoals(MySharedPreferences.GetToken(), ZeApplication.getInstance().getClientInfo(), info, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {

                PedoGoalInfo pedoGoalInfo = new PedoGoalInfo();
                pedoGoalInfo.pedoGaol = info.steps;
                pedoGoalInfo.disGoal = info.distance;
                pedoGoalInfo.calGoal = info.calories;
                pedoGoalInfo.timeGoal = info.activityDuration;

                mainActivity.dismissProgress();

                MySharedPreferences.SetStep(info.steps);
                MySharedPreferences.SetDistance(info.distance);
                MySharedPreferences.SetCalories(info.calories);
                MySharedPreferences.SetActivityTime(info.activityDuration);
                MySharedPreferences.SetSleep(info.sleepDuration);
                // setTarget takes its arguments in the order steps, calories, distance, activity,
                // sleep, unlike the GoalInfo field order.
                property.setTarget(info.steps, info.calories, info.distance, info.activityDuration, info.sleepDuration);

                runOnUiThread(()->showToast(getResources().getString(R.string.goal_save)));
            }

            @Override
            public void onError(int code, String msg) {
                mainActivity.dismissProgress();
                mainActivity.showToast(msg);
                Log.w(TAG, "onError : " + msg);
            }
        });
    }

    @Override
    public void onSettingDataResponse(IPayload payload) {
        // Only target payloads are handled, and other setting responses are ignored. Raw device
        // values are scaled for display: a distanceTarget of 5000 becomes "5.0" (then "5" after
        // updateDistanceUI), and a sleepTarget of 480 becomes "8.0".
        if(payload instanceof TargetPayload){
            TargetPayload data = (TargetPayload) payload;
            mStrValue =  new String[]{
                    String.valueOf(data.stepTarget),
                    String.valueOf(data.distanceTarget/1000f),
                    String.valueOf(data.calTarget),
                    String.valueOf(data.durationTarget),
                    String.valueOf(data.sleepTarget/60f)
            };
            freshTarget(mStrValue);
        }
    }

    /**
     * Writes every slot to its view, then derives start positions for MainActivity's pickers.
     */
    private void freshTarget(String[] strValue){
        mStepValueTv.setText(strValue[TYPE_STEP - 1]);
        updateDistanceUI(strValue[TYPE_DISTANCE - 1]);
        mCaloriesValueTv.setText(strValue[TYPE_CALORIES - 1]);

        mActivityValueTv.setText(strValue[TYPE_ACTIVITY - 1]);
        mSleepValueTv.setText(strValue[TYPE_SLEEP - 1]);

        // Positions are skipped when any of the first four strings is empty; sleep is not part of
        // this check.
        if (strValue[TYPE_STEP - 1].equals("")
                || strValue[TYPE_DISTANCE - 1].equals("")
                || strValue[TYPE_CALORIES - 1].equals("")
                || strValue[TYPE_ACTIVITY - 1].equals(""))
            return;
        // Each position is computed from its string: 8000 steps gives 8000/1000 - 1 = 7, 300
        // calories gives (300 - 50)/50 = 5, activity 30 gives (30 - 15)/5 = 3, sleep "8.0" gives 8
        // - 1 = 7, and distance "5" is used directly as 5.
        int[] initPosition = {
                Integer.valueOf(strValue[TYPE_STEP - 1]) / 1000 - 1,
                (int) Float.parseFloat(strValue[TYPE_DISTANCE - 1]),
                (Integer.valueOf(strValue[TYPE_CALORIES - 1]) - 50) / 50,
                (Integer.valueOf(strValue[TYPE_ACTIVITY - 1]) - 15) / 5,
                (int) Float.parseFloat(strValue[TYPE_SLEEP - 1]) - 1};
        mainActivity.setGoalPosition(initPosition);
    }

    private void setGoalsValue(){
        // Rebuilds mStrValue from the preference cache with the same scaling as
        // onSettingDataResponse; a cached distance of 3000 becomes "3.0", then "3" after
        // updateDistanceUI.
        mStrValue = new String[]{
        String.valueOf(MySharedPreferences.GetStep()),
        String.valueOf(MySharedPreferences.GetDistance()/1000f),
        String.valueOf(MySharedPreferences.GetCalories()),
        String.valueOf(MySharedPreferences.GetActivityTime()),
        String.valueOf(MySharedPreferences.GetSleep()/60f),
        };

        freshTarget(mStrValue);
    }

    private void updateDistanceUI(String msg) {
        // Writes the truncated distance back into mStrValue as well as the view, so a later save
        // uses the whole number; "3.7" becomes "3". The unit label follows the metric preference
        // (km or mile), but the number itself is not converted here.
        mStrValue[TYPE_DISTANCE - 1] = String.valueOf((int)Float.parseFloat(msg));
        mDistanceValueTv.setText(mStrValue[TYPE_DISTANCE - 1]);

        if (MySharedPreferences.isMetric()) {
            mDisUnitTv.setText(R.string.km);
        } else {
            mDisUnitTv.setText(R.string.mile);
        }
    }
}
