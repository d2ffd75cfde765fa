package com.obmedex.app.zesport2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.activity.BaseActivity;
import com.obmedex.app.zesport2.base.MyBaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of the app's screens. Fragment switching, toasts and the date format come from
 * MyBaseFragment; the progress dialog, keyboard and bitmap writing are the host BaseActivity's.
 * Adds the avatar and photo helpers: camera (request 111, written to TEMP_PATH), gallery (114) and
 * crop (112).
 */
public class BaseFragment extends MyBaseFragment {
    private static final String FILE_PROVIDER = "com.jph.photo.zesport2.provider";

    /**
     * The camera's output. From Android N on the camera writes to this path taken relative to
     * external storage, as the fragments read it back.
     */
    protected String TEMP_PATH = Environment.getExternalStorageDirectory() + "/Download/temp.jpg";
    protected String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/Download/photo.jpg";
    private BaseActivity progressHost;

    /**
     * Runs r on the UI thread of the host activity; dropped once detached.
     */
    public void runOnUiThread(Runnable r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    public void showProgress(Context context) {
        if (context instanceof BaseActivity) {
            progressHost = (BaseActivity) context;
            progressHost.showProgress();
        }
    }

    /**
     * Closes the dialog of showProgress, from any thread.
     */
    public void dismissProgress() {
        if (progressHost != null) {
            progressHost.dismissProgress();
        }
    }

    public void hideSoftInput() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideSoftKeyboard();
        }
    }

    public void BitmapToFile(File file, Bitmap bitmap) {
        ((BaseActivity) getActivity()).BitmapToFile(file, bitmap);
    }

    /**
     * Removes the local avatar, file and bitmap.
     */
    public void deleteAvatarLocal() {
        File file = new File(PHOTO_PATH);
        if (file.exists()) {
            file.delete();
        }
        ZeApplication.getInstance().setBitmapPhoto(null);
    }

    /**
     * Lets the user take a photo (result 111, the image in TEMP_PATH) or pick one (result 114, its
     * uri in the data).
     */
    public void onClickThumnailImageView() {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, writableUri(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? new File(Environment.getExternalStorageDirectory(), TEMP_PATH) : new File(TEMP_PATH), intent));
                        startActivityForResult(intent, 111);
                    } else {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 114);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Crops src to a square written to dst; the result comes as request 112.
     */
    public void doCropImage(File src, File dst) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(writableUri(src, intent), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Uri output = writableUri(dst, intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags reach the output only through the clip data.
        intent.setClipData(ClipData.newRawUri(null, output));
        startActivityForResult(intent, 112);
    }

    /**
     * A uri another app may read and write file through: a FileProvider one from Android N on,
     * with the grants added to intent. The parent directory is created.
     */
    private Uri writableUri(File file, Intent intent) {
        file.getParentFile().mkdirs();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, file);
    }

    /**
     * Turns the JPEG in file upright as its EXIF orientation says, rewriting it.
     */
    public void RotateFile(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            Bitmap bitmap = degrees == 0 ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (FileOutputStream out = new FileOutputStream(file)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = scaleBitmapImage.getWidth();
        int targetHeight = scaleBitmapImage.getHeight();
        // ARGB_4444 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // The circle is centred and its radius is half the shorter side less 3 px, e.g. 200x300
        // gives centre (99.5, 149.5) and radius 97.
        path.addCircle(((float) targetWidth - 1) / 2,((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),((float) targetHeight)) / 2) - 3,
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        // The source is drawn at its own size, so only the clip changes the image.
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,targetHeight), null);
        return targetBitmap;
    }

    /**
     * Shares a snapshot of the given view as a JPEG image.
     */
    public boolean shareView(View view) {
        //get view bitmap
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        // Re-lays the view at its current bounds before drawing it into the bitmap.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(c);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, "Title", null);
        // insertImage returns null when the image cannot be stored. Nothing is shared in that
        // case.
        if (path == null || path.isEmpty()) {
            return false;
        }
        Uri imageUri = Uri.parse(path);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.select)));
        return true;
    }
}
