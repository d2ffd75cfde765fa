/*
 * Binds the sport_detail_nogps layout to one Sport value through the Android data binding library
 * and fills eleven text views with formatted workout figures. The constructor gathers sixty-four
 * views into slots, keeps the ones it needs as fields, and calls invalidateAll, so a first binding
 * pass is always queued. setSport, or setVariable with id 3, stores the Sport, sets a dirty bit
 * and asks for a rebind. executeBindings later takes and clears the bits under the object lock,
 * recomputes every string from the stored Sport with SportUtils, NumberUtils and DateUtil, and
 * writes them to the views.
 */
package com.obmedex.app.zesport2.databinding;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmedex.app.zesport2.R;

/**
 * Most public view fields are only looked up and exposed to callers; the constructor clears the
 * tags of the views in slots 0 to 11, and executeBindings writes text to the eleven text views
 * among them.
 */
public class SportDetailNogpsBinding extends android.databinding.ViewDataBinding  {

    /**
     * Stays null because the layout has no bound included layouts; mapBindings receives it as is.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a layout id to its slot in the array that mapBindings returns; slots 12 to 63 are views
     * found by id that no expression writes, while slots 0 to 11 are absent here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_share, 12);
        sViewsWithIds.put(R.id.tool_bar, 13);
        sViewsWithIds.put(R.id.btn_back, 14);
        sViewsWithIds.put(R.id.sport_name, 15);
        sViewsWithIds.put(R.id.btn_share, 16);
        sViewsWithIds.put(R.id.text_today, 17);
        sViewsWithIds.put(R.id.text_date, 18);
        sViewsWithIds.put(R.id.map_img, 19);
        sViewsWithIds.put(R.id.group_1, 20);
        sViewsWithIds.put(R.id.child_time, 21);
        sViewsWithIds.put(R.id.sporticon_time, 22);
        sViewsWithIds.put(R.id.time, 23);
        sViewsWithIds.put(R.id.child_distance, 24);
        sViewsWithIds.put(R.id.sporticon_distance, 25);
        sViewsWithIds.put(R.id.distance, 26);
        sViewsWithIds.put(R.id.distance_unit, 27);
        sViewsWithIds.put(R.id.child_cal, 28);
        sViewsWithIds.put(R.id.sporticon_cal, 29);
        sViewsWithIds.put(R.id.calories, 30);
        sViewsWithIds.put(R.id.kcal, 31);
        sViewsWithIds.put(R.id.group_2, 32);
        sViewsWithIds.put(R.id.child_pace, 33);
        sViewsWithIds.put(R.id.sporticon_pace, 34);
        sViewsWithIds.put(R.id.pace, 35);
        sViewsWithIds.put(R.id.pace_units, 36);
        sViewsWithIds.put(R.id.child_ele, 37);
        sViewsWithIds.put(R.id.sporticon_elevation, 38);
        sViewsWithIds.put(R.id.elevation, 39);
        sViewsWithIds.put(R.id.ele_units, 40);
        sViewsWithIds.put(R.id.child_step, 41);
        sViewsWithIds.put(R.id.sporticon_steps, 42);
        sViewsWithIds.put(R.id.steps, 43);
        sViewsWithIds.put(R.id.group_3, 44);
        sViewsWithIds.put(R.id.child_hravg, 45);
        sViewsWithIds.put(R.id.sporticon_hravg, 46);
        sViewsWithIds.put(R.id.hravg, 47);
        sViewsWithIds.put(R.id.child_hrmax, 48);
        sViewsWithIds.put(R.id.sporticon_hrmax, 49);
        sViewsWithIds.put(R.id.hrmax, 50);
        sViewsWithIds.put(R.id.pace_layout, 51);
        sViewsWithIds.put(R.id.img_pace, 52);
        sViewsWithIds.put(R.id.line_pace_unit, 53);
        sViewsWithIds.put(R.id.pace_unit, 54);
        sViewsWithIds.put(R.id.pace_chart, 55);
        sViewsWithIds.put(R.id.ele_layout, 56);
        sViewsWithIds.put(R.id.img_ele, 57);
        sViewsWithIds.put(R.id.ele_unit, 58);
        sViewsWithIds.put(R.id.ele_chart, 59);
        sViewsWithIds.put(R.id.heart_layout, 60);
        sViewsWithIds.put(R.id.img_heart, 61);
        sViewsWithIds.put(R.id.heart_unit, 62);
        sViewsWithIds.put(R.id.heart_chart, 63);
    }
    // views
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final android.widget.ImageView btnShare;
    @NonNull
    public final android.widget.TextView calories;
    @NonNull
    public final android.widget.TextView caloriesValue;
    @NonNull
    public final android.widget.TextView chartEleValue;
    @NonNull
    public final android.widget.TextView chartPaceValue;
    @NonNull
    public final android.widget.RelativeLayout childCal;
    @NonNull
    public final android.widget.RelativeLayout childDistance;
    @NonNull
    public final android.widget.RelativeLayout childEle;
    @NonNull
    public final android.widget.RelativeLayout childHravg;
    @NonNull
    public final android.widget.RelativeLayout childHrmax;
    @NonNull
    public final android.widget.RelativeLayout childPace;
    @NonNull
    public final android.widget.RelativeLayout childStep;
    @NonNull
    public final android.widget.RelativeLayout childTime;
    @NonNull
    public final android.widget.TextView distance;
    @NonNull
    public final android.widget.TextView distanceUnit;
    @NonNull
    public final android.widget.TextView distanceValue;
    @NonNull
    public final com.github.mikephil.charting.charts.LineChart eleChart;
    @NonNull
    public final android.widget.RelativeLayout eleLayout;
    @NonNull
    public final android.widget.TextView eleUnit;
    @NonNull
    public final android.widget.TextView eleUnits;
    @NonNull
    public final android.widget.TextView elevation;
    @NonNull
    public final android.widget.TextView elevationValue;
    @NonNull
    public final android.widget.LinearLayout group1;
    @NonNull
    public final android.widget.LinearLayout group2;
    @NonNull
    public final android.widget.LinearLayout group3;
    @NonNull
    public final com.github.mikephil.charting.charts.LineChart heartChart;
    @NonNull
    public final android.widget.RelativeLayout heartLayout;
    @NonNull
    public final android.widget.TextView heartUnit;
    @NonNull
    public final android.widget.TextView hravg;
    @NonNull
    public final android.widget.TextView hrmax;
    /**
     * Receives SportUtils.getMaxHeartRate(sport), not a raw number.
     */
    @NonNull
    public final android.widget.TextView hrmxValue;
    @NonNull
    public final android.widget.ImageView imgEle;
    @NonNull
    public final android.widget.ImageView imgHeart;
    @NonNull
    public final android.widget.ImageView imgPace;
    @NonNull
    public final android.widget.TextView kcal;
    @NonNull
    public final android.widget.TextView linePaceUnit;
    @NonNull
    public final android.widget.LinearLayout llShare;
    @NonNull
    public final android.widget.ImageView mapImg;
    /**
     * Slot 0, the layout's root ScrollView; it is private, so callers reach it through getRoot.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Shows String.valueOf(sport.getAvg_heartrate()), which is "0" when no Sport is set.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    /**
     * Shows SportUtils.getAvgHeartRate(sport), a different rendering of average heart rate than
     * mboundView11.
     */
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    public final android.widget.TextView pace;
    @NonNull
    public final com.github.mikephil.charting.charts.LineChart paceChart;
    @NonNull
    public final android.widget.RelativeLayout paceLayout;
    @NonNull
    public final android.widget.TextView paceUnit;
    @NonNull
    public final android.widget.TextView paceUnits;
    @NonNull
    public final android.widget.TextView paceValue;
    @NonNull
    public final android.widget.TextView sportName;
    @NonNull
    public final android.widget.ImageView sporticonCal;
    @NonNull
    public final android.widget.ImageView sporticonDistance;
    @NonNull
    public final android.widget.ImageView sporticonElevation;
    @NonNull
    public final android.widget.ImageView sporticonHravg;
    @NonNull
    public final android.widget.ImageView sporticonHrmax;
    @NonNull
    public final android.widget.ImageView sporticonPace;
    @NonNull
    public final android.widget.ImageView sporticonSteps;
    @NonNull
    public final android.widget.ImageView sporticonTime;
    @NonNull
    public final android.widget.TextView stepValue;
    @NonNull
    public final android.widget.TextView steps;
    @NonNull
    public final android.widget.TextView textDate;
    @NonNull
    public final android.widget.TextView textToday;
    @NonNull
    public final android.widget.TextView time;
    @NonNull
    public final android.widget.TextView timeValue;
    @NonNull
    public final android.widget.RelativeLayout toolBar;
    // variables
    @Nullable
    private com.obmedex.app.zesport2.client.json.Sport mSport;

