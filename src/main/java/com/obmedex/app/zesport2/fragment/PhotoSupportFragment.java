/*
 * Puts a user-supplied photo behind the logo and lets the user clear it again. The take-photo
 * button calls onClickThumnailImageView, and the image comes back through onActivityResult, which
 * hands a file to changeBackground. changeBackground sets the image and hides the take-photo
 * button and logo while showing the close button; the close button reverses all four. The only
 * shared state is the image and visibility of these views.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.Utility.Utils;
import com.obmedex.app.zesport2.databinding.FragmentPhotosupportBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoSupportFragment extends BaseFragment {

    private FragmentPhotosupportBinding binding;

    private ImageView imgClose;
    private ImageView logo;
    private ImageView takePhoto;
    private ImageView ivShareBg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root gets no layout params from the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photosupport, null, false);
        initUi();

        return binding.getRoot();
    }

    private void initUi() {
        binding.takePhoto.setOnClickListener(view -> {
            onClickThumnailImageView();
        });

        imgClose = binding.imgClose;
        ivShareBg = binding.ivShareBg;
        takePhoto = binding.takePhoto;
        logo = binding.logo;

        // Restores the starting state: background cleared, close hidden, take-photo and logo shown
        // again.
        imgClose.setOnClickListener(view1 -> {
            ivShareBg.setImageDrawable(null);
            imgClose.setVisibility(View.GONE);
            takePhoto.setVisibility(View.VISIBLE);
            logo.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        File tmpFile;
        // From Android N on, TEMP_PATH is resolved against the external storage directory; before
        // that FileChooser builds the File from the path as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tmpFile = new File(Environment.getExternalStorageDirectory(), TEMP_PATH);
        } else {
            tmpFile = FileChooser.createFileObjFromPath(TEMP_PATH);
        }
        File file = FileChooser.createFileObjFromPath(PHOTO_PATH);
        // Any other result code leaves the current background and views as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                // Captured photo: fix rotation and show it
                RotateFile(tmpFile);
                changeBackground(tmpFile);
            } else if (requestCode == 112) {
                // Cropped photo: show it and drop the temporary file
                changeBackground(file);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            } else if (requestCode == 114) {
                // Picked image: copy it to the temporary file, show it, then delete the copy
                Uri uri = data.getData();

                FileOutputStream os = null;
                try {
                    Bitmap bitmap = Utils.getBitmapFromUri(getActivity(), uri);
                    os = new FileOutputStream(TEMP_PATH);
                    // The copy is written at full JPEG quality, and the bitmap is recycled at once
                    // because only the file is used afterwards.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure nothing is shown; the finally block still closes the stream.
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

                // The file is decoded into a Drawable before the delete below, so removing the
                // temporary copy does not clear the shown image.
                changeBackground(FileChooser.createFileObjFromPath(TEMP_PATH));

                File f = new File(TEMP_PATH);
                f.delete();
            }
        }
    }

    private void changeBackground(File file) {
        // createFromPath returns null for a missing or undecodable file; the view is then cleared,
        // but the visibilities still switch as if a photo were set.
        Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
        ivShareBg.setImageDrawable(drawable);
        imgClose.setVisibility(View.VISIBLE);
        takePhoto.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
    }
}
