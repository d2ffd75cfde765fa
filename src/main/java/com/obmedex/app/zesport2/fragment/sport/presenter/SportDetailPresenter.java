/*
 * Prepares one workout for display by a SportChangeListener. It reads the sport name, Sport and
 * date from a Bundle, builds the title, converts the Sport to the user's unit system and builds
 * chart series from its samples. It then picks a Google or Baidu map fragment when GPS points
 * exist. The listener receives the Sport through bindSportData before showChart rewrites its
 * fields in place. Call the constructor, then getSportData once: a second call would divide pace
 * by 60 and calories by 1000 again.
 */
package com.obmedex.app.zesport2.fragment.sport.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.DateUtil;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.client.json.SportGpsItem;
import com.obmedex.app.zesport2.client.json.SportItem;
import com.obmedex.app.zesport2.fragment.BaiduMapSupportFM;
import com.obmedex.app.zesport2.fragment.BaseMapFragment;
import com.obmedex.app.zesport2.fragment.GoogleMapSupportFM;
import com.obmedex.app.zesport2.utils.NumberUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SportDetailPresenter {


    private static final String TAG = "SportDetailPresenter";

    private Sport sport;

    private String strWeek;

    private String sportName;

    private String dataStr;

    private Context mContext;

    private Bundle bundle;

    private Resources resources;

    /**
     * Set true for modes 2, 3 and 5 in showChart and never reset. It decides whether getChart
     * builds an elevation series.
     */
    private boolean isShowEle = false;

    private SportChangeListener listener;

    public SportDetailPresenter(SportChangeListener listener,Bundle bundle,Context context){
        this.listener = listener;
        this.bundle=bundle;
        this.mContext = context;
        resources = context.getResources();
    }

    public void  getSportData(){
        sportName = bundle.getString("sportName");
        sport = (Sport) bundle.getSerializable("sport");
        Date date = (Date) bundle.getSerializable("time");
        strWeek = "";
        // Other days show the full weekday name in the default locale; today shows the localized
        // "today" string.
        if (!DateUtil.isToday(date)){
            strWeek = new SimpleDateFormat("EEEE").format(date);
        }else {
            strWeek = resources.getString(R.string.today);
        }
        dataStr = NumberUtils.getDateFullString(mContext,date);
        listener.bindSportData(sport);
        listener.updateTitle(sportName,strWeek,dataStr);
        showChart(sport);
    }

    private void showChart(Sport sport){
        int mode = sport.getMode();
        if (mode == 2 || mode == 3 || mode == 5){
            isShowEle = true;
        }
        // Unit type 0 selects metric (km, m). Any other value takes the imperial branch.
        boolean unit = MySharedPreferences.GetUnitType() == 0;
        if (unit){
            if (sport.getMode() == 2){
                showUnit("km",sport.getMode(),"km/h","m");
                listener.showSpeed(resources.getString(R.string.speed));
            }else {
                showUnit("km",sport.getMode(),"min/km","m");
            }
            getChart(true);

        }else {
            if (sport.getMode() == 2){
                showUnit("mile",sport.getMode(),"mph","yd");
                listener.showSpeed(resources.getString(R.string.speed));
                //speed 里面是km为单位也要修改
                float avg = (float) sport.getAvg_speed();
                // The US locale guarantees a dot decimal separator, so parseDouble accepts the
                // text. The format rounds to two places, for example 6.2137 becomes 6.21.
                double avg_s =Double.parseDouble(String.format(Locale.US, "%.2f",UnitChangeUtils.kmToMiles(avg)));
                sport.setAvg_speed(avg_s);
            }else{
                showUnit("mile",sport.getMode(),"min/mile","yd");
                float avg = (float) sport.getAvg_pace();
                // Dividing by the miles in one kilometre turns a per-km pace into a per-mile pace.
                double avg_p =Double.parseDouble(String.format(Locale.US, "%.2f",avg / UnitChangeUtils.kmToMiles(1f)));
                sport.setAvg_pace(avg_p);
            }
            // The int casts drop any fractional miles or yards.
            sport.setDistance((int)UnitChangeUtils.kmToMiles(sport.getDistance()));
            sport.setSum_altitude((int)UnitChangeUtils.m2yd(sport.getSum_altitude()));
            sport.setAvg_altitude((int)UnitChangeUtils.m2yd(sport.getAvg_altitude()));
            getChart(false);
        }
        // Outside speed mode the average pace is divided by 60, matching the min/km or min/mile
        // labels. The charts apply the same division to each sample.
        if (sport.getMode() != 2){
            sport.setAvg_pace(sport.getAvg_pace()/60);
        }
        sport.setCalories(sport.getCalories()/1000);
        // This if has no braces, so the whole if/else below is its body. No map fragment is
        // created when there are no GPS points. GetIsChina chooses Baidu over Google, and both
        // bundles carry the same keys.
        if (sport.getSportGpsItems() != null && sport.getSportGpsItems().size()>0)
        if (!MySharedPreferences.GetIsChina()){
            Bundle mapBundle = new Bundle();
            mapBundle.putSerializable("sportGpsItem", (Serializable)sport.getSportGpsItems());
            mapBundle.putString("strWeek",strWeek);
            mapBundle.putString("dataStr",dataStr);
            mapBundle.putString("sportName",sportName);
            listener.showMap(GoogleMapSupportFM.create(mapBundle));
        }else{
            Bundle mapBundle = new Bundle();
            mapBundle.putSerializable("sportGpsItem", (Serializable)sport.getSportGpsItems());
            mapBundle.putString("strWeek",strWeek);
            mapBundle.putString("dataStr",dataStr);
            mapBundle.putString("sportName",sportName);
            listener.showMap(BaiduMapSupportFM.create(mapBundle));
        }

    }

    /**
     * Modes 0, 1 and 4 get no elevation unit, and mode 6 gets neither pace nor elevation units.
     * Any other mode value produces no showUnit call at all.
     */
    private void showUnit(String distanceUnit,int sportMode,String paceUnit,String eleUnit){
        switch (sportMode){
            case 0:
            case 1:
                listener.showUnit(distanceUnit,paceUnit,"","kcal");
                break;
            case 2:
                listener.showUnit(distanceUnit,paceUnit,eleUnit,"kcal");
                break;
            case 3:
                listener.showUnit(distanceUnit,paceUnit,eleUnit,"kcal");
                break;
            case 4:
                listener.showUnit(distanceUnit,paceUnit,"","kcal");
                break;
            case 5:
                listener.showUnit(distanceUnit,paceUnit,eleUnit,"kcal");
                break;
            case 6:
                listener.showUnit(distanceUnit,"","","kcal");
                break;
        }
    }

    private void getChart( boolean isKM){
        List<SportItem> sportItems = sport.getSportItems();
        List<SportGpsItem> gpsitems = sport.getSportGpsItems();

        // Without per-sample SportItems no chart is produced, not even the mode 2 speed chart,
        // which reads GPS items.
        if (sportItems != null){

            List<Float> paceX = new ArrayList<>();
            List<Float> paceY = new ArrayList<>();
            // isPaceInit skips leading zero samples, and zeros after the first non-zero one are
            // kept. For example, paces 0, 0, 300, 0, 240 seconds yield three points: 5, 0 and 4
            // min.
            boolean isPaceInit = true;
            boolean isPaceData = true; //pace 的图表数据是否全为0
            if (sport.getMode() == 2){
                // Speed mode plots GPS speed. A null GPS list becomes an empty one, which leaves
                // the series empty and shows no chart.
                for (SportGpsItem item:gpsitems != null ? gpsitems : new ArrayList<SportGpsItem>()){
                    if (item.getSpeed() != 0 || isPaceInit == false){
                        paceX.add((float) item.getTime());
                        if (isKM){
                            float pace = (float) item.getSpeed();
                            if (pace > 0 && isPaceData){
                                isPaceData = false;
                            }
                            paceY.add(pace);
                        }else {
                            float pace = UnitChangeUtils.kmToMiles((float) item.getSpeed());
                            if (pace > 0 && isPaceData){
                                isPaceData = false;
                            }
                            paceY.add(pace);
                        }
                        isPaceInit = false;
                    }
                }
            }else {
                for (SportItem item:sportItems) {
                    if (item.getPace() != 0 || isPaceInit == false){
                        paceX.add((float) item.getTime());
                        if (isKM){
                            // Seconds per km become minutes: 330 gives 5.5.
                            float pace = (float) item.getPace()/60;
                            if (pace > 0 && isPaceData){
                                isPaceData = false;
                            }
                            paceY.add(pace);
                        }else {
                            float pace = ((float) item.getPace() / 60) / UnitChangeUtils.kmToMiles(1f);
                            if (pace > 0 && isPaceData){
                                isPaceData = false;
                            }
                            paceY.add(pace);
                        }
                        isPaceInit = false;
                    }
                }
            }
            // isPaceData stays true while every value is 0 or less, so a chart is shown only when
            // some sample is positive.
            if (paceX.size()>0 && paceY.size()>0 && !isPaceData){
                listener.showPaceChart(paceX,paceY);
            }


            if (isShowEle){
                //高度图
                List<Float> eleX = new ArrayList<>();
                List<Float> eleY = new ArrayList<>();
                boolean isEleData = true; //ele的图表数据是否全部为0
                // Unlike pace, every sample is kept, zeros included. The chart appears only if at
                // least one altitude is non-zero.
                for (SportItem item:sportItems) {
                    float ele;
                    eleX.add((float) item.getTime());
                    if (isKM){
                        ele = item.getAltitude();
                    }else {
                        ele = UnitChangeUtils.m2yd(item.getAltitude());
                    }
                    eleY.add(ele);
                    if(ele != 0 && isEleData){
                        isEleData = false;
                    }
                }
                if (eleX.size()>0 && eleY.size()>0 && !isEleData){
                    listener.showEleChart(eleX,eleY);
                }
            }

            //心率图
            List<Float> heartX = new ArrayList<>();
            List<Float> heartY = new ArrayList<>();
            for (SportItem item:sportItems) {
                // Zero heart rates are dropped wherever they occur, not just at the start, so gaps
                // are bridged between readings.
                if (item.getHeartrate() != 0){
                    heartX.add((float)item.getTime());
                    heartY.add((float)item.getHeartrate());
                }
            }
            if (heartX.size()>0 && heartY.size()>0){
                listener.showHeartChart(heartX,heartY);
            }
        }
    }

    /**
     * Implemented by both detail fragments. The presenter calls these methods directly from
     * getSportData, on the caller's thread.
     */
    public interface SportChangeListener{

        void updateTitle(String sportName,String today,String date);

        void bindSportData(Sport sport);

        void showPaceChart(List<Float> xdatas, List<Float> ydatas);

        void showEleChart(List<Float> xdatas, List<Float> ydatas);

        void showHeartChart(List<Float> xdatas, List<Float> ydatas);

        void showUnit(String distanceUnit,String paceUnit,String eleUnit,String calUnit);

        void showMap(BaseMapFragment mapFragment);

        void showSpeed(String string);

    }

}
