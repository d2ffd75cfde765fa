/*
 * Shows and edits the user's profile: nickname, names, email, gender, birthday, height, weight,
 * country and a round avatar. The profile comes from fragment arguments, the stored profile string
 * or unit-based defaults. Detail screens receive the same ProfileInfo in a Bundle under
 * "profileInfo". Saving validates the nickname and stores the profile locally. It then starts
 * three uploads whose callbacks each call finishSave once, so the shared saveCount reaches zero
 * only when all have reported, and it can push the user's personal info to a connected wearable. A
 * background account fetch refreshes the name and email fields after the cached values are shown.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.ble.WearableManager;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.AccountSelf;
import com.obmedex.app.zesport2.client.json.ClientInfo;
import com.obmedex.app.zesport2.client.json.ProfileInfo;
import com.obmedex.app.zesport2.client.json.SelfDetailInfo;
import com.obmedex.app.zesport2.client.json.ZeLoginResponse;
import com.obmedex.app.zesport2.utils.CommonErrorObserver;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.ralledex.ble.zesport.PhoneSettingsProperty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Avatar file location; ProfileData reads it when the application holds no bitmap, and
     * uploadUserThumbnail sends it only if the file exists.
     */
    protected String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/Download/photo.jpg";

    private View email_item = null;
    private ImageView img_head = null;

    private EditText edit_name = null;
    private EditText edit_first_name = null;
    private EditText edit_last_name = null;
    private TextView edit_email = null;
    private TextView text_password = null;
    private TextView text_gender = null;
    private TextView text_birthday = null;
    private TextView text_weight = null;
    private TextView text_height = null;
    private TextView text_country = null;

    /**
     * Profile being edited; init always assigns it before any view is filled, and every unit,
     * label and upload reads from it.
     */
    private ProfileInfo mProfileInfo;
    private String[] strCountry = null;
    private String[] strCountryKey = null;
    /**
     * Display labels for the gender picker; there are only two, while strGenderKey holds four
     * keys, so ProfileData shows the second label for every key except "MALE".
     */
    private String[] strGender = null;
    private String[] strGenderKey = null;
    /**
     * 0 when the profile gender is "MALE", else 1; startNetSave sends gender == 0 to the wearable
     * as its boolean.
     */
    private int gender = 0;
    /**
     * Index into strCountry for the shown country; it stays 0 when no key matches.
     */
    private int country = 0;
    private int[] nBirthday = {0,0,0};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // The status bar colour calls exist only from API 21 onward, so older devices skip this
        // block.
        if (Build.VERSION.SDK_INT >= 21) {//5.0
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        init(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on each resume so the back-key listener is attached to the current view.
        getFocus();
    }

    @Override
    public void onClick(View v) {
        // The detail screens replace this fragment instead of returning a result here; each passes
        // the profile forward in a Bundle.
        int nId = v.getId();
        switch (nId) {
            case R.id.btn_back:
                changeFragment(new SettingsFragment());
                break;
            case R.id.btn_save:
                onClickSaveButton();
                break;
            case R.id.img_head:
                changeFragment(new AvatarFragment());
                break;
            case R.id.text_password:
                changeFragment(new ResetPasswordFragment());
                break;
            case R.id.text_gender:
                onClickGenderText();
                break;
            case R.id.text_birthday:
                onClickBirthdayText();
                break;
            case R.id.text_height:
                onClickHeightText();
                break;
            case R.id.text_weight:
                onClickWeightText();
                break;
            case R.id.text_country:
                onClickCountryText();
                break;
            case R.id.email_item:
                onClickEmailItem();
                break;
            default:
                break;
        }
    }

    private void onClickEmailItem() {
        // Changing the email requires re-entering the password first; see showAuthDialog.
        showAuthDialog();
    }

    private void onClickCountryText() {
        // The "profileInfo" key matches the one init reads from its own arguments, so a
        // ProfileFragment created with such a Bundle starts from that object instead of stored
        // prefs.
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_DATA", true);
        bundle.putSerializable("profileInfo", mProfileInfo);
        CountryFragment fragment = new CountryFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void onClickHeightText() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_DATA", true);
        bundle.putSerializable("profileInfo", mProfileInfo);
        HeightFragment fragment = new HeightFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void onClickWeightText() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_DATA", true);
        bundle.putSerializable("profileInfo", mProfileInfo);
        WeightFragment fragment = new WeightFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void onClickBirthdayText() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_DATA", true);
        bundle.putSerializable("profileInfo", mProfileInfo);
        BirthdayFragment fragment = new BirthdayFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void onClickGenderText() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_DATA", true);
        bundle.putSerializable("profileInfo", mProfileInfo);
        GenderFragment fragment = new GenderFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void onClickSaveButton() {

        // The nickname is the only required field; an empty one stops the save before anything is
        // stored or uploaded.
        if (TextUtils.isEmpty(edit_name.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.Necessary_info), Toast.LENGTH_SHORT).show();
            return;
        }

        mProfileInfo.nickname = edit_name.getText().toString();
        // Local persistence happens before the network calls, so the edited profile is stored even
        // if an upload later fails.
        save();
        startNetSave();

    }

    private boolean isMetric() {
        // Only heightUnit decides the system; switchUnit always sets both units together, keeping
        // them in step.
        return mProfileInfo.heightUnit.equals("METRIC");
    }

    /**
     * Converts only when the requested system differs from the current one, so calling it twice
     * with the same flag does not convert twice; both labels are then refreshed either way.
     */
    private void switchUnit(boolean isMetric) {
        if (isMetric && !isMetric()) {
            //change unit from imperial to metric
            mProfileInfo.weight = UnitChangeUtils.lbsToKg(mProfileInfo.weight);
            mProfileInfo.height = UnitChangeUtils.feetToCm(mProfileInfo.height);
            mProfileInfo.weightUnit = "METRIC";
            mProfileInfo.heightUnit = "METRIC";
        } else if (!isMetric && isMetric()) {
            //change unit from metric to imperial
            mProfileInfo.weight = UnitChangeUtils.kgToLbs(mProfileInfo.weight);
            mProfileInfo.height = UnitChangeUtils.cmToFeet(mProfileInfo.height);
            mProfileInfo.weightUnit = "IMPERIAL";
            mProfileInfo.heightUnit = "IMPERIAL";
        }

        updateWeightUI();
        updateHeightUI();
    }

    private void init(View view) {

        strGender = new String[] { getResources().getString(R.string.male),
                                   getResources().getString(R.string.female)};
        // Server-side gender keys; index 0 ("MALE") is also the default for a new profile and the
        // value ProfileData compares against.
        strGenderKey = new String[] { "MALE", "FEMALE", "OTHER", "NOTTOSAY"};

        // Country labels and keys are parallel arrays: the index found in strCountryKey picks the
        // label in strCountry.
        strCountry = getResources().getStringArray(R.array.countries_array);

        strCountryKey = getResources().getStringArray(R.array.countries_key_array);

        String strPro = MySharedPreferences.GetProfile();
        // Source priority: arguments first, then the stored profile string, then a new profile
        // with defaults for the stored unit type (0 meaning metric).
        if (getArguments() != null) {
            mProfileInfo = (ProfileInfo)getArguments().getSerializable("profileInfo");
        } else if(!TextUtils.isEmpty(strPro)) {
            mProfileInfo = ProfileInfo.parse(strPro);
        } else {
            mProfileInfo = new ProfileInfo();
            mProfileInfo.aboutMe = "";
            mProfileInfo.city = "";
            mProfileInfo.state = "";
            mProfileInfo.gender = strGenderKey[0];
            if (MySharedPreferences.GetUnitType() == 0) {
                mProfileInfo.weightUnit = "METRIC";
                mProfileInfo.heightUnit = "METRIC";
                mProfileInfo.height = 170f;
                mProfileInfo.weight = 60f;
            } else {
                mProfileInfo.weightUnit = "IMPERIAL";
                mProfileInfo.heightUnit = "IMPERIAL";
                mProfileInfo.height = 67f;
                mProfileInfo.weight = 120f;
            }
        }
        // Metric values are rounded to whole numbers here, e.g. 170.6 cm becomes "171" and then
        // 171f, so the labels and the later int casts agree.
        if (mProfileInfo.heightUnit.equals("METRIC")) {
            mProfileInfo.height = Float.valueOf(String.format(Locale.US, "%.0f", mProfileInfo.height));
            mProfileInfo.weight = Float.valueOf(String.format(Locale.US, "%.0f", mProfileInfo.weight));
        }

        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        Button btn_save = (Button) view.findViewById(R.id.btn_save);

        int nDevHeight = MySharedPreferences.GetDevHeight();

        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (nDevHeight * 0.55f));
        lParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        img_head = (ImageView) view.findViewById(R.id.img_head);
        edit_name = (EditText) view.findViewById(R.id.edit_name);
        edit_first_name = (EditText) view.findViewById(R.id.first_name);
        edit_last_name = (EditText) view.findViewById(R.id.last_name);
        edit_email = (TextView) view.findViewById(R.id.edit_email);

        text_password = (TextView) view.findViewById(R.id.text_password);
        text_gender = (TextView) view.findViewById(R.id.text_gender);
        text_birthday = (TextView) view.findViewById(R.id.text_birthday);
        text_weight = (TextView) view.findViewById(R.id.text_weight);
        text_height = (TextView) view.findViewById(R.id.text_height);
        text_country = (TextView) view.findViewById(R.id.text_country);
        email_item = (View) view.findViewById(R.id.email_item);

        // Must run after every view lookup above, since it writes into all of those fields.
        ProfileData();

        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        img_head.setOnClickListener(this);
        text_password.setOnClickListener(this);
        text_gender.setOnClickListener(this);
        text_birthday.setOnClickListener(this);
        text_weight.setOnClickListener(this);
        text_height.setOnClickListener(this);
        text_country.setOnClickListener(this);
        email_item.setOnClickListener(this);

        // Started last so the cached names shown by ProfileData are overwritten by the server
        // values when they arrive.
        subscribeAccountSelf();


    }

    private void subscribeAccountSelf() {
        // The request runs on the IO scheduler and the result is delivered on the main thread, so
        // the views can be set directly in onSuccess.
        RetrofitClient.getApi().getAccountSelf().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonErrorObserver<AccountSelf>() {
            @Override
            public void onSuccess(AccountSelf accountSelf) {
                edit_first_name.setText(accountSelf.account_detail.firstName);
                edit_last_name.setText(accountSelf.account_detail.lastName);
                edit_email.setText(accountSelf.account_detail.email);

                // Reuses the cached detail object so other stored fields survive; only first name,
                // last name and email are replaced.
                SelfDetailInfo selfDetailInfo = MySharedPreferences.GetSelfDetailInfo();
                if(selfDetailInfo == null){
                    selfDetailInfo = new SelfDetailInfo();
                }
                selfDetailInfo.first_name = accountSelf.account_detail.firstName;
                selfDetailInfo.last_name = accountSelf.account_detail.lastName;
                selfDetailInfo.email = accountSelf.account_detail.email;
                MySharedPreferences.SetSelfDetailInfo(selfDetailInfo);
            }
        });
    }

    private void updateWeightUI() {
        if (mProfileInfo.weightUnit.equals("METRIC")) {
            // Weight is shown as a whole number in either system, e.g. 72.4 kg shows as "72".
            String weightText = String.format(Locale.US, "%.0f", mProfileInfo.weight) + " " +
                    getResources().getString(R.string.kg);
            text_weight.setText(weightText);
        } else {
            String weightText = String.format(Locale.US, "%.0f", mProfileInfo.weight) + " " +
                    getResources().getString(R.string.lbs);
            text_weight.setText(weightText);
        }
    }

    private void updateHeightUI() {
        if (mProfileInfo.heightUnit.equals("METRIC")) {
            String heightText = String.format(Locale.US, "%.0f", mProfileInfo.height) + " " +
                    getResources().getString(R.string.cm);
            text_height.setText(heightText);
        } else {
            // imperial height is stored as fractional feet
            int totalInches = Math.round(mProfileInfo.height * 12);
            int feet = totalInches / 12;
            String heightText = feet + "\'" + String.format(Locale.US, "%d", totalInches - feet * 12) + "\'\' " +
                    getResources().getString(R.string.ft);
            text_height.setText(heightText);
        }
    }

    private void ProfileData() {
        edit_name.setText(mProfileInfo.nickname);
        SelfDetailInfo selfInfo = MySharedPreferences.GetSelfDetailInfo();
        if(selfInfo != null){
            edit_first_name.setText(selfInfo.first_name);
            edit_last_name.setText(selfInfo.last_name);
        }
        // The email field starts with the last account name from prefs; subscribeAccountSelf may
        // replace it later.
        edit_email.setText(MySharedPreferences.GetLastAccount());

        if (mProfileInfo.gender.equals(strGenderKey[0])) {
            text_gender.setText(strGender[0]);
            gender = 0;
        } else {
            text_gender.setText(strGender[1]);
            gender = 1;
        }

        String strDate = "";
        try {
            // Only strings with a dash after the first character are parsed as yyyy-MM-dd;
            // anything else is shown as stored.
            if (mProfileInfo.dateOfBirth.indexOf("-") > 0) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // If parsing fails, date stays null and the setTime call below throws; the
                    // outer catch logs it and the birthday label is set to the empty string.
                    date = fmt.parse(mProfileInfo.dateOfBirth);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                calendar.setTime(date);
                nBirthday[0] = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so January is stored as 0.
                nBirthday[1] = calendar.get(Calendar.MONTH);
                nBirthday[2] = calendar.get(Calendar.YEAR);
                SimpleDateFormat dateFormat;
                // The format type from getDateFormatType picks the layout: 1 uses the
                // year-month-day pattern with CJK markers, 2 is month first, any other value is
                // day first.
                switch (getDateFormatType()) {
                    case 1:
                        dateFormat = new SimpleDateFormat("yyyy年 MMM dd日");
                        break;
                    case 2:
                        dateFormat = new SimpleDateFormat("MMM dd yyyy");
                        break;
                    default:
                        dateFormat = new SimpleDateFormat("dd MMM yyyy");
                        break;
                }
                strDate = dateFormat.format(calendar.getTime());
            } else {
                strDate = mProfileInfo.dateOfBirth;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        text_birthday.setText(strDate);

        updateWeightUI();
        updateHeightUI();

        if (TextUtils.isEmpty(mProfileInfo.country) ) {
            text_country.setText(getResources().getString(R.string.country));
        } else {
            // The loop does not stop on a match, so with duplicate keys the last matching index
            // wins; with no match, country keeps its previous value and strCountry[0] is shown.
            for (int i = 0; i < strCountryKey.length; i++) {
                if (mProfileInfo.country.equals(strCountryKey[i])) {
                    country = i;
                }
            }
            text_country.setText(strCountry[country]);
        }

        // A bitmap held by the application takes precedence over the file at PHOTO_PATH.
        if(ZeApplication.getInstance().getBitmapPhoto() != null) {
            img_head.setImageBitmap(getRoundedShape(ZeApplication.getInstance().getBitmapPhoto()));
        } else {

            final File photo_file = FileChooser.createFileObjFromPath(PHOTO_PATH);
            if(photo_file.exists()) {
                Drawable drawable = Drawable.createFromPath(photo_file.getAbsolutePath());
                // Returning here ends ProfileData early, but it is the last step, so every other
                // field is already filled.
                if(drawable == null)
                    return;
                BitmapDrawable bitmap = (BitmapDrawable)drawable;

                Bitmap img = bitmap.getBitmap();
                if(img != null) {
                    Bitmap roundedBitmap = getRoundedShape(img);
                    img_head.setImageBitmap(roundedBitmap);
                }
            }
        }
    }

    @Override
    protected void changeFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Zero resource ids turn off the enter, exit and pop transition animations.
        fragmentTransaction.setCustomAnimations(0, 0, 0, 0);
        fragmentTransaction.replace(R.id.content_frame, fragment);
        // Allowing state loss keeps the commit from throwing when it runs after the activity has
        // saved its state, for example from a late network callback.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = scaleBitmapImage.getWidth();
        int targetHeight = scaleBitmapImage.getHeight();
        // The target has the same size as the source, so nothing is scaled; pixels outside the
        // clip stay transparent.
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // Example: a 200x100 source gives centre (99.5, 49.5) and radius 100/2 - 3 = 47, so the
        // circle fits the shorter side with a 3-pixel inset.
        path.addCircle(((float) targetWidth - 1) / 2,((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),((float) targetHeight)) / 2) - 3,
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,targetHeight), null);
        return targetBitmap;
    }

    private void getDetailSelf(String token) {
        // Passing null detail info makes this call a fetch; the response is parsed and applied on
        // the UI thread, and errors are ignored.
        ZeHttpClient.getInstance().uploadDetailSelf(token, null, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onResponse(String response) {

                final SelfDetailInfo selfDetailInfo = SelfDetailInfo.parse(response);
                runOnUiThread(() -> {
                    edit_first_name.setText(selfDetailInfo.first_name);
                    edit_last_name.setText(selfDetailInfo.last_name);
                    edit_email.setText(selfDetailInfo.email);
                    MySharedPreferences.SetSelfDetailInfo(selfDetailInfo);
                });
            }
        });
    }

    private void uploadDetailSelf(String token){
        SelfDetailInfo selfDetailInfo = new SelfDetailInfo();
        Locale current = getResources().getConfiguration().locale;
        // Locale is sent as language and country joined by a dash, e.g. "en-US"; tz is the
        // device's default zone id.
        selfDetailInfo.locale = current.getLanguage() + "-" + current.getCountry();
        selfDetailInfo.tz = TimeZone.getDefault().getID();
        selfDetailInfo.first_name = edit_first_name.getText().toString();
        selfDetailInfo.last_name = edit_last_name.getText().toString();
        selfDetailInfo.role = ZeHttpClient.ROLE_TYPE.USER.toString();

        ZeHttpClient.getInstance().uploadDetailSelf(token, selfDetailInfo, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onError(int errorCode, String errMsg) {
                Log.d(TAG, "onError : " + errMsg);
                // Every outcome calls finishSave exactly once, which the three-upload counter in
                // startNetSave relies on.
                finishSave(true, errMsg);
            }

            @Override
            public void onResponse(String response) {
                finishSave(false, null);
            }
        });
    }

    private void uploadUserThumbnail() {
        File photo = new File(PHOTO_PATH);
        // No photo means nothing to upload, but finishSave is still called as a success so the
        // counter still reaches zero.
        if(!photo.exists()){
            finishSave(false,null);
            return;
        }
        ZeHttpClient.getInstance().uploadUserThumbnail(MySharedPreferences.GetToken(), PHOTO_PATH, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onError(int errorCode, String msg) {
                Log.w(TAG, "onFailure: Call "+ msg);
                finishSave(true, msg);
            }

            @Override
            public void onResponse(String response) {
                finishSave(false,null);
            }

        });
    }

    private void uploadProfile(String token, final ProfileInfo profileInfo, final ClientInfo clientInfo) {

        // Sends the edited profile together with the application's client info; success and
        // failure each report once to finishSave.
        ZeHttpClient.getInstance().uploadProfleInfo(token, profileInfo, clientInfo, new ZeHttpClient.IZeHttpClientListener() {

            @Override
            public void onError(int errorCode, String errMsg) {
                Log.w(TAG, "onError : " + errMsg);
                finishSave(true, errMsg);

            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse : " + response);
                finishSave(false, null);
            }
        });
    }

    @UiThread
    private void startNetSave(){
        // The error flag and counter are reset before any upload starts; the count of 3 matches
        // the three upload calls below, each of which calls finishSave once.
        hasSaveError = false;
        saveCount = 3;
        showProgress(getActivity());
        uploadDetailSelf(MySharedPreferences.GetToken());
        uploadUserThumbnail();
        uploadProfile(MySharedPreferences.GetToken(), mProfileInfo, ZeApplication.getInstance().getClientInfo());
        if (WearableManager.getInstance().isAvailable()) {
            PhoneSettingsProperty phoneSettingsProperty = ZeApplication.getInstance().getPhoneSettingsProperty();
            // The wearable receives whole cm and kg: with unit type 0 the stored values are cast
            // directly, otherwise they are taken as feet and pounds and converted first.
            int age = NumberUtils.Date2Age(mProfileInfo.dateOfBirth);
            if (MySharedPreferences.GetUnitType() == 0) {
                phoneSettingsProperty.setPersonalInfo(
                        gender == 0, age, (int) mProfileInfo.height, (int) mProfileInfo.weight
                );
            } else {
                phoneSettingsProperty.setPersonalInfo(
                        gender == 0, age,
                        (int) UnitChangeUtils.feetToCm(mProfileInfo.height),
                        (int) UnitChangeUtils.lbsToKg(mProfileInfo.weight)
                );
            }
            // The nickname is sent to the wearable as the account name.
            phoneSettingsProperty.setAccount(mProfileInfo.nickname);
        }
    }
    /**
     * Number of uploads still pending in the current save; it is only changed inside the UI-thread
     * runnable in finishSave, so the decrements happen in order.
     */
    int saveCount = 0;
    /**
     * Set by any failed upload in the current save so the success path is skipped even if the last
     * upload succeeds.
     */
    boolean hasSaveError = false;
    private void finishSave(boolean hasError, String errMsg) {
        // Network callbacks can arrive off the main thread, so the counter and UI work are posted
        // to it.
        runOnUiThread(() -> {
            saveCount--;
            if (hasError) {
                hasSaveError = true;
                showToast(errMsg);
            }
            // Every failure has already shown its own toast; the success toast and return to
            // settings happen only when all three uploads succeeded, and the progress dialog is
            // dismissed in both cases.
            if (saveCount == 0) {
                if(!hasSaveError){
                    showToast(getResources().getString(R.string.profile_save));
                    changeFragment(new SettingsFragment());
                }
                dismissProgress();
            }
        });
    }

    private void save() {
        MySharedPreferences.SetProfile(mProfileInfo.toString());
        // Any height unit other than "IMPERIAL" is stored as metric.
        MySharedPreferences.setMetric(!mProfileInfo.heightUnit.equals("IMPERIAL"));
    }

    private void getFocus() {
        // The root view must be focusable in touch mode and hold focus to receive the hardware
        // back key through the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener((view,keyCode,event) -> {
            // Only the key-up event is handled, so a single press navigates once; returning true
            // consumes it and other keys pass through.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    changeFragment(new SettingsFragment());
                    return true;
                }
            }
            return false;
        });
    }

    private void showAuthDialog() {
        final EditText editPassword = new EditText(getActivity());

        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(20,20,20,20);
        editPassword.setLayoutParams(lp);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.change_email));
        builder.setMessage(getResources().getString(R.string.enter_password));

        // The positive button gets a null listener here and its own click listener after show, so
        // failed validation leaves the dialog open instead of closing it.
        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss());
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setView(editPassword);
        dialog.show();
        // getButton returns the button only after the dialog has been shown, which is why this
        // follows dialog.show().
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(view -> {
            String strPsw = editPassword.getText().toString();
            if (strPsw.equals("")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.password_no_valu), Toast.LENGTH_LONG).show();
                return;
            }

            // Accepted passwords are 6 to 32 characters inclusive.
            if ((strPsw.length() < 6) || (strPsw.length() > 32)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.pass_format), Toast.LENGTH_LONG).show();
                return;
            }
            showProgress(getActivity());
            // Re-authenticates with the email currently shown and the entered password; a failure
            // closes this dialog and shows the incorrect-password dialog.
            ZeHttpClient.getInstance().userLogin(edit_email.getText().toString(), strPsw, new ZeHttpClient.IZeHttpClientListener() {
                @Override
                public void onError(int errorCode, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            dialog.dismiss();
                            showAuthErrorDialog();
                        }
                    });
                }

                @Override
                public void onResponse(String response) {
                    dismissProgress();
                    dialog.dismiss();
                    ZeLoginResponse zeLoginResponse = ZeLoginResponse.parse(response);
                    // An unparseable response ends here after the dialog is closed, so no
                    // navigation happens.
                    if (zeLoginResponse == null) {
                        return;
                    }
                    // A non-empty token from the login replaces the stored one before moving to
                    // the email-change screen.
                    if (!TextUtils.isEmpty(zeLoginResponse.token)) {
                        MySharedPreferences.SetToken(zeLoginResponse.token);
                    }
                    runOnUiThread(() -> {
                        changeFragment(new ChangeEmailFragment());
                    });
                }

            });
        });
    }

    private void showAuthErrorDialog() {
        // Non-cancelable, so it closes only through its OK button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.password_incorrect));
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog12, which) -> dialog12.dismiss());
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
