/*
 * Shows one Sport record on the sport_detail screen by writing its formatted values into text
 * views. The constructor looks up every view of the inflated layout by slot index. setSport stores
 * the record and raises a dirty bit. The rebind that follows runs executeBindings, which reads the
 * record through the SportUtils, NumberUtils and DateUtil helpers and sets twelve text views. All
 * pending work is tracked in mDirtyFlags, which is read and written only while holding the
 * binding's own lock. Bit 0x1 means the sport changed and 0x2 means a full refresh. Instances come
 * from the static inflate and bind methods, and bind checks the root's tag before constructing.
 */
package com.obmedex.app.zesport2.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Holds a typed reference to each view of the layout. Only the sport variable is bound: this class
 * observes no fields, and every other view is left for callers to fill in.
 */
public class SportDetailBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    public final android.widget.RelativeLayout armRl;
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
    public final android.widget.RelativeLayout disRl;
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
    public final com.github.mikephil.charting.charts.LineChart heartChart;
    @NonNull
    public final android.widget.RelativeLayout heartLayout;
    @NonNull
    public final android.widget.TextView heartUnit;
    @NonNull
    public final android.widget.TextView hravg;
    @NonNull
    private final android.widget.TextView hravgValue;
    @NonNull
    public final android.widget.TextView hrmax;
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
    @NonNull
    public final android.widget.FrameLayout mapview;
    @Nullable
    private com.obmedex.app.zesport2.client.json.Sport mSport;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.ScrollView scrollRoot;
    @NonNull
    private final android.widget.TextView avgHeartRateValue;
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
    public final android.widget.RelativeLayout polRl;
    @NonNull
    public final android.widget.TextView pool;
    @NonNull
    public final android.widget.TextView poolValue;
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

    static {
        // Fills the id-to-slot table once per class load. The constructor casts each slot to the
        // view type it expects, so a slot number here must match the cast index used there.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.ll_share, 13);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.tool_bar, 14);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.btn_back, 15);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sport_name, 16);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.btn_share, 17);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.text_today, 18);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.text_date, 19);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.mapview, 20);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.map_img, 21);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sporticon_time, 22);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.time, 23);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.dis_rl, 24);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sporticon_distance, 25);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.distance, 26);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.distance_unit, 27);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sporticon_cal, 28);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.calories, 29);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.kcal, 30);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sporticon_steps, 31);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.steps, 32);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sporticon_pace, 33);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.pace, 34);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.pace_units, 35);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sporticon_hrmax, 36);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.hrmax, 37);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.arm_rl, 38);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sporticon_hravg, 39);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.hravg, 40);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.pol_rl, 41);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.pool, 42);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.sporticon_elevation, 43);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.elevation, 44);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.ele_units, 45);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.pace_layout, 46);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.img_pace, 47);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.line_pace_unit, 48);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.pace_unit, 49);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.pace_chart, 50);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.ele_layout, 51);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.img_ele, 52);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.ele_unit, 53);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.ele_chart, 54);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.heart_layout, 55);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.img_heart, 56);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.heart_unit, 57);
        sViewsWithIds.put(com.obmedex.app.zesport2.R.id.heart_chart, 58);
    }

    public SportDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 0 is the count of observable local fields, which is why onFieldChange never
        // has anything to handle.
        super(bindingComponent, root, 0);
        // Walks the view tree under root into an array of 59 slots, indexes 0 to 58. Both the id
        // table and the layout's binding tags decide which slot each view lands in.
        final Object[] bindings = mapBindings(bindingComponent, root, 59, sIncludes, sViewsWithIds);
        this.armRl = ((android.widget.RelativeLayout) bindings[38]);
        this.btnBack = ((android.widget.ImageButton) bindings[15]);
        this.btnShare = ((android.widget.ImageView) bindings[17]);
        this.calories = ((android.widget.TextView) bindings[29]);
        this.caloriesValue = ((android.widget.TextView) bindings[3]);
        // Tags on slots 0 to 12 are reset to null after lookup; views that only fill id slots keep
        // their tags.
        this.caloriesValue.setTag(null);
        this.chartEleValue = ((android.widget.TextView) bindings[11]);
        this.chartEleValue.setTag(null);
        this.chartPaceValue = ((android.widget.TextView) bindings[10]);
        this.chartPaceValue.setTag(null);
        this.disRl = ((android.widget.RelativeLayout) bindings[24]);
        this.distance = ((android.widget.TextView) bindings[26]);
        this.distanceUnit = ((android.widget.TextView) bindings[27]);
        this.distanceValue = ((android.widget.TextView) bindings[2]);
        this.distanceValue.setTag(null);
        this.eleChart = ((com.github.mikephil.charting.charts.LineChart) bindings[54]);
        this.eleLayout = ((android.widget.RelativeLayout) bindings[51]);
        this.eleUnit = ((android.widget.TextView) bindings[53]);
        this.eleUnits = ((android.widget.TextView) bindings[45]);
        this.elevation = ((android.widget.TextView) bindings[44]);
        this.elevationValue = ((android.widget.TextView) bindings[9]);
        this.elevationValue.setTag(null);
        this.heartChart = ((com.github.mikephil.charting.charts.LineChart) bindings[58]);
        this.heartLayout = ((android.widget.RelativeLayout) bindings[55]);
        this.heartUnit = ((android.widget.TextView) bindings[57]);
        this.hravg = ((android.widget.TextView) bindings[40]);
        this.hravgValue = ((android.widget.TextView) bindings[12]);
        this.hravgValue.setTag(null);
        this.hrmax = ((android.widget.TextView) bindings[37]);
        this.hrmxValue = ((android.widget.TextView) bindings[6]);
        this.hrmxValue.setTag(null);
        this.imgEle = ((android.widget.ImageView) bindings[52]);
        this.imgHeart = ((android.widget.ImageView) bindings[56]);
        this.imgPace = ((android.widget.ImageView) bindings[47]);
        this.kcal = ((android.widget.TextView) bindings[30]);
        this.linePaceUnit = ((android.widget.TextView) bindings[48]);
        this.llShare = ((android.widget.LinearLayout) bindings[13]);
        this.mapImg = ((android.widget.ImageView) bindings[21]);
        this.mapview = ((android.widget.FrameLayout) bindings[20]);
        this.scrollRoot = ((android.widget.ScrollView) bindings[0]);
        this.scrollRoot.setTag(null);
        this.avgHeartRateValue = ((android.widget.TextView) bindings[7]);
        this.avgHeartRateValue.setTag(null);
        this.pace = ((android.widget.TextView) bindings[34]);
        this.paceChart = ((com.github.mikephil.charting.charts.LineChart) bindings[50]);
        this.paceLayout = ((android.widget.RelativeLayout) bindings[46]);
        this.paceUnit = ((android.widget.TextView) bindings[49]);
        this.paceUnits = ((android.widget.TextView) bindings[35]);
        this.paceValue = ((android.widget.TextView) bindings[5]);
        this.paceValue.setTag(null);
        this.polRl = ((android.widget.RelativeLayout) bindings[41]);
        this.pool = ((android.widget.TextView) bindings[42]);
        this.poolValue = ((android.widget.TextView) bindings[8]);
        this.poolValue.setTag(null);
        this.sportName = ((android.widget.TextView) bindings[16]);
        this.sporticonCal = ((android.widget.ImageView) bindings[28]);
        this.sporticonDistance = ((android.widget.ImageView) bindings[25]);
        this.sporticonElevation = ((android.widget.ImageView) bindings[43]);
        this.sporticonHravg = ((android.widget.ImageView) bindings[39]);
        this.sporticonHrmax = ((android.widget.ImageView) bindings[36]);
        this.sporticonPace = ((android.widget.ImageView) bindings[33]);
        this.sporticonSteps = ((android.widget.ImageView) bindings[31]);
        this.sporticonTime = ((android.widget.ImageView) bindings[22]);
        this.stepValue = ((android.widget.TextView) bindings[4]);
        this.stepValue.setTag(null);
        this.steps = ((android.widget.TextView) bindings[32]);
        this.textDate = ((android.widget.TextView) bindings[19]);
        this.textToday = ((android.widget.TextView) bindings[18]);
        this.time = ((android.widget.TextView) bindings[23]);
        this.timeValue = ((android.widget.TextView) bindings[1]);
        this.timeValue.setTag(null);
        this.toolBar = ((android.widget.RelativeLayout) bindings[14]);
        // Links this binding to the root view, so later lookups through DataBindingUtil on that
        // view can find this instance.
        setRootTag(root);
        // Schedules the first bind even if no sport is ever set. The views are then filled from a
        // null sport: calories and raw average heart rate show "0", and the other texts come from
        // whatever the helpers return for null.
        invalidateAll();
    }

    /**
     * Assigns 0x2 rather than OR-ing it in, which also drops any stale bits. Because
     * executeBindings tests the mask 0x3, this forces all twelve text views to be rewritten.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setSport((com.obmedex.app.zesport2.client.json.Sport) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSport(@Nullable com.obmedex.app.zesport2.client.json.Sport Sport) {
        // The field is assigned before the bit is raised, so a rebind started by this call already
        // sees the new record.
        this.mSport = Sport;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 refresh. Several calls before the rebind leave a single
            // bit set and cause one pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners under id 3. requestRebind then queues executeBindings rather
        // than running it at once.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public com.obmedex.app.zesport2.client.json.Sport getSport() {
        return mSport;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A setSport arriving during this pass sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int sportGetCalories = 0;
        java.lang.String stringValueOfSportGetCalories = null;
        java.lang.String SportUtilsGetMaxHeartRate = null;
        java.lang.String SportUtilsGetPoolLength = null;
        java.lang.String SportUtilsGetAvgHeartRate = null;
        // Snapshotted once so that every view in this pass is filled from the same record, even if
        // mSport is replaced meanwhile.
        com.obmedex.app.zesport2.client.json.Sport sport = mSport;
        java.lang.String SportUtilsGetStep = null;
        int sportGetDistance = 0;
        int sportGetAvg_heartrate = 0;
        java.lang.String stringValueOfSportGetAvg_heartrate = null;
        java.lang.String SportUtilsGetPace = null;
        java.lang.String SportUtilsGetElevation = null;
        java.lang.String sportGetEndTime = null;
        java.lang.String sportGetStartTime = null;
        java.lang.String DateUtilGetDiffString = null;
        java.lang.String NumberUtilsMToKM = null;
        // read NumberUtils.mToKM(sportGetDistance)==null
        boolean NumberUtilsMToKMSportGetDistanceNull = false;
        java.lang.String return_NumberUtilsMToKMSportGetDistance = null;

        // With a null sport the primitive locals stay 0 and the time strings stay null. The helper
        // calls still run and receive null or 0 as their inputs.
        if ((dirtyFlags & 0x3L) != 0) {
                if (sport != null) {
                    // read sport.calories
                    sportGetCalories = sport.getCalories();
                    // read sport.distance
                    sportGetDistance = sport.getDistance();
                    // read sport.avg_heartrate
                    sportGetAvg_heartrate = sport.getAvg_heartrate();
                    // read sport.endTime
                    sportGetEndTime = sport.getEndTime();
                    // read sport.startTime
                    sportGetStartTime = sport.getStartTime();
                }

                // read SportUtils.getStep(sport)
                SportUtilsGetStep = com.obmedex.app.zesport2.utils.SportUtils.getStep(sport);
                // read SportUtils.getMaxHeartRate(sport)
                SportUtilsGetMaxHeartRate = com.obmedex.app.zesport2.utils.SportUtils.getMaxHeartRate(sport);
                // read SportUtils.getPoolLength(sport)
                SportUtilsGetPoolLength = com.obmedex.app.zesport2.utils.SportUtils.getPoolLength(sport);
                // read SportUtils.getAvgHeartRate(sport)
                SportUtilsGetAvgHeartRate = com.obmedex.app.zesport2.utils.SportUtils.getAvgHeartRate(sport);
                // read SportUtils.getElevation(sport)
                SportUtilsGetElevation = com.obmedex.app.zesport2.utils.SportUtils.getElevation(sport);
                // read SportUtils.getPace(sport)
                SportUtilsGetPace = com.obmedex.app.zesport2.utils.SportUtils.getPace(sport);
                // read String.valueOf(sportGetCalories)
                stringValueOfSportGetCalories = java.lang.String.valueOf(sportGetCalories);
                // read NumberUtils.mToKM(sportGetDistance)
                NumberUtilsMToKM = com.obmedex.app.zesport2.utils.NumberUtils.mToKM(sportGetDistance);
                // read String.valueOf(sportGetAvg_heartrate)
                stringValueOfSportGetAvg_heartrate = java.lang.String.valueOf(sportGetAvg_heartrate);
                // read DateUtil.getDiffString(sportGetStartTime, sportGetEndTime)
                DateUtilGetDiffString = com.obmedex.app.zesport2.Utility.DateUtil.getDiffString(sportGetStartTime, sportGetEndTime);

            // Chooses the distance text. If mToKM returns null, local bit 0x8 is set and the text
            // from getNullStr() is used. Otherwise bit 0x4 is set and the kilometre string itself
            // is used. These two bits exist only in the local copy and never reach mDirtyFlags.
            NumberUtilsMToKMSportGetDistanceNull = (NumberUtilsMToKM)==(null);
            if((dirtyFlags & 0x3L) != 0) {
                if(NumberUtilsMToKMSportGetDistanceNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        // getNullStr() is called only when the conversion returned null, so a normal distance
        // never touches it.
        if ((dirtyFlags & 0x8L) != 0) {
                // read NumberUtils.getNullStr()
                return_NumberUtilsMToKMSportGetDistance = com.obmedex.app.zesport2.utils.NumberUtils.getNullStr();
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // read NumberUtils.mToKM(sportGetDistance)==null ? NumberUtils.getNullStr() : NumberUtils.mToKM(sportGetDistance)
                if (!NumberUtilsMToKMSportGetDistanceNull) {
                    return_NumberUtilsMToKMSportGetDistance = NumberUtilsMToKM;
                }
        }
        else {
                // This value goes unused: with neither bit 0x1 nor 0x2 set, the block below writes
                // no view.
                return_NumberUtilsMToKMSportGetDistance = null;
        }

        // Pace and elevation each fill two views, a summary value and a chart header. Average
        // heart rate appears twice from different sources: hravgValue gets the raw integer and
        // avgHeartRateValue gets the SportUtils string.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.caloriesValue, stringValueOfSportGetCalories);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chartEleValue, SportUtilsGetElevation);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chartPaceValue, SportUtilsGetPace);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.distanceValue, return_NumberUtilsMToKMSportGetDistance);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.elevationValue, SportUtilsGetElevation);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hrmxValue, SportUtilsGetMaxHeartRate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hravgValue, stringValueOfSportGetAvg_heartrate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.avgHeartRateValue, SportUtilsGetAvgHeartRate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.paceValue, SportUtilsGetPace);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.poolValue, SportUtilsGetPoolLength);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stepValue, SportUtilsGetStep);
            // The duration text comes from comparing the start and end time strings, both null
            // when no sport is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeValue, DateUtilGetDiffString);
        }
    }
    @NonNull
    public static com.obmedex.app.zesport2.databinding.SportDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.obmedex.app.zesport2.databinding.SportDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates sport_detail under the given parent, optionally attaching it, and returns the
        // binding created for the layout's root.
        return android.databinding.DataBindingUtil.<SportDetailBinding>inflate(inflater, com.obmedex.app.zesport2.R.layout.sport_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static com.obmedex.app.zesport2.databinding.SportDetailBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.obmedex.app.zesport2.databinding.SportDetailBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached, with no parent, then routes through bind, so the root tag check still
        // applies.
        return bind(inflater.inflate(com.obmedex.app.zesport2.R.layout.sport_detail, null, false), bindingComponent);
    }
    @NonNull
    public static com.obmedex.app.zesport2.databinding.SportDetailBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.obmedex.app.zesport2.databinding.SportDetailBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying the sport_detail layout tag is accepted. Any other view, or one
        // with no tag, throws before the constructor reads its slots.
        if (!"layout/sport_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.obmedex.app.zesport2.databinding.SportDetailBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
