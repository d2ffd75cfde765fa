/*
 * Lets the user choose a profile avatar, either from built-in drawables shown in two grids or from
 * a camera shot or gallery image that is rotated and cropped. Each choice is previewed as a
 * rounded image in img_head. Picks are held in selectedBitmap and bChange, and each grid's check
 * marks live in a 0/1 list that is shared by reference with its adapter, so the click listeners
 * change the list and then call notifyDataSetChanged. Save writes selectedBitmap to PHOTO_PATH,
 * reads it back, stores a rounded copy in ZeApplication, and then returns to the nickname or
 * profile screen. Camera and gallery images come back through onActivityResult, go to crop with
 * PHOTO_PATH as the output file, and the crop result is loaded as the new selection.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.json.ProfileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AvatarFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = AvatarFragment.class.getSimpleName();
    /**
     * imageResult compares these codes to tell camera, crop and gallery results apart, so each one
     * must stay distinct.
     */
    public final static int REQUEST_CODE_CAMERA = 111;
    public final static int REQUEST_CODE_CROP_IMAGE = 112;
    public final static int REQUEST_CODE_PHOTO = 114;

    /**
     * This is a fixed file on external storage that holds the avatar. saveAvatarLocal and the crop
     * step write it, and initAvatar reads it when the application holds no bitmap.
     */
    protected String PHOTO_PATH = Environment.getExternalStorageDirectory()
            + "/Download/photo.jpg";

    private GridView femaleGridview;
    /**
     * Drawable resource ids for the female grid, in display order.
     */
    private ArrayList<Integer> femaleFlag;
    private FemaleAdapter femaleAdapter;
    /**
     * One 0/1 flag for each entry of femaleFlag, matched by index; 1 marks the checked cell. After
     * any grid click, at most one flag across this list and maleChoice is 1.
     */
    private ArrayList<Integer> listChoice;

    private GridView maleGridview;
    /**
     * Drawable resource ids for the male grid; maleChoice holds the matching 0/1 flags.
     */
    private ArrayList<Integer> maleFlag;
    private MaleAdapter maleAdapter;
    private ArrayList<Integer> maleChoice;

    private ImageView img_head;
    /**
     * Holds the bitmap that save writes. It stays null until a grid click or a successful crop,
     * and while it is null save writes nothing.
     */
    private Bitmap selectedBitmap;
    /**
     * Set by grid clicks and by a successful crop. When the screen was not opened from the
     * nickname screen, save does nothing unless this is true.
     */
    private boolean bChange = false;
    private ProgressDialog dialog = null;
    /**
     * Read from the "KEY_DATA" argument. It decides where back and save navigate, and it lets save
     * go ahead without bChange.
     */
    private boolean isFromNickname = false;
    private ProfileInfo profileInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avatar, container, false);
        init(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or it never receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled only on ACTION_UP, so one down/up pair navigates once. Returning
                // true consumes the key so the activity does not also act on it.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onClickBackButton();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onClickBackButton();
                break;
            case R.id.btn_save:
                onClickSaveButton();
                break;
            case R.id.img_head:
                onClickThumnailImageView();
                break;
        }
    }

    /**
     * Leaves without writing the file. A cropped photo has already been put into ZeApplication
     * when the crop returned, but grid picks are only kept by save.
     */
    private void onClickBackButton() {
        if (isFromNickname) {
            toNickName();
        } else {
            changeFragment(new ProfileFragment());
        }
    }

    /**
     * Passes back the same profileInfo the screen received (null if no arguments were given), so
     * the nickname screen keeps its data.
     */
    private void toNickName() {
        Bundle bundle = new Bundle();
        NickNameFragment nickNameFragment = new NickNameFragment();
        bundle.putSerializable("profileInfo", profileInfo);
        nickNameFragment.setArguments(bundle);
        changeFragment(nickNameFragment);
    }

    private void onClickSaveButton() {
        // When opened from the nickname screen, save always navigates back, even if nothing was
        // picked, because saveAvatarLocal just returns when selectedBitmap is null.
        if (isFromNickname) {
            saveAvatarLocal();
            toNickName();
            return;
        }
        // Otherwise the button does nothing until something has changed.
        if (bChange) {
            saveAvatarLocal();
            changeFragment(new ProfileFragment());
        }
    }

    /**
     * Writes selectedBitmap to PHOTO_PATH and decodes the file again, so the application bitmap
     * matches what is on disk. If decoding fails, the application bitmap is left as it was.
     */
    private void saveAvatarLocal() {
        if (selectedBitmap == null) {
            return;
        }
        File myFile = FileChooser.createFileObjFromPath(PHOTO_PATH);
        // The old file is removed before BitmapToFile writes the new one.
        if (myFile.exists()) {
            myFile.delete();
        }
        BitmapToFile(myFile, selectedBitmap);
        Drawable d = Drawable.createFromPath((myFile.getAbsolutePath()));
        if (d != null) {
            // createFromPath on an image file gives a BitmapDrawable, which makes the cast hold
            // for decodable files.
            Bitmap bm = ((BitmapDrawable) d).getBitmap();
            ZeApplication.getInstance().setBitmapPhoto(getRoundedShape(bm));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageResult(requestCode, resultCode, data);
    }

    private void imageResult(int requestCode, int resultCode, Intent data) {
        File temFile;
        // From API 24 on, TEMP_PATH is resolved under the external storage directory. Below that,
        // FileChooser builds the file from the path.
        if (Build.VERSION.SDK_INT >= 24) {
            temFile = new File(Environment.getExternalStorageDirectory(), TEMP_PATH);
        } else {
            temFile = FileChooser.createFileObjFromPath(TEMP_PATH);
        }
        File myFile = FileChooser.createFileObjFromPath(PHOTO_PATH);
        Activity activity = this.getActivity();
        // Cancelled or failed results are ignored. Nothing changes and no file is deleted.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The camera image is rotated in place and then sent to crop with PHOTO_PATH as
                // the output. The crop later returns here with REQUEST_CODE_CROP_IMAGE.
                RotateFile(temFile);
                doCropImage(temFile, myFile);
            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                // Loads the cropped image from PHOTO_PATH. If it cannot be decoded, the method
                // returns and the previous selection and the temp file are both kept.
                Drawable d = Drawable.createFromPath(myFile.getAbsolutePath());
                if (d == null) {
                    return;
                }
                bChange = true;
                Bitmap bm = ((BitmapDrawable) d).getBitmap();
                selectedBitmap = bm;
                img_head.setImageBitmap(getRoundedShape(bm));
                // The rounded photo is pushed to ZeApplication straight away, before the user
                // presses save.
                ZeApplication.getInstance().setBitmapPhoto(getRoundedShape(bm));

                // The temp image is removed only after a crop succeeds.
                if (temFile.exists()) {
                    temFile.delete();
                }
                myFile.exists();
            } else if (requestCode == REQUEST_CODE_PHOTO) {
                // The gallery Uri is decoded through MediaStore and re-encoded as JPEG at quality
                // 80 into TEMP_PATH, so it goes through the same rotate-and-crop path as a camera
                // shot.
                Uri selectedImage = data.getData();
                Bitmap bm;
                FileOutputStream fOut = null;
                try {
                    bm = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), selectedImage);
                    fOut = new FileOutputStream(TEMP_PATH);
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, so it is released even when decoding or
                    // compressing throws.
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                File file = FileChooser.createFileObjFromPath(TEMP_PATH);
                RotateFile(file);
                doCropImage(file, myFile);
            }
        }
    }

    private void init(View view) {
        // Without arguments, isFromNickname stays false and profileInfo stays null.
        if (getArguments() != null) {
            isFromNickname = getArguments().getBoolean("KEY_DATA");
            profileInfo = (ProfileInfo) getArguments().getSerializable("profileInfo");
        }
        // This must run before the adapters are built, because they keep references to these
        // lists.
        prepareList();

        dialog = new ProgressDialog(getActivity());
        dialog.setTitle("");
        dialog.setMessage(getResources().getString(R.string.uploading));
        dialog.setIndeterminate(true);

        Button btn_save = (Button) view.findViewById(R.id.btn_save);
        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        img_head.setOnClickListener(this);

        // Each adapter gets the same list objects the listeners change, so its cells redraw with
        // new check marks after notifyDataSetChanged.
        femaleAdapter = new FemaleAdapter(this.getActivity(), femaleFlag, listChoice);
        femaleGridview = (GridView) view.findViewById(R.id.femaleGrid);
        femaleGridview.setAdapter(femaleAdapter);
        maleAdapter = new MaleAdapter(this.getActivity(), maleFlag, maleChoice);
        maleGridview = (GridView) view.findViewById(R.id.maleGrid);
        maleGridview.setAdapter(maleAdapter);

        femaleGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                bChange = true;
                // Example: clicking female cell 2 makes listChoice [0,0,1,0,0,0] and sets every
                // maleChoice entry to 0, so exactly one check shows across both grids.
                for (int i = 0; i < listChoice.size(); i++) {
                    if (i == position) {
                        listChoice.set(i, 1);
                    } else {
                        listChoice.set(i, 0);
                    }
                }

                for (int i = 0; i < maleChoice.size(); i++) {
                    maleChoice.set(i, 0);
                }

                // Both adapters are notified because both flag lists changed.
                femaleAdapter.notifyDataSetChanged();
                maleAdapter.notifyDataSetChanged();
                selectDefAvatar(position, femaleFlag);

            }
        });

        maleGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                bChange = true;
                // This mirrors the female listener: clear every female flag, then set only the
                // clicked male position to 1.
                for (int i = 0; i < listChoice.size(); i++) {
                    listChoice.set(i, 0);
                }

                for (int i = 0; i < maleChoice.size(); i++) {
                    if (i == position) {
                        maleChoice.set(i, 1);
                    } else {
                        maleChoice.set(i, 0);
                    }
                }
                femaleAdapter.notifyDataSetChanged();
                maleAdapter.notifyDataSetChanged();
                selectDefAvatar(position, maleFlag);
            }
        });

        initAvatar();
    }

    /**
     * Decodes the drawable at that position into selectedBitmap and shows it rounded. The disk
     * file and ZeApplication are not touched until save.
     */
    private void selectDefAvatar(int position, ArrayList<Integer> flag) {
        selectedBitmap = BitmapFactory.decodeResource(getActivity().getResources(), flag.get(position));
        img_head.setImageBitmap(getRoundedShape(selectedBitmap));
    }

    /**
     * Uses the same decode as selectDefAvatar, but writes PHOTO_PATH and updates the application
     * photo at once instead of waiting for save.
     */
    private void selectDefAvatarBak(int position, ArrayList<Integer> flag) {
        Bitmap selectedBitmap = BitmapFactory.decodeResource(getActivity().getResources(), flag.get(position));
        File myFile = FileChooser.createFileObjFromPath(PHOTO_PATH);
        if (myFile.exists()) {
            myFile.delete();
        }
        BitmapToFile(myFile, selectedBitmap);
        Drawable d = Drawable.createFromPath((myFile.getAbsolutePath()));
        Bitmap bm = ((BitmapDrawable) d).getBitmap();
        img_head.setImageBitmap(getRoundedShape(bm));
        ZeApplication.getInstance().setBitmapPhoto(getRoundedShape(bm));
    }

    /**
     * Builds six drawable ids per grid and six zero flags for each. Each flag list must match its
     * id list in size, because getView indexes both by position.
     */
    public void prepareList() {
        femaleFlag = new ArrayList<>();
        femaleFlag.add(R.drawable.icon_female1);
        femaleFlag.add(R.drawable.icon_female2);
        femaleFlag.add(R.drawable.icon_female3);
        femaleFlag.add(R.drawable.icon_female4);
        femaleFlag.add(R.drawable.icon_female5);
        femaleFlag.add(R.drawable.icon_female6);

        listChoice = new ArrayList<>();
        listChoice.add(0);
        listChoice.add(0);
        listChoice.add(0);
        listChoice.add(0);
        listChoice.add(0);
        listChoice.add(0);

        maleFlag = new ArrayList<>();
        maleFlag.add(R.drawable.icon_male1);
        maleFlag.add(R.drawable.icon_male2);
        maleFlag.add(R.drawable.icon_male3);
        maleFlag.add(R.drawable.icon_male4);
        maleFlag.add(R.drawable.icon_male5);
        maleFlag.add(R.drawable.icon_male6);

        maleChoice = new ArrayList<>();
        maleChoice.add(0);
        maleChoice.add(0);
        maleChoice.add(0);
        maleChoice.add(0);
        maleChoice.add(0);
        maleChoice.add(0);
    }

    /**
     * The application's bitmap comes first and PHOTO_PATH second. If neither gives an image,
     * img_head keeps its layout default.
     */
    private void initAvatar() {
        if (ZeApplication.getInstance().getBitmapPhoto() != null) {
            img_head.setImageBitmap(getRoundedShape(ZeApplication.getInstance().getBitmapPhoto()));
        } else {
            File myFile = FileChooser.createFileObjFromPath(PHOTO_PATH);
            if (myFile.exists()) {
                Drawable d = Drawable.createFromPath(myFile.getAbsolutePath());
                if (d == null) {
                    return;
                }
                if (((BitmapDrawable) d).getBitmap() != null) {
                    Bitmap bm = ((BitmapDrawable) d).getBitmap();
                    img_head.setImageBitmap(getRoundedShape(bm));
                }
            }
        }
    }

    /**
     * Swaps content_frame to the target screen with all animations turned off. commit schedules
     * the change rather than applying it immediately.
     */
    @Override
    protected void changeFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }

    /**
     * The cell count comes from listFlag. getItem and getItemId return placeholders, so the grid
     * listeners work only from the click position.
     */
    class MaleAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<Integer> listFlag;
        private ArrayList<Integer> listChoice;

        public MaleAdapter(Activity activity, ArrayList<Integer> listFlag,
                           ArrayList<Integer> listChoice) {
            this.listFlag = listFlag;
            this.listChoice = listChoice;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return listFlag.size();
        }

        public String getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a row through the ViewHolder stored in its tag, and inflates a new gender_row
         * only when there is no view to recycle.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflator = activity.getLayoutInflater();

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.gender_row, null);
                holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.img);
                holder.imageViewBg = (ImageView) convertView.findViewById(R.id.img_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.imgViewFlag.setImageResource(listFlag.get(position));

            // A flag of 0 shows the empty checkbox background, and any other value shows the
            // checked one.
            if (listChoice.get(position) == 0) {
                holder.imageViewBg.setImageResource(R.drawable.checkbox);
            } else {
                holder.imageViewBg.setImageResource(R.drawable.checked);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView imgViewFlag;
            public ImageView imageViewBg;
        }
    }

    /**
     * Works the same as MaleAdapter, but is bound to femaleFlag and listChoice.
     */
    class FemaleAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<Integer> listFlag;
        private ArrayList<Integer> listChoice;

        public FemaleAdapter(Activity activity, ArrayList<Integer> listFlag,
                             ArrayList<Integer> listChoice) {
            this.listFlag = listFlag;
            this.listChoice = listChoice;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return listFlag.size();
        }

        public String getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the same ViewHolder reuse as MaleAdapter.getView: the picture comes from listFlag,
         * and the background depends on whether the flag is 0.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflator = activity.getLayoutInflater();

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.gender_row, null);
                holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.img);
                holder.imageViewBg = (ImageView) convertView.findViewById(R.id.img_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.imgViewFlag.setImageResource(listFlag.get(position));
            if (listChoice.get(position) == 0) {
                holder.imageViewBg.setImageResource(R.drawable.checkbox);
            } else {
                holder.imageViewBg.setImageResource(R.drawable.checked);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView imgViewFlag;
            public ImageView imageViewBg;
        }
    }
}
