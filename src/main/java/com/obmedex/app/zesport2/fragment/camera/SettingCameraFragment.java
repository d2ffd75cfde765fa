/*
 * Shows a live camera preview and takes a picture each time a PhotoPayload arrives on the RxBus.
 * onStart subscribes and onStop clears the subscription, so shutter events are only heard while
 * the fragment is started. onResume starts the preview once both camera and storage permissions
 * are granted, asking for them at most once per fragment instance, and onPause stops it.
 * takePicture checks that the screen is still resumed and permitted, flashes the black cover and
 * captures the image. savePicture then writes the JPEG bytes to a time-stamped file and asks the
 * media scanner to index it.
 */
package com.obmedex.app.zesport2.fragment.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.databinding.SettingCameraBinding;
import com.obmedex.app.zesport2.fragment.BaseFragment;
import com.obmedex.app.zesport2.fragment.SettingsFragment;
import com.obmedex.app.zesport2.utils.RxBus;
import com.ralledex.ble.zesport.payload.PhotoPayload;
import com.wonderkiln.camerakit.CameraKitEventCallback;
import com.wonderkiln.camerakit.CameraKitImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Camera remote: the phone shows the camera, and each shutter press on the watch (a PhotoPayload
 * that WatchIndicationService passes on the RxBus while someone listens) takes a picture, saved
 * in the phone's Pictures folder, with a short black flash on screen. Back (button or key) returns
 * to SettingsFragment.
 */
public class SettingCameraFragment extends BaseFragment {
    private static final String TAG = "SettingCameraFragment";
    private static final int REQUEST_CAMERA = 1;
    /**
     * Set before the first request so that onResume, which runs again once the permission dialog
     * closes, does not ask again in a loop after a denial; a new fragment instance asks afresh.
     */
    private boolean permissionRequested;

    private SettingCameraBinding binding;
    /**
     * clear() in onStop disposes the RxBus subscription but leaves the container usable, so the
     * next onStart can add a fresh one.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.setting_camera, container, false);
        binding.include.textTittle.setText(R.string.camera_remote_title);
        binding.include.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new SettingsFragment());
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added in onStart and cleared in onStop, so each start/stop pair holds one subscription.
        // Events are observed on the main thread because takePicture touches views and the camera.
        compositeDisposable.add(RxBus.getInstance()
                .toObservable(PhotoPayload.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photoPayload -> takePicture()));
    }

    @Override
    public void onStop() {
        super.onStop();
        compositeDisposable.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view needs focus to receive the back key through this listener; only ACTION_UP is
        // acted on, so one press navigates once.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    changeFragment(new SettingsFragment());
                    return true;
                }
                return false;
            }
        });

        // If permissions are missing and were already requested, the preview stays off until
        // onRequestPermissionsResult or a later resume finds them granted.
        if (hasPermissions()) {
            binding.camera.start();
        } else if (!permissionRequested) {
            permissionRequested = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onPause() {
        // Releases the camera each time the screen leaves the foreground; onResume starts it
        // again.
        binding.camera.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the result comes while the fragment is not resumed, nothing starts here; the
        // following onResume sees hasPermissions() true and starts the preview instead.
        if (requestCode == REQUEST_CAMERA && isResumed() && hasPermissions()) {
            binding.camera.start();
        }
    }

    private boolean hasPermissions() {
        // Both permissions are required: the camera for the preview and external storage for
        // savePicture writing into the public Pictures folder.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void takePicture() {
        // A payload arriving after pause or after a permission was revoked is dropped; no picture
        // is queued for later.
        if (!isResumed() || !hasPermissions()) {
            return;
        }
        binding.blackCover.setVisibility(View.VISIBLE);
        // The cover is hidden by a runnable posted to the view 100 ms later, so the flash length
        // does not depend on how long the capture takes.
        binding.blackCover.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.blackCover.setVisibility(View.GONE);
            }
        }, 100);
        binding.camera.captureImage(new CameraKitEventCallback<CameraKitImage>() {
            @Override
            public void callback(CameraKitImage image) {
                // getJpeg gives the already encoded bytes, which are written as they are with no
                // re-encoding.
                savePicture(image.getJpeg());
            }
        });
    }

    /**
     * Writes the JPEG to Pictures/IMG_<time>.jpg (it may arrive after the screen has closed) and has the media scanner list it in the gallery.
     */
    private void savePicture(byte[] jpeg) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Millisecond precision keeps shutter presses within the same second from sharing a file
        // name; Locale.US keeps the digits ASCII whatever the phone's language.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(jpeg);
        } catch (IOException e) {
            // On a write failure the error is only logged and the media scan is skipped.
            Log.e(TAG, "save picture: " + e);
            return;
        }
        // The application context stays valid even when the fragment has already been detached by
        // the time the image arrives.
        MediaScannerConnection.scanFile(ZeApplication.getInstance(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
