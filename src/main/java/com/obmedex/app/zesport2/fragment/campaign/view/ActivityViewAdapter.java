/*
 * Binds the sports sessions of the selected day to RecyclerView rows. Each item's getType picks
 * one of three holders: general sports, open-water swim or pool swim. The holders format their
 * values for metric or imperial units, depending on the stored unit type. Tapping a sports row
 * opens a detail fragment. GPS and item lists come from a local cache, or, when the cache is
 * empty, from ActivityModelImpl's observable while a blocking progress dialog is shown. The owning
 * fragment supplies the list and the date through setDataList and setDate.
 */
package com.obmedex.app.zesport2.fragment.campaign.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.UnitChangeUtils;
import com.obmedex.app.zesport2.client.json.Sport;
import com.obmedex.app.zesport2.client.json.SportGpsItem;
import com.obmedex.app.zesport2.client.json.SportItem;
import com.obmedex.app.zesport2.fragment.activity.ActivityItemData;
import com.obmedex.app.zesport2.fragment.activity.SportItemData;
import com.obmedex.app.zesport2.fragment.activity.SwimOpenItemData;
import com.obmedex.app.zesport2.fragment.activity.SwimPoolItemData;
import com.obmedex.app.zesport2.fragment.campaign.model.ActivityModelImpl;
import com.obmedex.app.zesport2.fragment.sport.SportDetailFM;
import com.obmedex.app.zesport2.fragment.sport.SportDetailNoGpsFM;
import com.obmedex.app.zesport2.utils.BaseSp;
import com.obmedex.app.zesport2.utils.NumberUtils;
import com.obmedex.app.zesport2.utils.SportUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;

/**
 * mContext must be an AppCompatActivity, because changeFragment casts it to one to reach the
 * fragment manager.
 */
