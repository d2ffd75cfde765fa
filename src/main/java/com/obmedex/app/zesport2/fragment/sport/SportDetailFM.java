/*
 * Shows the detail screen for one recorded workout that has a route map. onCreateView inflates the
 * layout and caches the three chart views, then hands the fragment arguments to
 * SportDetailPresenter. The presenter calls back synchronously through the SportChangeListener
 * methods to fill the title, bound data, unit labels, charts and map. Sharing uses the map
 * fragment that showMap stores, so the share button only has a map to capture after the presenter
 * has supplied one.
 */
package com.obmedex.app.zesport2.fragment.sport;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.databinding.SportDetailBinding;
import com.obmedex.app.zesport2.fragment.BaseFragment;
import com.obmedex.app.zesport2.fragment.BaseMapFragment;
import com.obmedex.app.zesport2.fragment.sport.presenter.SportDetailPresenter;
import com.obmedex.app.zesport2.utils.LineChartManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SportDetailFM extends BaseFragment implements SportDetailPresenter.SportChangeListener{


    private SportDetailBinding binding;

    private BaseMapFragment baseMapFragment;
    private SportDetailPresenter presenter;

    private LineChart paceChart,heartChart,eleChart;

    public static SportDetailFM create(Bundle bundle){
        SportDetailFM fm = new SportDetailFM();
        fm.setArguments(bundle);
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.sport_detail, null, false);
        initUi();

        // initUi must run first because getSportData calls showPaceChart and the other chart
        // callbacks before returning, and those read the chart fields set in initUi.
        presenter= new SportDetailPresenter(SportDetailFM.this,getArguments(),getActivity());
        presenter.getSportData();

        return binding.getRoot();
    }

    private void initUi() {
        paceChart = binding.paceChart;
        eleChart = binding.eleChart;
        heartChart = binding.heartChart;
        binding.btnBack.setOnClickListener(v-> getFragmentManager().popBackStack());
        // The map snapshot comes from baseMapFragment, which is assigned only in showMap.
        binding.btnShare.setOnClickListener(v->{
            // swap the live map for a snapshot so it shows up in the shared image
            baseMapFragment.getCacheView(bitmap -> {
                binding.mapview.setVisibility(View.GONE);
                binding.mapImg.setVisibility(View.VISIBLE);
                binding.mapImg.setImageBitmap(bitmap);
                // The 200 ms delay gives the image view time to draw the snapshot before llShare
                // is captured. The live map is restored afterwards. Observable.timer emits on a
                // background scheduler, so observeOn moves the view changes back to the main
                // thread.
                Observable.timer(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l->{
                                    shareView(binding.llShare);
                                    binding.mapview.setVisibility(View.VISIBLE);
                                    binding.mapImg.setVisibility(View.GONE);
                                }
                        );
            });
        });
    }

    @Override
    public void updateTitle(String sportName, String today, String date) {
        binding.sportName.setText(sportName);
        binding.textToday.setText(today);
        binding.textDate.setText(date);
    }

    @Override
    public void bindSportData(Sport sport) {
        binding.setSport(sport);
    }

    @Override
    public void showPaceChart(List<Float> xdatas, List<Float> ydatas) {
        // Each call builds a new LineChartManager for the cached chart. It sets time formatting
        // before passing the data, and un-hides the surrounding layout, which otherwise stays
        // hidden when the presenter skips the chart.
        LineChartManager chartManager = new LineChartManager(getActivity(),paceChart);
        binding.paceLayout.setVisibility(View.VISIBLE);
        chartManager.formatTimeBySecond();
        chartManager.showLineChart(xdatas,ydatas,"PACE",true,Color.parseColor("#1c97d5"));
    }

    @Override
    public void showEleChart(List<Float> xdatas, List<Float> ydatas) {
        LineChartManager chartManager = new LineChartManager(getActivity(),eleChart);
        binding.eleLayout.setVisibility(View.VISIBLE);
        chartManager.formatTimeBySecond();
        chartManager.showLineChart(xdatas, ydatas, "ELEVATION", true,Color.parseColor("#0796b5"));
    }

    @Override
    public void showHeartChart(List<Float> xdatas, List<Float> ydatas) {
        LineChartManager chartManager = new LineChartManager(getActivity(),heartChart);
        binding.heartLayout.setVisibility(View.VISIBLE);
        // Only the heart chart gets setYAxis(200f, 0f). It also passes false where pace and
        // elevation pass true as the fourth showLineChart argument.
        chartManager.setYAxis(200f,0f);
        chartManager.formatTimeBySecond();
        chartManager.showLineChart(xdatas, ydatas, "HEART", false,Color.RED);
    }

    @Override
    public void showUnit(String distanceUnit, String paceUnit, String eleUnit, String calUnit) {
        binding.distanceUnit.setText(distanceUnit);
        binding.paceUnits.setText(paceUnit);
        // The same pace unit fills two labels, and likewise the elevation unit, so both places in
        // the layout stay in step.
        binding.paceUnit.setText(paceUnit);
        binding.eleUnits.setText(eleUnit);
        binding.eleUnit.setText(eleUnit);
        binding.kcal.setText(calUnit);
    }

    @Override
    public void showMap(BaseMapFragment mapFragment) {
        // The reference is kept for the share button. replace() swaps out any map already in the
        // mapview container.
        this.baseMapFragment = mapFragment;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.replace(R.id.mapview,mapFragment);
        trans.commit();
    }

    @Override
    public void showSpeed(String speed) {
        // The presenter calls this only in speed mode (mode 2), and the same string goes into both
        // the pace value label and the line-chart unit label.
        binding.pace.setText(speed);
        binding.linePaceUnit.setText(speed);
    }


}
