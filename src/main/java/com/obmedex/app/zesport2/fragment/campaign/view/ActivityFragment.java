/*
 * Shows one day of activity data: heart rate, steps, distance, calories, active time and sleep,
 * plus a list of that day's sports sessions and an image banner. The fragment is the passive view
 * of an MVP pair: it creates ActivityPresenterImpl with itself as the view and forwards every
 * click, refresh and date pick to it. The presenter calls back through the IBaseActivityView
 * methods to fill in text, progress bars, units and the list. Lifecycle callbacks are forwarded
 * too: onStart/onStop start and stop the presenter and the banner, and onResume reloads the data.
 */
package com.obmedex.app.zesport2.fragment.campaign.view;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.databinding.FragmentActivityBinding;
import com.obmedex.app.zesport2.fragment.BaseFragment;
import com.obmedex.app.zesport2.fragment.FirmwareFragment;
import com.obmedex.app.zesport2.fragment.activity.ActivityItemData;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityGoal;
import com.obmedex.app.zesport2.fragment.campaign.presenter.ActivityPresenterImpl;
import com.obmedex.app.zesport2.fragment.campaign.presenter.IActivityPresenter;
import com.obmedex.app.zesport2.utils.GlideLoader;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.obmedex.app.zesport2.view.IBaseActivityView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityFragment extends BaseFragment implements IBaseActivityView, View.OnClickListener{

    private FragmentActivityBinding binding;

    private IActivityPresenter presenter;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ActivityViewAdapter mRecycleViewAdapter;

    private Banner banner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment manager attaches the returned
        // root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_activity, null, false);

        // The presenter must exist before initUi runs, because initBanners calls
        // presenter.loadBanner and initRecyclerView reads presenter.getCalendar().
        presenter = new ActivityPresenterImpl(this);
        presenter.init(getActivity());

        initUi();

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // banner is only assigned in initBanners, which onCreateView reaches before the fragment
        // is started.
        super.onStart();
        presenter.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a detail fragment on the back stack reloads the
        // selected day.
        presenter.refreshActivityData();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
        banner.stopAutoPlay();
    }

    private void initUi(){
        binding.textToday.setOnClickListener(view -> presenter.onDatePickerClick());

        binding.btnShare.setOnClickListener(v -> presenter.onClickShareButton());
        // The arrows pass a day offset: +1 for the next day, -1 for the previous day.
        binding.btnAft.setOnClickListener(view -> presenter.onPreOrNextClick(1));
        binding.btnPre.setOnClickListener(view -> presenter.onPreOrNextClick(-1));

        // Opens the firmware screen through the same back-stack transaction that changeFragment
        // uses.
        binding.updateView.setOnClickListener(v -> changeFragment(new FirmwareFragment()));

        // These six cards share one listener, and onClick dispatches on the view id.
        binding.heartView.setOnClickListener(this);
        binding.stepView.setOnClickListener(this);
        binding.distanceView.setOnClickListener(this);
        binding.calView.setOnClickListener(this);
        binding.activityView.setOnClickListener(this);
        binding.sleepView.setOnClickListener(this);

        initBanners();
        initRefreshLayout();
        initRecyclerView();


    }

    private void initBanners(){
        banner = binding.banner;
        // Each banner image stays on screen for 4000 ms during auto play.
        banner.setDelayTime(4000);
        // no indicator
        banner.setBannerStyle(0);
        banner.setImageLoader(new GlideLoader());
        banner.setOnBannerListener(position -> presenter.onBannerClick(position));

        // Called after the click listener is set; the presenter delivers the image list back
        // through showBanner.
        presenter.loadBanner();
    }

    private void initRefreshLayout(){
        mRefreshLayout = binding.swipeContainer;
        mRefreshLayout.setNestedScrollingEnabled(true);
        // A pull gesture only notifies the presenter, which must end the spinner through
        // stopRefresh or freshSports.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> presenter.onRefreshBegin());
}

    private void initRecyclerView(){
        mRecyclerView = binding.mainRv;
        // Starts with an empty list and the presenter's current date; freshSports and
        // refreshDateUi replace both later.
        mRecycleViewAdapter = new ActivityViewAdapter(getActivity(),new ArrayList<>(), presenter.getCalendar().getTime());
        mRecyclerView.setAdapter(mRecycleViewAdapter);

        // With vertical scrolling off, the list lays out all of its rows and moves with the outer
        // scroll view instead of scrolling by itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);
    }

    @Override
    public void showBanner(List<String> contents){
        // Images must be set before start() so the banner builds its pages from the new list.
        banner.setImages(contents);
        banner.start();
    }

    @Override
    public void showFotaView(){
        binding.updateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenFotaView(){
        binding.updateView.setVisibility(View.GONE);
    }

    @Override
    public void startAutoRefresh(){
        // Shows the refresh spinner and fires the same onRefreshBegin callback as a manual pull.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void stopRefresh() {
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void showDisconnected() {
        String message = getString(R.string.open_bluetooth);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDatePicker(int year, int month, int day){
        // DatePickerDialog takes a zero-based month, as Calendar does, so the presenter must pass
        // Calendar.MONTH unchanged.
        DatePickerDialog picker = new DatePickerDialog(getActivity(),

                (datePicker, y, m, d) -> {
                    // A fresh instance keeps the current time of day; only year, month and day
                    // come from the picker before the presenter receives it.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, y);
                    calendar.set(Calendar.MONTH, m);
                    calendar.set(Calendar.DAY_OF_MONTH, d);
                    presenter.setCalendar(calendar);
            }, year, month, day);
        // Days after today cannot be chosen.
        picker.getDatePicker().setMaxDate(new Date().getTime());
        picker.show();
    }

    @Override
    public void showAfterArrow(){
        binding.btnAft.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenAfterArrow(){
        // INVISIBLE rather than GONE keeps the arrow's space, so the date header does not shift
        // when today is shown.
        binding.btnAft.setVisibility(View.INVISIBLE);
    }

    @Override
    public void refreshDateUi(Date date, String todayString, String dateString) {
        // The adapter reads this date when a sport row is clicked, so it needs no rebind.
        mRecycleViewAdapter.setDate(date);
        binding.textToday.setText(todayString);
        binding.textDate.setText(dateString);
    }

    @Override
    public void freshHeart(String date, String time, String heartRate) {
        binding.heartDate.setText(date);
        binding.heartTime.setText(time);
        binding.heartRateTv.setText(heartRate);
    }

    @Override
    public void scrollviewTop() {
        binding.scrollview.scrollTo(0, 0);
    }

    @Override
    public void changeUnit(String value, String vluGoal, String unit) {
        binding.distanceValue.setText(value);
        binding.distanceGoalValue.setText(vluGoal);
        binding.distanceUnit.setText(unit);
        binding.distanceGoalUnit.setText(unit);
    }

    @Override
    public void showMeter() {
        binding.distanceUnit.setText(R.string.km);
        binding.distanceGoalUnit.setText(R.string.km);
    }

    @Override
    public void showMile() {
        binding.distanceUnit.setText(R.string.mile);
        binding.distanceGoalUnit.setText(R.string.mile);
    }

    @Override
    public void freshActivityValue(String stepCount, String distance, String calorie, String duration) {
        binding.stepValue.setText(stepCount);
        binding.distanceValue.setText(distance);
        binding.calValue.setText(calorie);
        binding.activityValue.setText(duration);
    }

    @Override
    public void showBaseProgress(int step, int distance, int cal, int activity) {
        binding.progressStep.setProgress(step);
        binding.progressDistance.setProgress(distance);
        binding.progressCal.setProgress(cal);
        binding.progressActivity.setProgress(activity);
    }

    @Override
    public void freshGoal(ActivityGoal goal) {
        binding.setGoal(goal);
    }

    @Override
    public void freshSleep(float data, int progress){
        // The raw value is divided by 60 before it is formatted, e.g. 450 becomes 7.5.
        binding.sleepValue.setText(NumberUtils.float2F1String(data/60.0f));
        binding.progressSleep.setProgress(progress);
    }

    @Override
    public void freshSports(List<ActivityItemData> sportItemDatas){
        // Ends any refresh in progress, so a pull-to-refresh finishes as soon as the list arrives.
        mRefreshLayout.finishRefresh();
        // The adapter only swaps its list reference, so the full notify that follows is needed for
        // the rows to redraw.
        mRecycleViewAdapter.setDataList(sportItemDatas);
        mRecycleViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Maps each card's view id to the ActivityType the presenter uses to pick the detail
        // screen.
        switch (v.getId()) {
            case R.id.heart_view:
                presenter.onActivityClick(IActivityPresenter.ActivityType.Heart);
                break;
            case R.id.step_view:
                presenter.onActivityClick(IActivityPresenter.ActivityType.Step);
                break;
            case R.id.distance_view:
                presenter.onActivityClick(IActivityPresenter.ActivityType.Distance);
                break;
            case R.id.cal_view:
                presenter.onActivityClick(IActivityPresenter.ActivityType.Calories);
                break;
            case R.id.activity_view:
                presenter.onActivityClick(IActivityPresenter.ActivityType.Time);
                break;
            case R.id.sleep_view:
                presenter.onActivityClick(IActivityPresenter.ActivityType.Sleep);
            default:
                break;
        }
    }

    /**
     * Replaces content_frame with no animation and adds the change to the back stack, so Back
     * returns here and onResume reloads the data.
     */
    @Override
    public void changeFragment(Fragment fragment) {
        FragmentTransaction fragmentTransition = getFragmentManager().beginTransaction();
        fragmentTransition.setCustomAnimations(0, 0, 0, 0);
        fragmentTransition.replace(R.id.content_frame, fragment);
        fragmentTransition.addToBackStack(null);
        // commitAllowingStateLoss does not throw when the activity state is already saved, but the
        // transaction can be lost if the activity is recreated.
        fragmentTransition.commitAllowingStateLoss();
    }
}