public class ActivityViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ActivityItemData> dataList;

    private Date date;
    /**
     * One dialog shared by all rows; it cannot be dismissed by the user and only closes when the
     * load fails or completes.
     */
    private ProgressDialog loadingDialog;

    public ActivityViewAdapter(Context context, List<ActivityItemData> datas, Date date) {
        mContext = context;
        dataList = datas;
        this.date = date;

        loadingDialog = new ProgressDialog(mContext);
        loadingDialog.setTitle("");
        loadingDialog.setMessage("loading sport data..");
        loadingDialog.setCancelable(false);
    }

    public List<ActivityItemData> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter, as
     * ActivityFragment.freshSports does.
     */
    public void setDataList(List<ActivityItemData> dataList) {
        this.dataList = dataList;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Read when a row is clicked and put into the detail bundle as "time", so no rebind is needed
     * after a date change.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type that onCreateViewHolder and onBindViewHolder switch
        // on.
        return dataList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Type 2 is a sports session and 3 is an open-water swim; every other type, including 4,
        // gets the pool holder.
        if (viewType == 2) {
            return new SportViewHolder(inflater.inflate(R.layout.sport_item, parent, false));
        } else if(viewType == 3){
            return new OpenSwimHolder(inflater.inflate(R.layout.swim_open_item, parent, false));
        } else {
            return new SwimPoolHolder(inflater.inflate(R.layout.swim_pool_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityItemData itemData = dataList.get(position);
        // Only types 2, 3 and 4 are bound; a row of any other type gets a pool holder that is left
        // unfilled.
        if (itemData.getType() == 2) {
            ((SportViewHolder) holder).updateUI((SportItemData) itemData);
        } else if(itemData.getType() == 3){
            ((OpenSwimHolder) holder).updateUI((SwimOpenItemData) itemData);
        } else if(itemData.getType() == 4){
            ((SwimPoolHolder) holder).updateUI((SwimPoolItemData) itemData);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /*********************sport holder**************************/

    public class SportViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_step;
        private TextView sport_name;
        private TextView start_time;
        private TextView duration;
        private TextView pace;
        private TextView distance;
        private TextView kcal;
        private TextView km;
        private TextView distance_unit;
        private ImageView img_step_arrow;

        public SportViewHolder(View itemView) {
            super(itemView);
            img_step = itemView.findViewById(R.id.img_step);
            sport_name = itemView.findViewById(R.id.sport_name);
            start_time = itemView.findViewById(R.id.start_time);
            duration = itemView.findViewById(R.id.duration);
            pace = itemView.findViewById(R.id.pace);
            distance = itemView.findViewById(R.id.distance);
            kcal = itemView.findViewById(R.id.kcal);
            km = itemView.findViewById(R.id.km);
            distance_unit = itemView.findViewById(R.id.distance_unit);
            img_step_arrow = itemView.findViewById(R.id.img_step_arrow);
        }

        /**
         * Sets a fresh click listener on each bind, so a recycled row always opens the session it
         * currently shows.
         */
        public void updateUI(final SportItemData data) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cache keys are derived from the sport; the GPS list alone decides
                    // whether the cached path is used.
                    List<SportGpsItem> gps =
                            BaseSp.getObj(SportUtils.getGpsCacheName(data.sport), new TypeToken<List<SportGpsItem>>(){});
                    List<SportItem> items =
                            BaseSp.getObj(SportUtils.getItemCacheName(data.sport), new TypeToken<List<SportItem>>(){});
                    if(gps == null){
                        // not cached yet: load the sport details first
                        loadingDialog.show();
                        ActivityModelImpl.getInstance().getSportObservable(data.sport).subscribe(new Observer<Sport>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Sport sport) {
                                Bundle bundle = new Bundle();
                                bundle.putString("sportName",
                                        mContext.getResources().getStringArray(R.array.type_sport_string)[sport.getMode()]);
                                bundle.putSerializable("time", date);
                                bundle.putSerializable("sport", sport);
                                // More than one GPS point opens the map-based detail; zero or one
                                // opens the detail without GPS.
                                if(sport.getSportGpsItems().size() > 1){
                                    changeFragment(SportDetailFM.create(bundle));
                                } else {
                                    changeFragment(SportDetailNoGpsFM.create(bundle));
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                loadingDialog.cancel();
                            }

                            @Override
                            public void onComplete() {
                                loadingDialog.cancel();
                            }
                        });
                    } else {

                        // Cached lists are copied onto the sport before it is serialized into the
                        // bundle; items may be null if only GPS was cached.
                        data.sport.setSportItems(items);
                        data.sport.setSportGpsItems(gps);
                        Bundle bundle = new Bundle();
                        bundle.putString("sportName",
                                data.sportName);
                        bundle.putSerializable("time", date);
                        bundle.putSerializable("sport", data.sport);
                        if(gps.size() > 1){
                            changeFragment(SportDetailFM.create(bundle));
                        } else {
                            changeFragment(SportDetailNoGpsFM.create(bundle));
                        }
                    }


                }
            });
            img_step.setImageResource(data.imgType);
            sport_name.setText(data.sportName);
            start_time.setText(data.startTime);
            duration.setText(data.duration);

            // Unit type 0 shows metric units; any other value shows miles.
            if (MySharedPreferences.GetUnitType() == 0) {
                distance_unit.setText(R.string.km);

                // Mode 2 shows speed in the pace field; every other mode shows pace.
                if(data.mode == 2){
                    km.setText(R.string.speed_unit);
                    pace.setText(SportUtils.kmh2Str(data.pace));
                }else{
                    km.setText(R.string.pace_unit);
                    // The value is divided by 60 before formatting, e.g. a pace of 300 is passed
                    // as 5.0.
                    pace.setText(SportUtils.min2ms((float)(data.pace/60.0)));
                }
                distance.setText(data.distance);
                img_step_arrow.setVisibility(View.VISIBLE);
            } else {
                distance_unit.setText(R.string.mile);
                if(data.mode == 2){
                    km.setText(R.string.speed_mile_unit);
                    pace.setText(SportUtils.kmh2Str(UnitChangeUtils.kmToMiles((float) data.pace)));
                } else {
                    km.setText(R.string.pace_mile_unit);
                    // The per-km value is divided by the miles in one km, which converts it to a
                    // per-mile value.
                    pace.setText(SportUtils.min2ms((float) data.pace / 60f / UnitChangeUtils.kmToMiles(1f)));
                }


                // data.distance is a string that is parsed here, so it must hold a plain decimal
                // number or parseFloat throws NumberFormatException.
                distance.setText(NumberUtils.float2F2String(UnitChangeUtils.kmToMiles(Float.parseFloat(data.distance))));
                img_step_arrow.setVisibility(View.VISIBLE);
            }

            // Calories are shown divided by 1000.
            kcal.setText(String.valueOf(data.calories/1000));

            img_step_arrow.setImageResource(R.drawable.arrow_black_right);
        }
    }

    /*********************open swim holder**************************/

    public class OpenSwimHolder extends RecyclerView.ViewHolder {
        private TextView sport_name;
        private TextView start_time;
        private TextView duration;
        private TextView pace;
        private TextView kcal;

        public OpenSwimHolder(View itemView) {
            super(itemView);
            sport_name = itemView.findViewById(R.id.sport_name);
            start_time = itemView.findViewById(R.id.start_time);
            duration = itemView.findViewById(R.id.duration);
            pace = itemView.findViewById(R.id.pace);
            kcal = itemView.findViewById(R.id.kcal);
        }

        public void updateUI(final SwimOpenItemData data) {

            sport_name.setText(data.sportName);
            start_time.setText(data.startTime);
            duration.setText(data.duration);
            // For open-water swims the pace field shows the stroke count, not a pace.
            pace.setText(String.valueOf(data.movements));
            kcal.setText(String.valueOf(data.calories/1000));

        }
    }



    /*********************swim pool holder**************************/
    public class SwimPoolHolder extends RecyclerView.ViewHolder {
        private TextView sport_name;
        private TextView start_time;
        private TextView swimming_arms;
        private TextView duration;
        private TextView pace;
        private TextView distance;
        private TextView kcal;
        private TextView distance_unit;

        public SwimPoolHolder(View itemView) {
            super(itemView);
            sport_name = itemView.findViewById(R.id.sport_name);
            start_time = itemView.findViewById(R.id.start_time);
            swimming_arms = itemView.findViewById(R.id.swimming_arms);
            duration = itemView.findViewById(R.id.duration);
            pace = itemView.findViewById(R.id.pace);
            distance = itemView.findViewById(R.id.distance);
            kcal = itemView.findViewById(R.id.kcal);
            distance_unit = itemView.findViewById(R.id.distance_unit);
        }

        /**
         * Bound by position only, with no click listener, so pool rows open no detail screen.
         */
        public void updateUI(final SwimPoolItemData data){
            sport_name.setText(data.sportName);
            start_time.setText(data.startTime);
            duration.setText(data.duration);
            kcal.setText(String.valueOf(data.calories/1000));
            swimming_arms.setText(data.movements+" "+mContext.getResources().getString(R.string.swing));
            pace.setText(String.valueOf(data.laps));//如果是泳池的单位“圈”
            if (MySharedPreferences.GetUnitType()==0) {//如果是泳池的单位“米”
                // Distance is laps times lap length, e.g. 20 laps of 25 gives 500 meters.
                distance.setText(String.valueOf(data.laps*data.lap_distance));
                distance_unit.setText(R.string.meter);
            }else {                                            //如果是泳池的单位“码”
                // Meters are divided by 1000 to get km, converted to miles, then multiplied by
                // 1760 yards per mile.
                distance.setText(NumberUtils.float2F2String(UnitChangeUtils.kmToMiles(data.laps*data.lap_distance/1000f)*1760f));
                distance_unit.setText(R.string.yd);
            }

        }
    }


    public void changeFragment(Fragment fragment) {
        // Uses the framework fragment manager and the same content_frame, back stack and
        // state-loss commit as ActivityFragment.changeFragment.
        FragmentTransaction fragmentTransition = ((AppCompatActivity) mContext).getFragmentManager().beginTransaction();
        fragmentTransition.setCustomAnimations(0, 0, 0, 0);
        fragmentTransition.replace(R.id.content_frame, fragment);
        fragmentTransition.addToBackStack(null);
        fragmentTransition.commitAllowingStateLoss();
    }
}
