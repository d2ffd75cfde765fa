/*
 * Builds a shareable card showing one day's activity totals (steps, distance, calories, active
 * seconds) over a background picture, then hands the card layout to shareView when the user taps
 * next. The date and an ActivityModel arrive as fragment arguments, and init wires the views in a
 * fixed order before the pager starts. The background is either a looping ViewPager of six stock
 * pictures, chosen by the profile's gender, or a photo returned through onActivityResult. A photo
 * hides the pager, the indicator circles and the camera button, and turns the text white; closing
 * it restores all of them. The back key and the back button both replace this fragment with
 * ActivityFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.FileChooser;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.Utils;
import com.obmedex.app.zesport2.client.json.ProfileInfo;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityModel;
import com.obmedex.app.zesport2.fragment.campaign.view.ActivityFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShareFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * One ImageView per pager position, eight in all for six pictures: a copy of the last picture,
     * the six pictures, then a copy of the first. The adapter hands out these same objects rather
     * than creating new ones.
     */
    private List<ImageView> listviews;
    private ViewPager viewPager;
    private Calendar calendar;
    private LinearLayout ll_share;

    /**
     * Stay zero and display as zero unless the fragment arguments supply an ActivityModel.
     */
    private int step = 0;
    private float distance = 0;
    private int cal = 0;
    private int sportSeconds = 0;

    TextView step_tv,dis_tv,time_tv,cal_tv;
    TextView step_unit_tv,dis_unit_tv,time_unit_tv,cal_unit_tv;
    private TextView date_tv;
    /**
     * The six page-indicator circles, in page order. onPageSelected indexes this list by picture
     * position, so it must hold as many entries as pics and tag.
     */
    private List<ImageView> img_list = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_share,group,false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles one press once, not once for the down event and
                // again for the up event.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK){
                    onClickBackButton();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageResult(requestCode,resultCode,data);
    }

    /**
     * Handles three request codes, and only when the result is RESULT_OK. 111 rotates the temp
     * file and then shows it. 112 shows the file at PHOTO_PATH and deletes the temp file. 114
     * decodes the returned content Uri, writes it to TEMP_PATH and shows it. Any other code, or a
     * cancelled result, leaves the background as it is.
     */
    private void imageResult(int requestCode,int resultCode,Intent data ){
        File temFile;
        // On API 24 and later the temp file is resolved under the external storage root; older
        // versions use FileChooser's path conversion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            temFile = new File(Environment.getExternalStorageDirectory(), TEMP_PATH);
        }
        else{
            temFile = FileChooser.createFileObjFromPath(TEMP_PATH);
        }
        File resizedImageFile = FileChooser.createFileObjFromPath(PHOTO_PATH);
        Activity activity = getActivity();

        if (resultCode == Activity.RESULT_OK ){
            if (requestCode == 111) {

                RotateFile(temFile);
                changeBackground(temFile);

            } else if (requestCode == 112) {

                changeBackground(resizedImageFile);

                if (temFile.exists()) {
                    temFile.delete();
                }
                if (resizedImageFile.exists()){

                }
            }
            else if (requestCode == 114) {

                Uri uri = data.getData();
                FileOutputStream b = null;
                Bitmap bitmap = null;
                try {
                    // Any failure while decoding or writing returns early. The finally block still
                    // closes the stream, and the background stays unchanged.
                    bitmap = Utils.getBitmapFromUri(getActivity(), uri);
                    b = new FileOutputStream(TEMP_PATH);

                    // Writes a full-quality JPEG. The bitmap is recycled right after, because only
                    // the file is read from here on.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);

                    bitmap.recycle();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    if (b != null) {
                        try {
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The drawable is built from the file before the delete on the next line, so
                // removing the temp copy does not blank the background.
                changeBackground(FileChooser.createFileObjFromPath(TEMP_PATH));
                new File(TEMP_PATH).delete();
            }



        }
    }

    /**
     * Switches the card into photo mode: it shows the close button, hides the pager, the camera
     * button and the indicator circles, and sets the stat text to white so it stays readable on a
     * photo. closePhotoBg undoes each of these steps.
     */
    private void changeBackground(File file){
        Drawable bitmapDrawable = Drawable.createFromPath(file.getAbsolutePath());
        img_close.setVisibility(View.VISIBLE);
        img_share_bg.setImageDrawable(bitmapDrawable);

        viewPager.setVisibility(View.GONE);
        take_photo.setVisibility(View.GONE);
        resetCircle(false);

        initTextColor(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                onClickBackButton();
                break;

            case R.id.btn_next:
                shareView(ll_share);
                break;

            case R.id.take_photo:
                onClickTakePhoto();
                break;

            case R.id.img_close:
                closePhotoBg();
                break;
        }
    }

    private void closePhotoBg(){

        img_share_bg.setImageDrawable(null);
        img_close.setVisibility(View.GONE);

        viewPager.setVisibility(View.VISIBLE);
        take_photo.setVisibility(View.VISIBLE);
        resetCircle(true);

        // Black text returns together with the stock pictures, which matches the colour that
        // initData sets at startup.
        initTextColor(true);
    }

    private void onClickBackButton(){
        changeFragment(new ActivityFragment());
    }

    private void onClickTakePhoto(){
        onClickThumnailImageView();
    }



    private ImageView take_photo;
    private ImageView img_close;
    private ImageView img_share_bg;
    private ImageView img_tag;
    /**
     * Order matters here. pics must be switched to the female set before initViewPager reads its
     * length and the adapter loads it. calendar must be set from the arguments before
     * getDateString formats it. The pager is created last because its page callbacks use img_tag,
     * img_list and pics.
     */
    private void init(View view){
        //check gender
        String profile = MySharedPreferences.GetProfile();
        if (profile != null) {
            ProfileInfo profileInfo = ProfileInfo.parse(profile);
            if (profileInfo.gender.equals("FEMALE")) {
                pics = new int[]{
                        R.drawable.share_girl1,
                        R.drawable.share_girl2,
                        R.drawable.share_girl3,
                        R.drawable.share_girl4,
                        R.drawable.share_girl5,
                        R.drawable.share_girl6
                };
            }
        }

        calendar = Calendar.getInstance();
        // KEY_DATA is read as a Date and KEY_DATA2 as a Serializable ActivityModel. Without
        // arguments the card shows the current time and zero totals.
        if (getArguments() != null ){
            Date date = (Date) getArguments().get("KEY_DATA");
            calendar.setTime(date);

            ActivityModel activityModel = (ActivityModel) getArguments().getSerializable("KEY_DATA2");
            step = activityModel.getStep();
            distance = activityModel.getDistance();
            cal = activityModel.getCalories();
            sportSeconds = activityModel.getActivityTime();
            Log.e("TAG","step:" + step);
            Log.e("TAG","sportSeconds:" + sportSeconds);
        }

        img_tag = (ImageView) view.findViewById(R.id.img_tag);
        img_close = (ImageView) view.findViewById(R.id.img_close);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        img_share_bg = (ImageView) view.findViewById(R.id.iv_share_bg);
        ImageButton btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        ImageView btn_next = (ImageView) view.findViewById(R.id.btn_next);
        date_tv = (TextView) view.findViewById(R.id.date_tv);
        date_tv.setText(getDateString());
        take_photo = (ImageView) view.findViewById(R.id.take_photo);

        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        take_photo.setOnClickListener(this);
        img_close.setOnClickListener(this);

        initCircleImg(view);
        initData(view);
        initViewPager(view);
    }

    private void initCircleImg(View view){
        ImageView img_1 = (ImageView) view.findViewById(R.id.img_1);
        ImageView img_2 = (ImageView) view.findViewById(R.id.img_2);
        ImageView img_3 = (ImageView) view.findViewById(R.id.img_3);
        ImageView img_4 = (ImageView) view.findViewById(R.id.img_4);
        ImageView img_5 = (ImageView) view.findViewById(R.id.img_5);
        ImageView img_6 = (ImageView) view.findViewById(R.id.img_6);

        img_list.add(img_1);
        img_list.add(img_2);
        img_list.add(img_3);
        img_list.add(img_4);
        img_list.add(img_5);
        img_list.add(img_6);

        // Fills the first circle because the pager opens on position 1, which shows the first
        // picture.
        img_list.get(0).setImageResource(R.drawable.circle_shape);
    }

    private void initData(View view){
        step_tv = (TextView) view.findViewById(R.id.step_tv);
        dis_tv = (TextView) view.findViewById(R.id.dis_tv);
        time_tv = (TextView) view.findViewById(R.id.time_tv);
        cal_tv = (TextView) view.findViewById(R.id.cal_tv);

        step_unit_tv = (TextView) view.findViewById(R.id.step_unit_tv);
        dis_unit_tv = (TextView) view.findViewById(R.id.dis_unit_tv);
        time_unit_tv = (TextView) view.findViewById(R.id.time_unit_tv);
        cal_unit_tv = (TextView) view.findViewById(R.id.cal_unit_tv);

        initTextColor(true);

        step_tv.setText(step + "");
        // The US locale fixes the decimal separator as a point. For example, a distance of 3.456
        // is shown as "3.46".
        dis_tv.setText(String.format(Locale.US, "%.2f", distance));
        // Active time is shown as a raw count of seconds, with no conversion to minutes or hours.
        time_tv.setText(sportSeconds + "");
        cal_tv.setText(cal + "");
    }

    /**
     * true selects black text for the stock pictures; false selects white text for a photo
     * background. Values and their unit labels change together.
     */
    private void initTextColor(boolean b){
        int color;
        if (b)
            color = getResources().getColor(R.color.text_black);
        else
            color = getResources().getColor(R.color.white);

        //set text color
        step_tv.setTextColor(color);
        dis_tv.setTextColor(color);
        time_tv.setTextColor(color);
        cal_tv.setTextColor(color);

        //set text color
        step_unit_tv.setTextColor(color);
        dis_unit_tv.setTextColor(color);
        time_unit_tv.setTextColor(color);
        cal_unit_tv.setTextColor(color);
    }

    private String getDateString() {
        SimpleDateFormat simpleDateFormat = null;

        // The date order comes from the inherited getDateFormatType. Type 2 gives weekday, month
        // name, day and year. Type 1 gives a year-first pattern with year and day markers. Any
        // other value gives weekday, day, month name and year. Names follow the default locale.
        switch (getDateFormatType()) {
            case 2:
                simpleDateFormat = new SimpleDateFormat("EEEE MMMM d yyyy");
                break;

            case 1:
                simpleDateFormat = new SimpleDateFormat("yyyy年 MMMM d日 EEEE");
                break;

            default:
                simpleDateFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
        }

        return simpleDateFormat.format(calendar.getTime());
    }

    private void initViewPager(View view){
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        listviews = new ArrayList<>();

        int pics_count = this.pics.length;
        // Two extra pages bracket the real ones to make the pager wrap around. With six pictures,
        // positions 0 to 7 are created and position 1 is the first real page.
        for (int i = 0; i < pics_count + 2; i++) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            listviews.add(imageView);
        }
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void changeFragment(Fragment targetFragment){
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.setCustomAnimations(0, 0,0,0);
        t.replace( R.id.content_frame, targetFragment );
        t.commit();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Wraps the pager around. Landing on position 0 (the copy of the last picture) jumps to
        // position 6, and landing on position 7 (the copy of the first) jumps to position 1.
        // Passing false makes the jump without animation, so it cannot be seen. The jump selects a
        // page again, which runs this method once more for the real position.
        int index;
        if (i == 0)
            index = this.pics.length;
        else if (i == this.pics.length + 1) {
            index = 1;
        }
        else
            index = i;
        if (i != index) {
            viewPager.setCurrentItem(index, false);
        }

        // The tag and circle are still set for the copy page, using the picture it shows, so they
        // are right even before the jump completes. For example, at i == 0 both point to the sixth
        // entry.
        if (i == 0){
            img_tag.setImageResource(tag[tag.length - 1]);
        }
        else if(i == tag.length + 1){
            img_tag.setImageResource(tag[0]);
        }
        else
            img_tag.setImageResource(tag[i - 1]);

        // Clears every circle first so that exactly one ends up filled.
        resetCircleColor();

        if (i == 0){
            img_list.get(img_list.size()-1).setImageResource(R.drawable.circle_shape);
        }
        else if (i == tag.length + 1){
            img_list.get(0).setImageResource(R.drawable.circle_shape);
        }
        else
            img_list.get(i - 1).setImageResource(R.drawable.circle_shape);
    }

    private void resetCircleColor(){
        for (ImageView imageView : img_list){
            imageView.setImageResource(R.drawable.circle_white);
        }
    }

    /**
     * Shows the circles when true and hides them when false, so they appear only with the stock
     * pictures.
     */
    private void resetCircle(Boolean b){
        if (b){
            for (ImageView imageView : img_list){
                imageView.setVisibility(View.VISIBLE);
            }
        }
        else{
            for (ImageView imageView : img_list){
                imageView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The file that request code 112 reads its resized image from.
     */
    protected String PHOTO_PATH = Environment.getExternalStorageDirectory() + "/Download/share_bg.jpg";
    class ViewPagerAdapter extends PagerAdapter {

        /**
         * Detaches the shared ImageView and drops its bitmap. The view stays in listviews and is
         * reused the next time this position is instantiated.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = listviews.get(position);
            container.removeView(view);
            view.setImageBitmap(null);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Applies the same mapping as onPageSelected: position 0 shows the last picture, the
            // final position shows the first picture, and position n shows pics[n-1].
            if (position == 0) {
                listviews.get(position).setImageResource(pics[pics.length-1]);
            }
            else if (position == listviews.size()-1) {
                listviews.get(position).setImageResource(pics[0]);
            }
            else
                listviews.get(position).setImageResource(pics[position-1]);

            container.addView(listviews.get(position));
            return listviews.get(position);
        }

        @Override
        public int getCount() {
            return listviews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison is enough here because instantiateItem returns the page view
            // itself as its key object.
            return arg0 == arg1;
        }

    }

    /**
     * The male picture set, which is the default; init replaces it when the profile's gender is
     * FEMALE. It must stay the same length as tag and img_list.
     */
    private int[] pics = {
            R.drawable.share_boy1,
            R.drawable.share_boy2,
            R.drawable.share_boy3,
            R.drawable.share_boy4,
            R.drawable.share_boy5,
            R.drawable.share_boy6,
    };

    /**
     * Label images, indexed exactly like pics, so tag[k] goes with the picture at pics[k].
     */
    private int[] tag = {
            R.drawable.share_tag1,
            R.drawable.share_tag2,
            R.drawable.share_tag3,
            R.drawable.share_tag4,
            R.drawable.share_tag5,
            R.drawable.share_tag6
    };
}