    /**
     * Wraps an already inflated root view; callers normally arrive here through bind, which checks
     * the root tag first.
     */
    public SportDetailNogpsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observable local fields, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0);
        // Returns a 64-entry array indexed by slot: 0 to 11 hold the root and the text views, and
        // 12 to 63 follow sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 64, sIncludes, sViewsWithIds);
        this.btnBack = (android.widget.ImageButton) bindings[14];
        this.btnShare = (android.widget.ImageView) bindings[16];
        this.calories = (android.widget.TextView) bindings[30];
        this.caloriesValue = (android.widget.TextView) bindings[3];
        // The same clearing follows each view in slots 0 to 11, once the view is stored in its
        // field.
        this.caloriesValue.setTag(null);
        this.chartEleValue = (android.widget.TextView) bindings[10];
        this.chartEleValue.setTag(null);
        this.chartPaceValue = (android.widget.TextView) bindings[9];
        this.chartPaceValue.setTag(null);
        this.childCal = (android.widget.RelativeLayout) bindings[28];
        this.childDistance = (android.widget.RelativeLayout) bindings[24];
        this.childEle = (android.widget.RelativeLayout) bindings[37];
        this.childHravg = (android.widget.RelativeLayout) bindings[45];
        this.childHrmax = (android.widget.RelativeLayout) bindings[48];
        this.childPace = (android.widget.RelativeLayout) bindings[33];
        this.childStep = (android.widget.RelativeLayout) bindings[41];
        this.childTime = (android.widget.RelativeLayout) bindings[21];
        this.distance = (android.widget.TextView) bindings[26];
        this.distanceUnit = (android.widget.TextView) bindings[27];
        this.distanceValue = (android.widget.TextView) bindings[2];
        this.distanceValue.setTag(null);
        this.eleChart = (com.github.mikephil.charting.charts.LineChart) bindings[59];
        this.eleLayout = (android.widget.RelativeLayout) bindings[56];
        this.eleUnit = (android.widget.TextView) bindings[58];
        this.eleUnits = (android.widget.TextView) bindings[40];
        this.elevation = (android.widget.TextView) bindings[39];
        this.elevationValue = (android.widget.TextView) bindings[5];
        this.elevationValue.setTag(null);
        this.group1 = (android.widget.LinearLayout) bindings[20];
        this.group2 = (android.widget.LinearLayout) bindings[32];
        this.group3 = (android.widget.LinearLayout) bindings[44];
        this.heartChart = (com.github.mikephil.charting.charts.LineChart) bindings[63];
        this.heartLayout = (android.widget.RelativeLayout) bindings[60];
        this.heartUnit = (android.widget.TextView) bindings[62];
        this.hravg = (android.widget.TextView) bindings[47];
        this.hrmax = (android.widget.TextView) bindings[50];
        this.hrmxValue = (android.widget.TextView) bindings[8];
        this.hrmxValue.setTag(null);
        this.imgEle = (android.widget.ImageView) bindings[57];
        this.imgHeart = (android.widget.ImageView) bindings[61];
        this.imgPace = (android.widget.ImageView) bindings[52];
        this.kcal = (android.widget.TextView) bindings[31];
        this.linePaceUnit = (android.widget.TextView) bindings[53];
        this.llShare = (android.widget.LinearLayout) bindings[12];
        this.mapImg = (android.widget.ImageView) bindings[19];
        // Slot 0 is the root ScrollView that bind checked for its layout tag.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.pace = (android.widget.TextView) bindings[35];
        this.paceChart = (com.github.mikephil.charting.charts.LineChart) bindings[55];
        this.paceLayout = (android.widget.RelativeLayout) bindings[51];
        this.paceUnit = (android.widget.TextView) bindings[54];
        this.paceUnits = (android.widget.TextView) bindings[36];
        this.paceValue = (android.widget.TextView) bindings[4];
        this.paceValue.setTag(null);
        this.sportName = (android.widget.TextView) bindings[15];
        this.sporticonCal = (android.widget.ImageView) bindings[29];
        this.sporticonDistance = (android.widget.ImageView) bindings[25];
        this.sporticonElevation = (android.widget.ImageView) bindings[38];
        this.sporticonHravg = (android.widget.ImageView) bindings[46];
        this.sporticonHrmax = (android.widget.ImageView) bindings[49];
        this.sporticonPace = (android.widget.ImageView) bindings[34];
        this.sporticonSteps = (android.widget.ImageView) bindings[42];
        this.sporticonTime = (android.widget.ImageView) bindings[22];
        this.stepValue = (android.widget.TextView) bindings[6];
        this.stepValue.setTag(null);
        this.steps = (android.widget.TextView) bindings[43];
        this.textDate = (android.widget.TextView) bindings[18];
        this.textToday = (android.widget.TextView) bindings[17];
        this.time = (android.widget.TextView) bindings[23];
        this.timeValue = (android.widget.TextView) bindings[1];
        this.timeValue.setTag(null);
        this.toolBar = (android.widget.RelativeLayout) bindings[13];
        // Records this binding on the root view so the data binding library can later find it from
        // that view.
        setRootTag(root);
        // Ensures the views get their first text even if setSport is never called.
        invalidateAll();
    }

    /**
     * Forces a full recompute from whatever Sport is currently stored.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with just bit 0x2; since executeBindings
                // tests mask 0x3, this bit alone triggers every setText call.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Flags are written by setSport and invalidateAll, so they are read under the same lock;
        // any set bit means a pass is still owed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point used when the variable is addressed by numeric id; id 3 is the same id
     * setSport passes to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setSport((com.obmedex.app.zesport2.client.json.Sport) variable);
        }
        else {
            // Any other id is left alone and reported as not set, so the caller learns this
            // binding has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Accepts null; executeBindings then shows values derived from a missing Sport.
     */
    public void setSport(@Nullable com.obmedex.app.zesport2.client.json.Sport Sport) {
        // The field is written before the lock is taken, so executeBindings sees the new object in
        // its next pass.
        this.mSport = Sport;
        synchronized(this) {
            // Bit 0x1 marks the Sport as changed; it is ORed in so a pending invalidate bit is
            // kept.
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners registered on this binding that property 3 changed.
        notifyPropertyChanged(3);
        // Queues a binding pass; several setSport calls before it runs lead to one recompute with
        // the latest Sport.
        super.requestRebind();
    }
    @Nullable
    public com.obmedex.app.zesport2.client.json.Sport getSport() {
        return mSport;
    }

    /**
     * No observable fields are registered, so no change can mark the binding dirty here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs the queued pass: reads the flags, derives all strings from one Sport snapshot, then
     * writes them to the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags together means a setSport arriving during this pass sets a
        // fresh bit and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String sportStep = null;
        java.lang.String sportPace = null;
        int sportCalories = 0;
        java.lang.String sportStartTime = null;
        java.lang.String intAvg_heartrateString = null;
        int sportDistance = 0;
        java.lang.String sportDistanceMKM = null;
        java.lang.String sportMaxHeartRate = null;
        // A local copy keeps every read in this pass on one object even if setSport replaces
        // mSport meanwhile.
        com.obmedex.app.zesport2.client.json.Sport sport = mSport;
        java.lang.String sportElevation = null;
        java.lang.String intCaloriesString = null;
        java.lang.String sportDiffTime = null;
        java.lang.String sportAvgHeartRate = null;
        int sportAvg_heartrate = 0;
        java.lang.String sportDistanceMKMNullStr = null;
        java.lang.String sportEndTime = null;

        boolean distanceNumberUtilsNull = false;

        // True when either the Sport changed (0x1) or invalidateAll ran (0x2); after the first
        // pass with no changes both are clear and nothing is recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

                // read sport.step
                sportStep = com.obmedex.app.zesport2.utils.SportUtils.getStep(sport);
                // read sport.pace
                sportPace = com.obmedex.app.zesport2.utils.SportUtils.getPace(sport);
                // read sport.maxHeartRate
                sportMaxHeartRate = com.obmedex.app.zesport2.utils.SportUtils.getMaxHeartRate(sport);
                // read sport.avgHeartRate
                sportAvgHeartRate = com.obmedex.app.zesport2.utils.SportUtils.getAvgHeartRate(sport);
                // read sport.elevation
                sportElevation = com.obmedex.app.zesport2.utils.SportUtils.getElevation(sport);

                // When no Sport is set, the SportUtils calls above still receive null, the direct
                // getters are skipped, and calories, distance and average heart rate stay 0, so
                // calories shows "0", mToKM receives 0, and getDiffString receives two nulls.
                if (sport != null) {
                    // read sport.calories
                    sportCalories = sport.getCalories();
                    // read sport.startTime
                    sportStartTime = sport.getStartTime();
                    // read sport.distance
                    sportDistance = sport.getDistance();
                    // read sport.avg_heartrate
                    sportAvg_heartrate = sport.getAvg_heartrate();
                    // read sport.endTime
                    sportEndTime = sport.getEndTime();
                }


                // read String.valueOf(sport.calories)
                intCaloriesString = java.lang.String.valueOf(sportCalories);
                // read NumberUtils.mToKM(sport.distance)
                sportDistanceMKM = com.obmedex.app.zesport2.utils.NumberUtils.mToKM(sportDistance);
                // read String.valueOf(sport.avg_heartrate)
                intAvg_heartrateString = java.lang.String.valueOf(sportAvg_heartrate);
                // read DateUtil.getDiffString(sport.startTime, sport.endTime)
                sportDiffTime = com.obmedex.app.zesport2.Utility.DateUtil.getDiffString(sportStartTime, sportEndTime);
                // read NumberUtils.mToKM(sport.distance) == null
                distanceNumberUtilsNull = (sportDistanceMKM) == (null);
            // Sets 0x8 or 0x4 only in the local copy, matching the flag mapping at the end of the
            // class; mDirtyFlags is not changed.
            if((dirtyFlags & 0x3L) != 0) {
                // When NumberUtils.mToKM returns null, distanceValue later gets
                // NumberUtils.getNullStr() instead of null.
                if(distanceNumberUtilsNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read NumberUtils.mToKM(sport.distance) == null ? NumberUtils.getNullStr() : NumberUtils.mToKM(sport.distance)
                sportDistanceMKMNullStr = ((distanceNumberUtilsNull) ? (com.obmedex.app.zesport2.utils.NumberUtils.getNullStr()) : (sportDistanceMKM));
        }

        // Uses the same mask as the block above, so the views are written only with strings
        // computed in this pass.
        if ((dirtyFlags & 0x3L) != 0) {

            // Calories are printed as a plain integer; a Sport with 250 calories shows "250".
            android.databinding.adapters.TextViewBindingAdapter.setText(this.caloriesValue, intCaloriesString);
            // The elevation string goes to both chartEleValue and elevationValue below.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chartEleValue, sportElevation);
            // The pace string goes to both chartPaceValue and paceValue below.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chartPaceValue, sportPace);
            // Either the mToKM result or the NumberUtils.getNullStr() fallback chosen above.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.distanceValue, sportDistanceMKMNullStr);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.elevationValue, sportElevation);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hrmxValue, sportMaxHeartRate);
            // Raw integer average heart rate, while mboundView7 on the next line gets the
            // SportUtils rendering.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, intAvg_heartrateString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, sportAvgHeartRate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.paceValue, sportPace);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stepValue, sportStep);
            // Duration text is DateUtil.getDiffString of the Sport's start and end times.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeValue, sportDiffTime);
        }
    }

    /**
     * Inflates with the default binding component; when attachToRoot is true the layout is added
     * to root.
     */
    @NonNull
    public static SportDetailNogpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SportDetailNogpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate returns the binding for this layout, which this cast expects to
        // be this class.
        return (SportDetailNogpsBinding) DataBindingUtil.inflate(inflater, R.layout.sport_detail_nogps, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent, using the default binding component.
     */
    @NonNull
    public static SportDetailNogpsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SportDetailNogpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the view through bind, so the root tag check below
        // applies.
        return bind(inflater.inflate(R.layout.sport_detail_nogps, null, false), bindingComponent);
    }

    /**
     * Binds a view inflated elsewhere, using the default binding component.
     */
    @NonNull
    public static SportDetailNogpsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an existing view after checking that it is the root of this layout.
     */
    @NonNull
    public static SportDetailNogpsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of sport_detail_nogps carries the tag "layout/sport_detail_nogps_0"; any
        // other view, including one with no tag, fails here.
        if (!"layout/sport_detail_nogps_0".equals(view.getTag())) {
            // The message includes the tag that was found, which may print as null.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SportDetailNogpsBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sport
        flag 1 (0x2L): null
        flag 2 (0x4L): NumberUtils.mToKM(sport.distance) == null is false
        flag 3 (0x8L): NumberUtils.mToKM(sport.distance) == null is true
    flag mapping end*/
}
