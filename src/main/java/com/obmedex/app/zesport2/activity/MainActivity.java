/*
 * Runs the app's main screen. A bar of four tabs swaps fragments into content_frame. A bottom
 * panel holds five NumberPickers whose chosen goals are posted out as EventBus messages. Callers
 * of the public ShowPicker choose a goal type from 1 to 5. OK saves the picker position in
 * nGoalPosition and posts the value, while tab clicks are ignored until the panel is closed.
 * EventBus messages, received between onStart and onStop, either launch goal-reached screens one
 * at a time or send the user to LoginActivity. Each resume runs an email-validation check at most
 * once per calendar day and schedules a delayed rating prompt, which onPause cancels and which
 * waits while the email check is running.
 */
package com.obmedex.app.zesport2.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.AppManager;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.DoubleClickExitHelper;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.AccountInfo;
import com.obmedex.app.zesport2.client.json.ZeLoginResponse;
import com.obmedex.app.zesport2.evenbus.EventBusManager;
import com.obmedex.app.zesport2.evenbus.MessageEvent;
import com.obmedex.app.zesport2.fragment.CommunityFragment;
import com.obmedex.app.zesport2.fragment.DownLoadingFragment;
import com.obmedex.app.zesport2.fragment.FirmwareFragment;
import com.obmedex.app.zesport2.fragment.ReminderAddTypeFragment;
import com.obmedex.app.zesport2.fragment.ReminderListFragment;
import com.obmedex.app.zesport2.fragment.SettingsFragment;
import com.obmedex.app.zesport2.fragment.campaign.view.ActivityFragment;
import com.obmedex.healthdataintegrationlibrary.util.RequestCode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, used only by the rating checks below.
     */
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set while a RecordGoalActivity started from a goal event counts as open. Together with
     * dialogOfQueue it keeps those screens strictly one at a time.
     */
    private boolean isShowDialog = false;
    private DoubleClickExitHelper mDoubleClickExit;
    private NumberPicker mStepPicker, mDistancePicker, mCalPicker, mActivityPicker, mSleepPicker;
    private TextView text_type;
    private TextView text_unit;
    private RelativeLayout rl_picker;
    /**
     * Goal type last passed to ShowPicker: 1 steps, 2 distance, 3 calories, 4 activity, 5 sleep.
     * It stays -1 until the first call, and onClickOkButton posts nothing for any value outside 1
     * to 5.
     */
    private int type = -1;
    /**
     * Saved picker positions, not goal values, stored in slot type-1: steps 0, distance 1,
     * calories 2, activity 3, sleep 4. For example, steps slot 9 shows the label 10000. Java
     * starts every slot at zero, and setGoalPosition can replace the whole array.
     */
    private int[] nGoalPosition = new int[5];

    /**
     * Created with the activity, so its callbacks run on the main thread. It is used only to delay
     * the rating check.
     */
    private Handler mHandler = new Handler();

    private List<Map<String, Object>> mPersonalAppList = new ArrayList<Map<String, Object>>();

    /**
     * Set when an account-info request starts and cleared when the response needs no dialog or the
     * request fails. While it is set, needEmailValidate returns false, so a second request is not
     * started, and checkShowRating keeps deferring.
     */
    private boolean isCheckingEmail = false;
    private AlertDialog mAlertDialog;

    private AtomicBoolean dialogShow = new AtomicBoolean(true);
    /**
     * Works first in, first out: a goal event that arrives while a goal screen is showing is
     * appended, and each close event starts and removes the head entry.
     */
    private List<Intent> dialogOfQueue = new ArrayList<>();//save the Intent of dialog,when Steps goal reached

    /**
     * Reapplies setupPicker's text styling (white text, cursor hidden, inner field visible) to the
     * picker's inner field after every scroll. It casts child 0 to EditText, so it depends on the
     * picker keeping that child first.
     */
    private NumberPicker.OnValueChangeListener mPickerListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            EditText pickerEditText = (EditText) (picker.getChildAt(0));
            pickerEditText.setTextColor(Color.WHITE);
            pickerEditText.setHighlightColor(Color.parseColor("#00000000"));
            pickerEditText.setCursorVisible(false);
            pickerEditText.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up every view with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        mDoubleClickExit = new DoubleClickExitHelper(this);

        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        init();
        queryProfile(MySharedPreferences.GetToken());
        // Runs on every creation of this activity, so the prompt returns each time until listener
        // access is granted.
        if (!isEnabled()) {
            showNotifiListnerPrompt();
        }
    }

    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of flattened
     * component names. It returns true as soon as one entry belongs to this package. A null or
     * empty setting returns false, and entries that do not parse are skipped.
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cancel only dismisses. OK opens SplashActivity.NOTIFICATION_LISTENER_INTENT so the user can
     * grant listener access.
     */
    private void showNotifiListnerPrompt() {
        android.app.AlertDialog.Builder builder
                = new android.app.AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.notificationlistener_prompt_title);
        builder.setMessage(R.string.notificationlistener_prompt_content);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(SplashActivity.NOTIFICATION_LISTENER_INTENT);
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == 1) {
            dialogShow.set(false);
            ResetColor(3);
            changeFragment(new FirmwareFragment());
        }

        if (requestCode == RequestCode.FROM_GOOGLE.getValue()) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(MainActivity.this, "GoogleFit sign in successful", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(MainActivity.this, "GoogleFit sign in failed", Toast.LENGTH_LONG).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZeApplication.getInstance().isOpenReconnect = true;// 打开自动连接开关.
        // The extras of the starting intent are read on every resume, so while that intent carries
        // a "call" string, each resume replaces the content with a new DownLoadingFragment.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("call") != null) {
            // Index 4 matches no tab in ResetColor, so all four tabs are drawn unselected while
            // the download screen shows.
            ResetColor(4);
            DownLoadingFragment fragment = new DownLoadingFragment();
            fragment.setArguments(bundle);
            changeFragment(fragment);
        }
        // checkEmail sets isCheckingEmail synchronously, so the rating check that fires five
        // seconds later already sees whether an email request is in progress.
        checkEmail();
        checkShowRatingDelay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending rating check so the prompt cannot appear while the activity is
        // paused. onResume schedules it again.
        cancelShowRating();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The EventBus subscription lives only between onStart and onStop, so Event runs only
        // while the screen is started.
        EventBusManager.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusManager.unregister(this);

        // Closes any progress indicator left open by an email request still running when the
        // screen stops.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_activity:
                onClickActivityTab();
                break;
            case R.id.tab_reminders:
                onClickRemindersTab();
                break;
            case R.id.tab_notifications:
                onClickNotoficationTab();
                break;
            case R.id.tab_settings:
                onClickSettingTab();
                break;
            case R.id.btn_ok:
                onClickOkButton();
                break;
            case R.id.btn_cancel:
                onClickCancelButton();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final MessageEvent msgEvent) {
        switch (msgEvent.getMessageId()) {
            case 1046://弹出goal提示框
                if (!isShowDialog) {
                    isShowDialog = true;
                    Intent intent = new Intent(MainActivity.this, RecordGoalActivity.class);
                    intent.putExtra("KEY_DATA", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, RecordGoalActivity.class);
                    intent.putExtra("KEY_DATA", 0);
                    dialogOfQueue.add(intent);
                }
                break;
            case R.id.http_unauthorized://401 need to log in again
                // An unauthorized response sends the user to login and finishes this screen, so it
                // does not stay on the back stack behind LoginActivity.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case 1119://关闭goal提示框
                if (dialogOfQueue.size() > 0) {//先弹出的Activity已经关闭,执行队列中的下一条Intent
                    startActivity(dialogOfQueue.get(0));
                    dialogOfQueue.remove(0);
                } else {
                    isShowDialog = false;
                }
                break;
        }
    }

    /**
     * Each tab handler acts only when the picker panel is GONE, so an open panel must be closed
     * with OK or Cancel first. Tab indices are 0 activity, 1 notifications (community), 2
     * reminders, 3 settings.
     */
    private void onClickActivityTab() {
        if (rl_picker.getVisibility() == View.GONE) {
            SetFragment(0);
        }
    }

    private void onClickRemindersTab() {
        if (rl_picker.getVisibility() == View.GONE) {
            SetFragment(2);
        }
    }

    private void onClickNotoficationTab() {
        if (rl_picker.getVisibility() == View.GONE) {
            SetFragment(1);
        }
    }

    private void onClickSettingTab() {
        if (rl_picker.getVisibility() == View.GONE) {
            SetFragment(3);
        }
    }

    /**
     * Saves the chosen position for the current type and posts that type's message carrying the
     * value as a string. The panel is hidden afterwards in every case, including when type is -1.
     */
    private void onClickOkButton() {
        switch (type) {
            case 1:
                nGoalPosition[0] = mStepPicker.getValue();
                MessageEvent steppostMessageEvent = new MessageEvent(200);
                // The posted string is the label, not the position. For example, position 9 posts
                // "10000".
                steppostMessageEvent.putString("KEY_DATA", mStepPicker.getDisplayedValues()[mStepPicker.getValue()]);
                EventBusManager.postMsgEvent(steppostMessageEvent);
                break;
            case 2:
                nGoalPosition[1] = mDistancePicker.getValue();
                MessageEvent messageEvent = new MessageEvent(201);
                // The distance picker has no labels, so its raw value (1 to 100) is posted and
                // stored directly.
                messageEvent.putString("KEY_DATA", String.valueOf(mDistancePicker.getValue()));
                EventBusManager.postMsgEvent(messageEvent);
                break;
            case 3:
                nGoalPosition[2] = mCalPicker.getValue();
                MessageEvent calconsumedEvent = new MessageEvent(202);
                calconsumedEvent.putString("KEY_DATA", mCalPicker.getDisplayedValues()[mCalPicker.getValue()]);
                EventBusManager.postMsgEvent(calconsumedEvent);
                break;

            case 4:
                nGoalPosition[3] = mActivityPicker.getValue();
                MessageEvent activityMessageEvent = new MessageEvent(204);
                activityMessageEvent.putString("KEY_DATA", mActivityPicker.getDisplayedValues()[mActivityPicker.getValue()]);
                EventBusManager.postMsgEvent(activityMessageEvent);
                break;

            case 5:
                nGoalPosition[4] = mSleepPicker.getValue();
                // Sleep posts message 203 and activity posts 204, so the id order does not follow
                // the type order.
                MessageEvent sleepMessageEvent = new MessageEvent(203);
                sleepMessageEvent.putString("KEY_DATA", mSleepPicker.getDisplayedValues()[mSleepPicker.getValue()]);
                EventBusManager.postMsgEvent(sleepMessageEvent);
                break;

            default:
                break;
        }

        rl_picker.setVisibility(View.GONE);
    }

    /**
     * Keeps the caller's array itself, not a copy. It must hold at least five entries, because
     * ShowPicker and onClickOkButton index slots 0 to 4.
     */
    public void setGoalPosition(int[] pos) {
        nGoalPosition = pos;
    }

    private void onClickCancelButton() {
        rl_picker.setVisibility(View.GONE);
    }

    /**
     * Blocking descendant focus stops keyboard editing of the value, so changes come only from
     * scrolling. State saving is turned off, so after recreation the pickers show only what
     * ShowPicker loads from nGoalPosition.
     */
    private void setupPicker(NumberPicker picker) {
        picker.setClickable(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(this.mPickerListener);
        setDividerColor(picker, Color.WHITE);
        EditText pickerEditText = (EditText) (picker.getChildAt(0));
        pickerEditText.setTextColor(Color.WHITE);
        pickerEditText.setHighlightColor(Color.parseColor("#00000000"));
        pickerEditText.setCursorVisible(false);
        pickerEditText.setVisibility(View.VISIBLE);
        picker.setSaveFromParentEnabled(false);
        picker.setSaveEnabled(false);
    }

    /**
     * Wires the tab and button listeners, sizes and hides the picker panel, builds all five
     * pickers, and finally opens the activity tab.
     */
    private void init() {
        LinearLayout tab_activity = (LinearLayout) findViewById(R.id.tab_activity);
        LinearLayout tab_reminders = (LinearLayout) findViewById(R.id.tab_reminders);
        LinearLayout tab_notification = (LinearLayout) findViewById(R.id.tab_notifications);
        LinearLayout tab_setting = (LinearLayout) findViewById(R.id.tab_settings);
        tab_activity.setOnClickListener(this);
        tab_reminders.setOnClickListener(this);
        tab_notification.setOnClickListener(this);
        tab_setting.setOnClickListener(this);
        text_type = (TextView) findViewById(R.id.text_type);
        text_unit = (TextView) findViewById(R.id.text_unit);
        rl_picker = (RelativeLayout) findViewById(R.id.rl_picker);
        // The panel is 55% of the stored device height. For example, a height of 1920 gives 1056
        // pixels, pinned to the bottom of the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (MySharedPreferences.GetDevHeight() * 0.55f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_picker.setLayoutParams(params);
        rl_picker.setVisibility(View.GONE);

        mStepPicker = (NumberPicker) findViewById(R.id.step_picker);
        setupPicker(mStepPicker);
        setupStepPicker();

        mDistancePicker = (NumberPicker) findViewById(R.id.distance_picker);
        setupPicker(mDistancePicker);
        setupDistancePicker();
        mCalPicker = (NumberPicker) findViewById(R.id.cal_picker);
        setupPicker(mCalPicker);
        setupCalPicker();
        mActivityPicker = (NumberPicker) findViewById(R.id.activity_picker);
        setupPicker(mActivityPicker);
        setupActivityPicker();
        mSleepPicker = (NumberPicker) findViewById(R.id.sleep_picker);
        setupPicker(mSleepPicker);
        setupSleepPicker();

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        SetFragment(0);
    }

    /**
     * Uses reflection to find NumberPicker's private field mSelectionDivider by name and replace
     * it with a solid ColorDrawable. If no field has that name, the loop ends without changes, and
     * exceptions from setting the field are only printed.
     */
    private void setDividerColor(NumberPicker picker, int color) {

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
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
                break;
            }
        }
    }

    private void setupStepPicker() {
        // Labels are cleared before the range is changed so the new range is not checked against
        // labels from an earlier setup.
        mStepPicker.setDisplayedValues(null);
        mStepPicker.setMaxValue(99);
        mStepPicker.setMinValue(0);
        String[] displayedValues = new String[100];
        for (int i = 0; i < displayedValues.length; i++) {
            // Position i shows (i+1)*1000: position 0 shows 1000 and position 99 shows 100000.
            displayedValues[i] = String.valueOf((i + 1) * 1000);
        }
        mStepPicker.setDisplayedValues(displayedValues);
    }

    private void setupDistancePicker() {
        mDistancePicker.setDisplayedValues(null);
        // Distance uses plain values 1 to 100 with no labels. The unit, km or mile, is chosen in
        // ShowPicker.
        mDistancePicker.setMaxValue(100);
        mDistancePicker.setMinValue(1);
    }

    private void setupCalPicker() {
        mCalPicker.setDisplayedValues(null);
        mCalPicker.setMaxValue(99);
        mCalPicker.setMinValue(0);
        String[] displayedValues = new String[100];
        for (int i = 0; i < displayedValues.length; i++) {
            // Position i shows (i+1)*50 kcal: position 0 shows 50 and position 99 shows 5000.
            displayedValues[i] = String.valueOf((i + 1) * 50);
        }
        mCalPicker.setDisplayedValues(displayedValues);
    }

    private void setupActivityPicker() {
        mActivityPicker.setDisplayedValues(null);
        mActivityPicker.setMaxValue(57);
        mActivityPicker.setMinValue(0);
        // 58 labels from 15 + 5*i minutes: position 0 shows 15 and position 57 shows 300.
        String[] displayedValues = new String[58];
        for (int i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = String.valueOf(15 + (i * 5));
        }
        mActivityPicker.setDisplayedValues(displayedValues);
    }

    private void setupSleepPicker() {
        mSleepPicker.setDisplayedValues(null);
        mSleepPicker.setMaxValue(23);
        mSleepPicker.setMinValue(0);
        String[] displayedValues = new String[24];
        for (int i = 0; i < displayedValues.length; i++) {
            // Position i shows i+1 hours, so the 24 positions cover 1 to 24.
            displayedValues[i] = String.valueOf(i + 1);
        }
        mSleepPicker.setDisplayedValues(displayedValues);
    }

    /**
     * Hides all five pickers, then shows only the one for nType, loaded with its saved position,
     * and opens the panel. For a type outside 1 to 5, type is still stored, but the panel is not
     * opened and the titles are left unchanged.
     */
    public void ShowPicker(int nType) {
        mStepPicker.setVisibility(View.INVISIBLE);
        mDistancePicker.setVisibility(View.INVISIBLE);
        mCalPicker.setVisibility(View.INVISIBLE);
        mActivityPicker.setVisibility(View.INVISIBLE);
        mSleepPicker.setVisibility(View.INVISIBLE);

        type = nType;

        switch (nType) {
            case 1:
                text_type.setText(getResources().getString(R.string.steps));
                text_unit.setText("");
                mStepPicker.setValue(nGoalPosition[0]);
                mStepPicker.setVisibility(View.VISIBLE);
                rl_picker.setVisibility(View.VISIBLE);
                break;

            case 2:
                text_type.setText(getResources().getString(R.string.distance));

                // A unit type of 0 labels the value in km. Any other unit type labels it in miles.
                if (MySharedPreferences.GetUnitType() == 0) {
                    text_unit.setText(getResources().getString(R.string.km));
                } else {
                    text_unit.setText(getResources().getString(R.string.mile));
                }

                mDistancePicker.setValue(nGoalPosition[1]);
                mDistancePicker.setVisibility(View.VISIBLE);
                rl_picker.setVisibility(View.VISIBLE);
                break;

            case 3:
                text_type.setText(getResources().getString(R.string.calories));
                text_unit.setText(getResources().getString(R.string.kcal));
                mCalPicker.setValue(nGoalPosition[2]);
                mCalPicker.setVisibility(View.VISIBLE);
                rl_picker.setVisibility(View.VISIBLE);
                break;

            case 4:
                text_type.setText(getResources().getString(R.string.activity));
                text_unit.setText(getResources().getString(R.string.min));
                mActivityPicker.setVisibility(View.VISIBLE);
                mActivityPicker.setValue(nGoalPosition[3]);
                rl_picker.setVisibility(View.VISIBLE);
                break;

            case 5:
                text_type.setText(getResources().getString(R.string.sleep));
                text_unit.setText(getResources().getString(R.string.hour));
                mSleepPicker.setValue(nGoalPosition[4]);
                mSleepPicker.setVisibility(View.VISIBLE);
                rl_picker.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Guards against a null panel, since this public method could run before init has looked up
     * the view.
     */
    public void ClosePicker() {
        if (rl_picker != null) {
            rl_picker.setVisibility(View.GONE);
        }
    }

    public void setPersonalAppList(List<Map<String, Object>> list) {
        mPersonalAppList = list;
    }

    /**
     * Records the index last passed to SetFragment. It is written here and not read in this class.
     */
    private int lastIndex = 1;

    /**
     * Highlights the tab first, then replaces the content. An index outside 0 to 3 leaves every
     * tab unselected and the content unchanged.
     */
    private void SetFragment(int nIndex) {
        ResetColor(nIndex);
        switch (nIndex) {
            case 0:
                // Resets the application-wide calendar to now before the activity fragment is
                // created.
                ZeApplication.getInstance().calendar = Calendar.getInstance();
                changeFragment(new ActivityFragment());
                break;
            case 1:
                changeFragment(new CommunityFragment());
                break;
            case 2:
                // A non-empty saved reminder list opens the list. A null or empty list opens the
                // screen for choosing a reminder type.
                if (MySharedPreferences.getReminderList() != null
                        && MySharedPreferences.getReminderList().size() > 0)
                    changeFragment(new ReminderListFragment());
                else
                    changeFragment(new ReminderAddTypeFragment());
                break;
            case 3:
                changeFragment(new SettingsFragment());
                break;

            default:
                break;
        }

        lastIndex = nIndex;
    }

    /**
     * Draws every tab in its normal icon and grey text first, so only the matching index is then
     * highlighted. Index 1 highlights the notifications tab, which uses the community icon.
     */
    private void ResetColor(int nIndex) {
        ImageView img_activity = (ImageView) findViewById(R.id.img_activity);
        TextView text_activity = (TextView) findViewById(R.id.text_activity);
        ImageView img_reminders = (ImageView) findViewById(R.id.img_reminders);
        TextView text_reminders = (TextView) findViewById(R.id.text_reminders);
        ImageView img_notifications = (ImageView) findViewById(R.id.img_notifications);
        TextView text_notifications = (TextView) findViewById(R.id.text_notifications);
        ImageView img_settings = (ImageView) findViewById(R.id.img_settings);
        TextView text_settings = (TextView) findViewById(R.id.text_settings);

        img_activity.setImageResource(R.drawable.icon_dashboard_normal);
        text_activity.setTextColor(Color.parseColor("#c9c9ca"));
        img_notifications.setImageResource(R.drawable.icon_communily_normal);
        text_notifications.setTextColor(Color.parseColor("#c9c9ca"));
        img_reminders.setImageResource(R.drawable.icon_reminders_normal);
        text_reminders.setTextColor(Color.parseColor("#c9c9ca"));
        img_settings.setImageResource(R.drawable.icon_settings_normal);
        text_settings.setTextColor(Color.parseColor("#c9c9ca"));

        switch (nIndex) {
            case 0:
                img_activity.setImageResource(R.drawable.icon_dashboard_light);
                text_activity.setTextColor(Color.parseColor("#727171"));
                break;
            case 1:
                img_notifications.setImageResource(R.drawable.icon_community_light);
                text_notifications.setTextColor(Color.parseColor("#727171"));
                break;
            case 2:
                img_reminders.setImageResource(R.drawable.icon_reminders_light);
                text_reminders.setTextColor(Color.parseColor("#727171"));
                break;
            case 3:
                img_settings.setImageResource(R.drawable.icon_settings_light);
                text_settings.setTextColor(Color.parseColor("#727171"));
                break;

            default:
                break;
        }
    }

    /**
     * Animations are set to zero for an instant swap. Each call replaces content_frame and adds a
     * back-stack entry.
     */
    protected void changeFragment(Fragment targetFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.replace(R.id.content_frame, targetFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExit.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * First step of the rating flow. Neither this dialog nor the two that follow can be cancelled,
     * so the user must press a button. Yes leads to the Play Store question and No leads to the
     * feedback question.
     */
    public void showRating() {
        new AlertDialog.Builder(this).setMessage(R.string.enjoying_zesport2)
                .setNegativeButton(R.string.enjoying_no, (dialog, which) -> {
                    showRatingFeedback();
                })
                .setPositiveButton(R.string.enjoying_yes, (dialog, which) -> {
                    showRatingOnPlayStore();
                })
                .setCancelable(false).create().show();
    }

    /**
     * Yes opens the store page. No saves the rejection time, which makes needShowRating return
     * false for the next 24 hours.
     */
    private void showRatingOnPlayStore() {
        new AlertDialog.Builder(this).setMessage(R.string.rating_google_play)
                .setNegativeButton(R.string.rating_no, (dialog, which) -> {
                    rejectRating();
                })
                .setPositiveButton(R.string.rating_yes, (dialog, which) -> {
                    jumpToPlayStore();
                })
                .setCancelable(false).create().show();
    }

    /**
     * Its buttons do the same as the Play Store question: No saves the rejection time and Yes
     * opens the store page.
     */
    private void showRatingFeedback() {
        new AlertDialog.Builder(this).setMessage(R.string.rating_feedback)
                .setNegativeButton(R.string.rating_no, (dialog, which) -> {
                    rejectRating();
                })
                .setPositiveButton(R.string.rating_yes, (dialog, which) -> {
                    jumpToPlayStore();
                })
                .setCancelable(false).create().show();
    }

    /**
     * Tries the market: scheme first and, if no app handles it, falls back to the Play Store web
     * page. The rated flag is set after either path, so needShowRating returns false from then on.
     */
    private void jumpToPlayStore() {
        String packageName = getPackageName();
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        MySharedPreferences.setIsRating(true);
    }

    private void rejectRating() {
        MySharedPreferences.updateRatingRejectTime();
    }

    /**
     * One shared instance, so removeCallbacks can find and remove the exact runnable that was
     * posted.
     */
    private Runnable checkRatingRunnable = () -> checkShowRating();

    /**
     * Removing before posting keeps at most one check pending. Repeated resumes or retries move
     * the same check five seconds ahead.
     */
    private void checkShowRatingDelay() {
        mHandler.removeCallbacks(checkRatingRunnable);
        mHandler.postDelayed(checkRatingRunnable, 5000);
    }

    private void cancelShowRating() {
        mHandler.removeCallbacks(checkRatingRunnable);
    }

    /**
     * When needShowRating is false, it stops without rescheduling, so the next attempt waits for
     * the next resume. No network, less than a minute since app start, or an email check in
     * progress each retry every five seconds while the screen stays resumed. Only when every test
     * passes does it show the prompt.
     */
    private void checkShowRating() {
        if (!needShowRating()) {
            Log.i(TAG, "not show rating");
            return;
        }
        if (!ZeApplication.getInstance().isNetworkConnected()) {
            Log.i(TAG, "no network");
            checkShowRatingDelay();
            return;
        }
        // Example: if the app started 40 seconds ago, the 60000 ms limit is not reached, so the
        // check reschedules and tries again 5 seconds later.
        long delta = System.currentTimeMillis() - ZeApplication.getInstance().getAppStartTime();
        if (delta < 60 * 1000) {
            Log.i(TAG, "Open App less than 60s");
            checkShowRatingDelay();
            return;
        }

        if (isCheckingEmail) {
            checkShowRatingDelay();
            return;
        }
        showRating();
    }

    /**
     * Returns false if the user has already rated, if less than 24 hours (86400000 ms, which fits
     * in an int) have passed since first open, or if less than 24 hours have passed since the last
     * rejection.
     */
    private boolean needShowRating() {
        if (MySharedPreferences.isRating()) {
            Log.i(TAG, "Is already Rating");
            return false;
        }

        long delta1 = System.currentTimeMillis() - MySharedPreferences.getFirstOpenTime();
        if (delta1 < 24 * 60 * 60 * 1000) {
            Log.i(TAG, "Not Enough Time: " + delta1 / 1000 / 60 + "min");
            return false;
        }
        long delta2 = System.currentTimeMillis() - MySharedPreferences.getRatingRejectTime();
        if (delta2 < 24 * 60 * 60 * 1000) {
            Log.i(TAG, "Reject Time: " + delta2 / 1000 / 60 + "min");
            return false;
        }
        return true;
    }

    /**
     * The stored last-launch date is read inside needEmailValidate before it is overwritten with
     * today, which limits the check to the first resume of each day.
     */
    private void checkEmail() {
        if (needEmailValidate()) {
            isCheckingEmail = true;
            emailInfoRequest();
        } else {
            isCheckingEmail = false;
        }
        // Written on every resume, whether or not a request started, so a second resume on the
        // same day finds today's date and skips validation.
        MySharedPreferences.SetLastLaunchDate(DateToStringDay(Calendar.getInstance().getTime()));

    }

    /**
     * Formats a date as year-month-day only, so comparisons work per calendar day and ignore the
     * time.
     */
    private String DateToStringDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Returns true only for a logged-in user with no check already running, whose stored
     * last-launch date is missing or earlier than today. Example: a value stored yesterday parses
     * to a day before today and returns true, while today's value returns false.
     */
    private boolean needEmailValidate() {
        if (!MySharedPreferences.isUserLogin())
            return false;
        if (isCheckingEmail)
            return false;
        String lastLaunchDate = MySharedPreferences.getLastLaunchDate();
        if (lastLaunchDate == null) {
            return true;
        }
        if (DateUtil.DateStrToDate(lastLaunchDate)
                .before(DateUtil.DateStrToDate(DateToStringDay(Calendar.getInstance().getTime()))))
            return true;
        return false;
    }

    /**
     * With no token it returns before any request, leaving isCheckingEmail as checkEmail set it.
     * Otherwise it shows progress, queries account info, and handles the answer on the UI thread.
     */
    private void emailInfoRequest() {
        if (MySharedPreferences.GetToken() == null) return;
        showProgress();
        ZeHttpClient.getInstance().queryAccountInfo(MySharedPreferences.GetToken(), new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        AccountInfo accountInfo = AccountInfo.parse(response);
                        // An unparsable body, a missing context, or an already validated email all
                        // end the check. Only an unvalidated email opens the dialog chain, which
                        // leaves isCheckingEmail set, so the rating check keeps deferring.
                        if (accountInfo == null
                                || accountInfo.context == null
                                || accountInfo.context.email_validated) {
                            isCheckingEmail = false;
                        } else {
                            // Skips the dialog if the activity was destroyed while the request was
                            // running.
                            if (!isDestroyed())
                                showReceiveEmailDialog();
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCheckingEmail = false;
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Start of the dialog chain. Yes resends the validation email, and No asks whether the user
     * wants to change the address.
     */
    private void showReceiveEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.email_validation_title));
        builder.setMessage(String.format(getResources().getString(R.string.email_validation_content),
                MySharedPreferences.GetAccount()));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resendEmailRequest();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showChangeEmailAskDialog();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Asks the server to send the validation email again using the stored token. Success shows the
     * stored account in a confirmation dialog, and an error shows an error dialog.
     */
    private void resendEmailRequest() {
        showProgress();
        ZeHttpClient.getInstance().resendEmail(MySharedPreferences.GetToken(), new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showResendEmailDialog(MySharedPreferences.GetAccount());
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResendEmailErrorDialog();
                    }
                });
            }
        });
    }

    private void showResendEmailDialog(String account) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getResources().getString(R.string.email_sent), account));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showResendEmailErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.resend_email_error));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Yes opens the address entry dialog. No goes on to the dialog that offers validation or a
     * change of address.
     */
    private void showChangeEmailAskDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.email_validation_title));
        builder.setMessage(getResources().getString(R.string.email_change_ask));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showChangeEmailDialog();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showEmailValidationDialog();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The text field is attached to the dialog before it is shown. Cancel returns to the
     * validation dialog.
     */
    private void showChangeEmailDialog() {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(20, 20, 20, 20);
        input.setLayoutParams(lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.change_email));
        builder.setMessage(getResources().getString(R.string.enter_new_email));
        // A null listener here, replaced after show, means an invalid address does not close the
        // dialog, since the replacing click listener closes it only on success.
        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showEmailValidationDialog();
            }
        });
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setView(input);
        dialog.show();
        // getButton returns the button only after show() has built the dialog, so this lookup must
        // come after show.
        Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String email = input.getText().toString();
                boolean isEmailValid = isEmailValid(email);
                if (isEmailValid) {
                    dialog.dismiss();
                    changeEmailRequest(email);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.eamil_check), Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    public static boolean isEmailValid(String email) {
        //trim whitespace
        email = email.trim();

        // Case-insensitive so the uppercase TLD class matches lowercase letters too
        Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

        // Match the regex with the email to check the email validity
        // and return the result
        return emailPattern.matcher(email).matches();
    }

    /**
     * On success, the new address is saved as both the current and the last account, and the
     * validation email is then sent to it. On error, an error dialog is shown.
     */
    private void changeEmailRequest(String email) {
        showProgress();
        ZeHttpClient.getInstance().changeEmail(MySharedPreferences.GetToken(), email, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        MySharedPreferences.SetAccount(email);
                        MySharedPreferences.SetLastAccount(email);
                        resendEmailRequest();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showChangeEmailErrorDialog();
                    }
                });
            }
        });
    }

    private void showChangeEmailErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.change_email_error));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Offers two paths that loop back into the chain: validate resends the email, and change email
     * reopens the address entry dialog.
     */
    private void showEmailValidationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.email_validation_title));
        builder.setMessage(getResources().getString(R.string.validate_email_continue));
        builder.setPositiveButton(getResources().getString(R.string.validate_email), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resendEmailRequest();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.change_email), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showChangeEmailDialog();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Requests a new token with the stored one. A parsed response with a non-empty token saves it
     * and runs the account-info check again, while parse failures and errors leave the stored
     * token as it was.
     */
    private void refreshToken() {
        ZeHttpClient.getInstance().refreshToken(MySharedPreferences.GetToken(), new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                ZeLoginResponse loginResponse = ZeLoginResponse.parse(response);
                if (loginResponse == null) return;
                if (!TextUtils.isEmpty(loginResponse.token)) {
                    MySharedPreferences.SetToken(loginResponse.token);
                    emailInfoRequest();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }
}
