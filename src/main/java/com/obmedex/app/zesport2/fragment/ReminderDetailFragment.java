/*
 * Shows and edits one reminder as a passive view for ReminderDetailPresenter. Clicks on save,
 * back, the weekday buttons, date, time and the five alert-way icons are forwarded to the
 * presenter as index-based calls. The presenter answers through the ReminderListener callbacks,
 * which update the binding's views. The weekday and alert-way views are also gathered into arrays
 * so callbacks can address them by index, and the presenter reads the fragment's arguments during
 * init.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.databinding.FragmentReminderDetailBinding;
import com.obmedex.app.zesport2.persent.ReminderDetailPresenter;

public class ReminderDetailFragment extends BaseFragment implements View.OnClickListener, ReminderDetailPresenter.ReminderListener {

    private FragmentReminderDetailBinding binding;
    private ReminderDetailPresenter presenter;

    /**
     * Index 0 is Monday through 6 for Sunday, matching the numbers sent to clickWeek and received
     * by showWeek.
     */
    private ImageView[] weekImgs = new ImageView[7];
    private TextView[] weekTexts = new TextView[7];
    /**
     * Indexed by alert way, from 0 for ringtone to 4 for doubleShoke, the same numbers passed to
     * setReminderWay and received by freshReminderWay.
     */
    private ImageView[] reminderImgs = new ImageView[5];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root returned below is what the framework attaches.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reminder_detail, null, false);
        init();
        return binding.getRoot();
    }

    private void init() {
        presenter = new ReminderDetailPresenter(this);

        // The arrays are filled before presenter.init, so any callback it makes can already index
        // them.
        initArray();
        presenter.init(getArguments());
        addClickListeners(binding.btnBack,binding.textSave,binding.btnMon,
                binding.btnTue,binding.btnWed,binding.btnThu,binding.btnFri,binding.btnSat,binding.btnSun,
                binding.btnDay,binding.btnTime,binding.ringtone,binding.shoke,binding.ringshoke,
                binding.doubleRing,binding.doubleShoke);
    }

    private void initArray(){
        weekImgs[0] = binding.imgMon;
        weekTexts[0] = binding.textMon;
        weekImgs[1] = binding.imgTue;
        weekTexts[1] = binding.textTue;
        weekImgs[2] = binding.imgWed;
        weekTexts[2] = binding.textWed;
        weekImgs[3] = binding.imgThu;
        weekTexts[3] = binding.textThu;
        weekImgs[4] = binding.imgFri;
        weekTexts[4] = binding.textFri;
        weekImgs[5] = binding.imgSat;
        weekTexts[5] = binding.textSat;
        weekImgs[6] = binding.imgSun;
        weekTexts[6] = binding.textSun;

        reminderImgs[0] = binding.ringtone;
        reminderImgs[1] = binding.shoke;
        reminderImgs[2] = binding.ringshoke;
        reminderImgs[3] = binding.doubleRing;
        reminderImgs[4] = binding.doubleShoke;
    }
    @Override
    public void onClick(View v) {
        // Each view is mapped to a presenter call by its id; for example, a tap on btn_wed calls
        // clickWeek(2). Ids without a case are ignored.
        switch (v.getId()) {
            case R.id.text_save:
                presenter.saveReminder();
                break;
            case R.id.btn_back:
                presenter.callBack();
                break;
            case R.id.btn_mon:
                presenter.clickWeek(0);
                break;
            case R.id.btn_tue:
                presenter.clickWeek(1);
                break;
            case R.id.btn_wed:
                presenter.clickWeek(2);
                break;
            case R.id.btn_thu:
                presenter.clickWeek(3);
                break;
            case R.id.btn_fri:
                presenter.clickWeek(4);
                break;
            case R.id.btn_sat:
                presenter.clickWeek(5);
                break;
            case R.id.btn_sun:
                presenter.clickWeek(6);
                break;
            case R.id.btn_day:
                presenter.choiceDate(getActivity());
                break;
            case R.id.btn_time:
                presenter.choiceTime(getActivity());
                break;
            case R.id.ringtone:
                presenter.setReminderWay(0);
                break;
            case R.id.shoke:
                presenter.setReminderWay(1);
                break;
            case R.id.ringshoke:
                presenter.setReminderWay(2);
                break;
            case R.id.double_ring:
                presenter.setReminderWay(3);
                break;
            case R.id.double_shoke:
                presenter.setReminderWay(4);
                break;

        }
    }

    @Override
    public void showWeek(int i, int drawableId, int color) {
        weekImgs[i].setImageResource(drawableId);
        weekTexts[i].setTextColor(color);
    }

    @Override
    public void showDate(String s) {
        binding.btnDay.setText(s);
    }

    @Override
    public void showTime(String s) {
        binding.btnTime.setText(s);
    }

    @Override
    public void showActivityTypeImg(int typeImgId) {
        binding.typeImg.setImageResource(typeImgId);
    }

    @Override
    public void showActivityTypeName(int typeNameId) {
        binding.typeName.setText(typeNameId);
    }

    @Override
    public void setDateShow() {
        binding.btnDay.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDateHidden() {
        binding.btnDay.setVisibility(View.GONE);
    }

    @Override
    public void freshReminderWay(int lastCheck, int changeCheck, @DrawableRes int lastWay, @DrawableRes int changeWay) {
        reminderImgs[lastCheck].setImageResource(lastWay);
        reminderImgs[changeCheck].setImageResource(changeWay);
    }

    @Override
    public void CallFragment(Fragment fragment) {
        changeFragment(fragment);
    }

    /**
     * Registers this fragment as the listener for every given view, so all their clicks reach
     * onClick.
     */
    private void addClickListeners(View... views){
        for(View view : views){
            view.setOnClickListener(this);
        }
    }
}
