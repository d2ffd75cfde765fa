/*
 * Collects a nickname, first and last name, avatar and country during profile setup, then sends
 * them to the server and moves on. init builds one ProfileInfo from the fragment arguments, either
 * one handed back under "profileInfo" or a fresh one that may carry an email, and fills the fields
 * from it. The avatar and country rows pass that ProfileInfo to AvatarFragment or CountryFragment,
 * which replace this fragment in content_frame. Image results arrive in onActivityResult and end
 * as a file at PHOTO_PATH, which is shown and cached on ZeApplication. Next checks the nickname,
 * uploads the details, then uploads the PHOTO_PATH image, then opens GenderFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.ProfileInfoActivity;
import com.obmedex.app.zesport2.activity.SignUpActivity;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.ProfileInfo;
import com.obmedex.app.zesport2.client.json.SelfDetailInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

public class NickNameFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = NickNameFragment.class.getSimpleName();

    private View avatar_view;
    /**
     * Being declared here, this is the field every method of this class reads, even if a
     * superclass has one of the same name; request 112, initImgHead and uploadAvatar all read the
     * avatar from this path.
     */
    protected String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/Download/photo.jpg";

    private EditText user_name = null;
    private EditText first_name = null;
    private EditText last_name = null;
    private ImageView img_head = null;
    /**
     * Set to true only when the arguments carry a saved ProfileInfo, and then init restores the
     * avatar preview.
     */
    private boolean photoBack = false;

    /**
     * Filled by a cast in init, so this fragment must sit in a ProfileInfoActivity or init throws
     * ClassCastException.
     */
    private ProfileInfoActivity profileInfoActivity;
    private ProfileInfo profileInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nick_name, container, false);
        init(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus, or its key listener never receives the
        // hardware Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is consumed, so one Back press runs onClickBackButton once; the
                // matching ACTION_DOWN returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onClickBackButton();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageResult(requestCode, resultCode, data);
    }

    private void imageResult(int requestCode, int resultCode, Intent data) {
        File tmpFile;
        // From Android N on, TEMP_PATH is resolved against the external storage directory; before
        // that FileChooser builds the File from the path as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tmpFile = new File(Environment.getExternalStorageDirectory(), TEMP_PATH);
        } else {
            tmpFile = FileChooser.createFileObjFromPath(TEMP_PATH);
        }
        File file = FileChooser.createFileObjFromPath(PHOTO_PATH);
        // Any other result code, such as a cancelled picker, leaves the preview and both files as
        // they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                // Captured photo: fix rotation, then crop into the avatar file
                RotateFile(tmpFile);
                doCropImage(tmpFile, file);
            } else if (requestCode == 112) {
                // Cropped avatar: show it and drop the temporary file
                Drawable drawable1 = Drawable.createFromPath(file.getAbsolutePath());
                // createFromPath returns null when the file is missing or cannot be decoded;
                // returning here leaves the old preview and keeps the temporary file.
                if (drawable1 == null) {
                    return;
                }
                // The cast relies on a decoded image file yielding a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) drawable1).getBitmap();
                img_head.setImageBitmap(getRoundedShape(bitmap));
                // The cached copy lets initImgHead show the avatar without reading the file again
                // when this fragment is rebuilt; getRoundedShape runs twice, so the view and the
                // cache hold separate bitmaps.
                ZeApplication.getInstance().setBitmapPhoto(getRoundedShape(bitmap));
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            } else if (requestCode == 114) {
                // Picked image: copy it to the temporary file, then crop
                Uri uri = data.getData();

                FileOutputStream os = null;
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    // The decoded bitmap is written as JPEG at quality 80 to TEMP_PATH, which is
                    // then rotated and cropped like a captured photo.
                    os = new FileOutputStream(TEMP_PATH);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the crop is skipped; the finally block still closes the
                    // stream.
                    return;
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                File tempFile = FileChooser.createFileObjFromPath(TEMP_PATH);
                RotateFile(tempFile);
                doCropImage(tempFile, file);

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_view:
                onclickAvatarView();
                break;
            case R.id.text_country:
                onClickCountry();
                break;
            case R.id.btn_back:
                onClickBackButton();
                break;
            case R.id.btn_next:
                onClickNextButton();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike onClickCountry, the typed names are not copied into profileInfo first, so
     * AvatarFragment gets the values from the last time they were saved.
     */
    private void onclickAvatarView() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInfo", profileInfo);
        bundle.putBoolean("KEY_DATA", true);
        Fragment fragment = new AvatarFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    private void onClickCountry() {
        hideSoftInput();

        // Copying the typed text before leaving keeps it when a later fragment passes this
        // ProfileInfo back under "profileInfo", which init reads.
        profileInfo.nickname = user_name.getText().toString();
        profileInfo.firstName = first_name.getText().toString();
        profileInfo.lastName = last_name.getText().toString();
        // The email is taken from the arguments again only when isWithEmail is true.
        if (getArguments() != null && getArguments().getBoolean("isWithEmail")) {
            profileInfo.email = getArguments().getString("email");
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInfo", profileInfo);

        Fragment fragment = new CountryFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    /**
     * Finishing the activity after starting SignUpActivity keeps this screen out of the task, so
     * Back from sign-up does not return here.
     */
    private void onClickBackButton() {
        Intent intent = new Intent(getActivity(), SignUpActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void onClickNextButton() {
        // Only the nickname is required; first and last name may be empty.
        if (TextUtils.isEmpty(user_name.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.Necessary_info), Toast.LENGTH_SHORT).show();
            return;
        }

        profileInfo.nickname = user_name.getText().toString();
        profileInfo.firstName = first_name.getText().toString();
        profileInfo.lastName = last_name.getText().toString();
        updateProfile();
    }

    private void updateProfile() {

        SelfDetailInfo selfInfo = new SelfDetailInfo();

        // The locale string joins language and country with a dash: language "de" and country "CH"
        // give "de-CH", while an empty country gives "de-".
        Locale cur = getResources().getConfiguration().locale;
        selfInfo.locale = cur.getLanguage() + "-" + cur.getCountry();
        // Sends the zone ID of the device, such as "Europe/Zurich".
        selfInfo.tz = TimeZone.getDefault().getID();
        if (profileInfo.isWithEmail) {
            selfInfo.email = profileInfo.email;
        } else {
            selfInfo.email = profileInfo.firstName;
        }
        selfInfo.first_name = profileInfo.firstName;
        selfInfo.last_name = profileInfo.lastName;
        selfInfo.role = ZeHttpClient.ROLE_TYPE.USER.toString();

        // The progress shown here stays up until one of the upload callbacks dismisses it.
        profileInfoActivity.showProgress();
        uploadDetailSelf(MySharedPreferences.GetToken(), selfInfo);
    }

    private void uploadDetailSelf(String token, SelfDetailInfo selfDetailInfo) {

        // The details go first; on error the chain stops with a toast and no avatar upload, and on
        // success uploadAvatar runs, so the image is sent only after the details were accepted.
        ZeHttpClient.getInstance().uploadDetailSelf(token, selfDetailInfo, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onError(int errorCode, String s) {
                profileInfoActivity.dismissProgress();
                profileInfoActivity.showToast(s);
                Log.w(TAG, "onError : " + s);
            }

            @Override
            public void onResponse(String s) {
                uploadAvatar();
            }
        });
    }

    private void uploadAvatar() {
        // Both outcomes dismiss the progress and go on to GenderFragment, so a failed avatar
        // upload does not block the flow; only the error path calls deleteAvatarLocal.
        ZeHttpClient.getInstance().uploadUserThumbnail(MySharedPreferences.GetToken(), PHOTO_PATH, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onError(int errorCode, String s) {
                profileInfoActivity.dismissProgress();
                Log.e(TAG, "onFailure: Call " + s);
                deleteAvatarLocal();
                // The callback can come after the fragment is detached, when getActivity() would
                // return null; then navigation is dropped.
                if (!isAdded()) {
                    return;
                }
                // The transaction is posted to the UI thread so it does not depend on which thread
                // runs the callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toGenderFragment();
                    }
                });
            }

            @Override
            public void onResponse(String s) {
                profileInfoActivity.dismissProgress();
                Log.d(TAG, s);
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toGenderFragment();
                    }
                });
            }
        });
    }

    private void toGenderFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileInfo", profileInfo);

        GenderFragment fragment = new GenderFragment();
        fragment.setArguments(bundle);
        changeFragment(fragment);
    }

    @Override
    protected void changeFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(0, 0, 0, 0);
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }


    private void init(View view) {
        profileInfoActivity = (ProfileInfoActivity) getActivity();

        user_name = (EditText) view.findViewById(R.id.user_name);
        first_name = (EditText) view.findViewById(R.id.first_name);
        last_name = (EditText) view.findViewById(R.id.last_name);
        avatar_view = view.findViewById(R.id.avatar_view);
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        TextView btnNext = (TextView) view.findViewById(R.id.btn_next);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        TextView country = (TextView) view.findViewById(R.id.text_country);

        avatar_view.setOnClickListener(this);
        user_name.setOnClickListener(this);
        first_name.setOnClickListener(this);
        last_name.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        country.setOnClickListener(this);

        // A fresh ProfileInfo is the default; a saved one from the arguments replaces it below.
        profileInfo = new ProfileInfo();

        if (getArguments() != null) {
            ProfileInfo savedInfo = (ProfileInfo) getArguments().getSerializable("profileInfo");
            if (savedInfo != null) {
                profileInfo = savedInfo;
                user_name.setText(profileInfo.nickname);
                first_name.setText(profileInfo.firstName);
                last_name.setText(profileInfo.lastName);
                photoBack = true;
            } else {
                // Fresh start: the email and isWithEmail come from the arguments only when
                // isWithEmail is true.
                if (getArguments().getBoolean("isWithEmail")) {
                    profileInfo.email = getArguments().getString("email");
                    profileInfo.isWithEmail = getArguments().getBoolean("isWithEmail");
                } else {
                    profileInfo.email = profileInfo.nickname;
                }
            }
        }

        if (photoBack) {
            initImgHead();
        }

        // These three fields are reset to empty on every init, even for a restored ProfileInfo.
        profileInfo.aboutMe = "";
        profileInfo.state = "";
        profileInfo.city = "";

        // An empty country falls back to "CH", so setCountry always has a non-null key to look up.
        if (TextUtils.isEmpty(profileInfo.country)) {
            profileInfo.country = "CH";
        }

        setCountry(country);
    }

    private void initImgHead() {
        // The cached bitmap on ZeApplication wins; the file at PHOTO_PATH is decoded only when no
        // bitmap is cached, and if neither exists the preview is left unchanged.
        if (ZeApplication.getInstance().getBitmapPhoto() != null) {
            img_head.setImageBitmap(getRoundedShape(ZeApplication.getInstance().getBitmapPhoto()));
        } else {
            File imgFile = FileChooser.createFileObjFromPath(PHOTO_PATH);
            if (imgFile.exists()) {
                Drawable drawable = Drawable.createFromPath(imgFile.getAbsolutePath());
                if (drawable != null) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                        img_head.setImageBitmap(getRoundedShape(bitmap));
                    }
                }
            }
        }
    }

    private void setCountry(TextView country) {
        // countries and countries_key_array are read as parallel arrays: if countryKeys[3] equals
        // the country key, countries[3] is shown; with no match the label keeps its layout text.
        String[] countries = getResources().getStringArray(R.array.countries_array);
        String[] countryKeys = getResources().getStringArray(R.array.countries_key_array);
        String[] imCountryKeys = getResources().getStringArray(R.array.imperial_country_key_array);
        for (int num = 0; num < countryKeys.length; num++) {
            if (profileInfo.country.equals(countryKeys[num])) {
                country.setText(countries[num]);
                break;
            }
        }

        // Units are METRIC unless the country key appears in the imperial key list, in which case
        // both switch to IMPERIAL; they are set again on every init.
        profileInfo.weightUnit = "METRIC";
        profileInfo.heightUnit = "METRIC";

        for (int i = 0; i < imCountryKeys.length; i++) {
            if (profileInfo.country.equals(imCountryKeys[i])) {
                profileInfo.weightUnit = "IMPERIAL";
                profileInfo.heightUnit = "IMPERIAL";
                break;
            }
        }
    }
}
