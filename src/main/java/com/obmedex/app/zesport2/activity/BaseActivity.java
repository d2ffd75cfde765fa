/*
 * Shared base for the app's activities. It posts toasts and a single reusable progress dialog onto
 * the UI thread, so network callbacks can call them from any thread, and it also offers
 * soft-keyboard helpers and a date-format choice. It runs the profile load chain: queryProfile
 * fetches the profile, and saveProfile stores it, or defaults, in MySharedPreferences. GetImage
 * then downloads the avatar, keeps it on ZeApplication and in PHOTO_PATH, and finally calls
 * loadEnd on the UI thread, which subclasses override to continue once loading has finished.
 */
package com.obmedex.app.zesport2.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.AvatarResponse;
import com.obmedex.app.zesport2.client.json.ProfileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;

public class BaseActivity extends AppCompatActivity {
    private static long token_failure_time = 60 * 60 * 1000;
    /**
     * At most one dialog is kept; each show method dismisses and replaces the previous one before
     * creating its own.
     */
    private ProgressDialog dialog = null;
    /**
     * Avatar copy on external storage; GetImage deletes it before each rewrite so an earlier image
     * does not survive a new load.
     */
    protected String PHOTO_PATH = Environment.getExternalStorageDirectory()+"/Download/photo.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showToast(final String strDescription) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), strDescription, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setTitle("");
                dialog.setMessage(getResources().getString(R.string.loading));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                // The dialog is built even when the activity is already destroyed, but it is only
                // shown while the activity is alive, since showing a window for a destroyed
                // activity fails.
                if(!isDestroyed()){
                    dialog.show();
                }

            }
        });
    }

    /**
     * Hook called on the UI thread when GetImage finishes, whether or not an avatar was obtained;
     * it does nothing here.
     */
    public void loadEnd() {

    }

    /**
     * Dismisses without clearing the field, so a second call is harmless and the next show method
     * still dismisses it first.
     */
    public void dismissProgress() {
        runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same as showProgress, but with the saving message.
     */
    public void showSaveProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                dialog = new ProgressDialog(BaseActivity.this);
                dialog.setTitle("");
                dialog.setMessage(getResources().getString(R.string.saving));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide against, so nothing happens.
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View target) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focus is requested before showing, as the input method opens for the view that holds
        // focus.
        target.requestFocus();
        imm.showSoftInput(target, 0);
    }

    //dd/mm/yyyy:1,mm/dd/yyyy:2,yyyy/mm/dd:3
    public int getDateFormatType() {
        // Despite the variable name this is the locale's country code: "CN" returns 1, "US"
        // returns 2, and "FR" or an empty country falls through to 3.
        String languageCode = getResources().getConfiguration().locale.getCountry();
        String[] dd_mm_yyyy = new String[]{"CN", "TW"};
        String[] mm_dd_yyyy = new String[]{"US", "GB", "AU", "CA", "IE", "IN", "NZ", "SG", "ZA"};
        if (languageCode.equals(dd_mm_yyyy[0]) || languageCode.equals(dd_mm_yyyy[1])) {
            return 1;
        } else if (languageCode.equals(mm_dd_yyyy[0])
                || languageCode.equals(mm_dd_yyyy[1])
                || languageCode.equals(mm_dd_yyyy[2])
                || languageCode.equals(mm_dd_yyyy[3])
                || languageCode.equals(mm_dd_yyyy[4])
                || languageCode.equals(mm_dd_yyyy[5])
                || languageCode.equals(mm_dd_yyyy[6])
                || languageCode.equals(mm_dd_yyyy[7])
                || languageCode.equals(mm_dd_yyyy[8])) {
            return 2;
        } else {
            return 3;
        }
    }

    public void queryProfile(String token) {

        try {
            // Both listener callbacks continue to GetImage, so the avatar is fetched even when the
            // profile request fails or returns an empty body.
            ZeHttpClient.getInstance().queryProfileInfo(token, new ZeHttpClient.IZeHttpClientListener() {
                @Override
                public void onResponse(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ProfileInfo response = ProfileInfo.parse(message);
                        saveProfile(response);
                    } else {
                        saveProfile(null);
                    }
                    GetImage(token);
                }

                @Override
                public void onError(int code, String message) {
                    showToast(message);
                    dismissProgress();
                    saveProfile(null);
                    GetImage(token);
                }
            });
        }catch (Exception e){
            // Only exceptions thrown while starting the request land here; the dialog is closed,
            // but GetImage and loadEnd are not reached.
            dismissProgress();
        }

    }

    /**
     * A null profile is replaced by fixed defaults (male, metric, height 175, weight 75, country
     * FR), so later readers of the stored profile find values.
     */
    private void saveProfile(ProfileInfo profileInfo) {
        if (profileInfo == null) {
            profileInfo = new ProfileInfo();
            profileInfo.gender = "MALE";
            profileInfo.dateOfBirth = "1980-11-30";
            profileInfo.heightUnit = "METRIC";
            profileInfo.height = 175f;
            profileInfo.weightUnit = "METRIC";
            profileInfo.weight = 75f;
            profileInfo.country = "FR";
        }

        MySharedPreferences.SetProfile(profileInfo.toString());
        boolean bGender = (profileInfo.gender.equals("FEMALE")) ? (true) : (false);
        // Only heightUnit decides the stored unit type: "IMPERIAL" stores 1, and any other value,
        // including "METRIC", stores 0; weightUnit is not consulted.
        MySharedPreferences.SetUnitType((profileInfo.heightUnit.equals("IMPERIAL")) ? (1) : (0));
    }

    private void GetImage(String token) {
        ZeHttpClient.getInstance().downloadUserThumbnail(token, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the app-wide avatar is cleared, and loadEnd still runs on the UI
                // thread.
                Log.e("onError", "message: " + message);
                dismissProgress();
                ((ZeApplication) getApplication()).setBitmapPhoto(null);
                runOnUiThread(() -> loadEnd());

            }

            @Override
            public void onResponse(String message) {
                // A body containing "path" is treated as an avatar response; anything else means
                // no avatar, and only the old local copy is removed.
                if(message.contains("path")) {
                    AvatarResponse avatarResponse = AvatarResponse.parse(message);
                    Bitmap bitmap = null;
                    try {
                        RequestOptions options = new RequestOptions()
                                .centerCrop();
                        // submit(...).get() blocks the thread running this callback until Glide
                        // has loaded a 500 by 500 center-cropped bitmap; interruption or a load
                        // failure leaves bitmap null.
                        bitmap = Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(avatarResponse.path)
                                .apply(options)
                                .submit(500, 500).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        bitmap = null;
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                    // Copied into an effectively final local so the lambda below can capture it.
                    Bitmap finalBitmap = bitmap;
                    runOnUiThread(() -> {
                        File file = FileChooser.createFileObjFromPath(PHOTO_PATH);
                        if (file.exists()) {
                            file.delete();
                        }
                        ((ZeApplication) getApplication()).setBitmapPhoto(finalBitmap);
                        // With a null bitmap, compress throws inside BitmapToFile, whose catch
                        // deletes the file that was just opened, so PHOTO_PATH ends up absent.
                        BitmapToFile(file, finalBitmap);
                        loadEnd();
                        dismissProgress();
                    });
                }else{
                    // Leaves the application's current bitmap unchanged; only the file is removed.
                    runOnUiThread(() -> {
                        File file = FileChooser.createFileObjFromPath(PHOTO_PATH);
                        if (file.exists()) {
                            file.delete();
                        }
                        loadEnd();
                        dismissProgress();
                    });
                }
                dismissProgress();
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. On any exception the file is removed and the
     * exception is printed.
     */
    public void BitmapToFile(File file, Bitmap bitmap) {
        // try-with-resources closes the stream before the catch runs, so the delete acts on a
        // closed file.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            fos.flush();
        }catch (Exception e){
            e.printStackTrace();
            file.delete();
        }
    }
}
