/*
 * Shows the detail screen for a workout without a route map. It has the same presenter-driven
 * callbacks as the map version, but showMap does nothing and sharing captures llShare directly.
 * Before the presenter runs, loadSportUi reads the Sport from the arguments and lays out a stat
 * grid. Time and pace tiles are always shown, and the other tiles appear only when their metric is
 * non-zero. The tiles fill rows of three across group1 to group3, and unused slots are padded with
 * invisible views so every tile keeps the same width.
 */
package com.obmedex.app.zesport2.fragment.sport;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.databinding.SportDetailNogpsBinding;
import com.obmedex.app.zesport2.fragment.BaseFragment;
import com.obmedex.app.zesport2.fragment.BaseMapFragment;
import com.obmedex.app.zesport2.fragment.sport.presenter.SportDetailPresenter;
import com.obmedex.app.zesport2.utils.LineChartManager;
import com.obmedex.app.zesport2.utils.SportUtils;

import java.util.ArrayList;
import java.util.List;

public class SportDetailNoGpsFM extends BaseFragment implements SportDetailPresenter.SportChangeListener{



    private SportDetailNogpsBinding binding;

    private SportDetailPresenter presenter;

    private LineChart paceChart,heartChart,eleChart;

    /**
     * The order of this list is the display order: tiles fill group1 left to right, then group2,
     * then group3.
     */
    private List<RelativeLayout> childLayouts= new ArrayList<>();

    /**
     * The padded slot count for the grid: 3, 6 or 9, whichever is the smallest that fits the
     * tiles.
     */
    int i = 0;

    public static SportDetailNoGpsFM create(Bundle bundle){
        SportDetailNoGpsFM fm = new SportDetailNoGpsFM();
        fm.setArguments(bundle);
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.sport_detail_nogps, null, false);
        initUi();

        presenter= new SportDetailPresenter(SportDetailNoGpsFM.this,getArguments(),getActivity());
        presenter.getSportData();

        return binding.getRoot();
    }

    private void initUi() {
        binding.btnBack.setOnClickListener(v-> getFragmentManager().popBackStack());
        // With no map to snapshot, sharing captures the layout immediately.
        binding.btnShare.setOnClickListener(v->shareView(binding.llShare));
        paceChart = binding.paceChart;
        eleChart = binding.eleChart;
        heartChart = binding.heartChart;
        // Builds the grid before the presenter is created, so the zero checks below see the Sport
        // exactly as it was read from the arguments.
        loadSportUi();
    }


    private void loadSportUi(){
        Sport sport = (Sport) getArguments().getSerializable("sport");
        // Cleared so a repeated call does not add tiles twice. Time and pace are added
        // unconditionally, and every other tile depends on a non-zero value.
        childLayouts.clear();
        childLayouts.add(binding.childTime);
        if (sport.getDistance() != 0){
            childLayouts.add(binding.childDistance);
        }
        if (sport.getCalories() != 0){
            childLayouts.add(binding.childCal);
        }
        childLayouts.add(binding.childPace);
        // The "--" check must come first, because Float.valueOf would throw on that text. The
        // elevation tile needs a parseable, non-zero value.
        if (!SportUtils.getElevation(sport).equals("--") && Float.valueOf(SportUtils.getElevation(sport)) != 0){
            childLayouts.add(binding.childEle);
        }
        if (sport.getSteps() != 0){
            childLayouts.add(binding.childStep);
        }
        if (sport.getAvg_heartrate() !=0){
            childLayouts.add(binding.childHravg);
        }
        if (sport.getMax_heartrate() !=0){
            childLayouts.add(binding.childHrmax);
        }

        // All three rows are emptied first so each tile can be re-added below, because Android
        // rejects addView for a view that still has a parent.
        binding.group1.removeAllViews();
        binding.group2.removeAllViews();
        binding.group3.removeAllViews();
        // fill whole rows of three, padding with invisible placeholders
        int realSize = childLayouts.size();
        // At most eight tiles exist, so nine slots always suffice. For example, five tiles give i
        // = 6: slots 0 to 2 fill group1, slots 3 and 4 are real tiles in group2, and slot 5 is a
        // placeholder.
        if (realSize <=3){
            i = 3;
        }else if (realSize >3 && realSize <=6){
            i = 6;
        }else {
            i = 9;
        }
        for (int j=0;j<i;j++){
            View v;
            if (j <realSize){
                v = childLayouts.get(j);
                v.setVisibility(View.VISIBLE);
            }else {
                // A width of 0 with weight 1 gives the placeholder the same share of the row as a
                // real tile. INVISIBLE, unlike GONE, keeps that space reserved.
                v= new LinearLayout(getActivity());
                v.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f));
                v.setVisibility(View.INVISIBLE);
            }
            if(j<3){
                binding.group1.addView(v);
            }else if(j>=3 && j<6){
                binding.group2.addView(v);
            }else {
                binding.group3.addView(v);
            }
        }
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
        chartManager.setYAxis(200f,0f);
        chartManager.formatTimeBySecond();
        chartManager.showLineChart(xdatas, ydatas, "HEART", false,Color.RED);
    }

    @Override
    public void showUnit(String distanceUnit, String paceUnit, String eleUnit, String calUnit) {
        binding.distanceUnit.setText(distanceUnit);
        binding.paceUnits.setText(paceUnit);
        binding.paceUnit.setText(paceUnit);
        binding.eleUnits.setText(eleUnit);
        binding.eleUnit.setText(eleUnit);
        binding.kcal.setText(calUnit);
    }

    @Override
    public void showMap(BaseMapFragment mapFragment) {
    }

    @Override
    public void showSpeed(String speed) {
        binding.pace.setText(speed);
        binding.linePaceUnit.setText(speed);
    }


}
