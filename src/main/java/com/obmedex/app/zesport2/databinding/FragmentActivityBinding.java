/*
 * Binds the fragment_activity layout: it looks up 65 view slots once, exposes most of them as
 * final fields, and holds one ActivityGoal whose five goal strings are written into five
 * TextViews. setGoal and invalidateAll set bits in a dirty-flag word under a lock and request a
 * rebind. executeBindings later takes and clears those bits and, if either bit is set, copies the
 * goal's time, calorie, distance, sleep and step goals into their views. Instances come from the
 * static inflate and bind methods, which all end in the constructor; bind refuses a view that
 * lacks the layout's expected tag.
 */
package com.obmedex.app.zesport2.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.obmedex.app.zesport2.R;

public class FragmentActivityBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts are declared, so this stays null and mapBindings has no includes to
     * resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array mapBindings returns, and the constructor casts
     * bindings[n] using the same slots. For example, R.id.banner goes to slot 9, which becomes the
     * banner field. Slots 0 to 5 are absent because those views, the root and the five goal
     * TextViews, are located as bound views rather than by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_share, 6);
        sViewsWithIds.put(R.id.btn_logo, 7);
        sViewsWithIds.put(R.id.btn_share, 8);
        sViewsWithIds.put(R.id.banner, 9);
        sViewsWithIds.put(R.id.update_view, 10);
        sViewsWithIds.put(R.id.progress_today, 11);
        sViewsWithIds.put(R.id.btn_pre, 12);
        sViewsWithIds.put(R.id.btn_aft, 13);
        sViewsWithIds.put(R.id.text_today, 14);
        sViewsWithIds.put(R.id.text_date, 15);
        sViewsWithIds.put(R.id.swipe_container, 16);
        sViewsWithIds.put(R.id.header, 17);
        sViewsWithIds.put(R.id.scrollview, 18);
        sViewsWithIds.put(R.id.main_rv, 19);
        sViewsWithIds.put(R.id.heart_view, 20);
        sViewsWithIds.put(R.id.icon, 21);
        sViewsWithIds.put(R.id.heart_date, 22);
        sViewsWithIds.put(R.id.heart_time, 23);
        sViewsWithIds.put(R.id.heart_rate_tv, 24);
        sViewsWithIds.put(R.id.heart_rate_unit, 25);
        sViewsWithIds.put(R.id.btn_right, 26);
        sViewsWithIds.put(R.id.step_view, 27);
        sViewsWithIds.put(R.id.img_step, 28);
        sViewsWithIds.put(R.id.step_unit, 29);
        sViewsWithIds.put(R.id.step_value, 30);
        sViewsWithIds.put(R.id.step_goal_unit, 31);
        sViewsWithIds.put(R.id.progress_step, 32);
        sViewsWithIds.put(R.id.distance_view, 33);
        sViewsWithIds.put(R.id.img_distance, 34);
        sViewsWithIds.put(R.id.distance_desc, 35);
        sViewsWithIds.put(R.id.distance_value, 36);
        sViewsWithIds.put(R.id.distance_unit, 37);
        sViewsWithIds.put(R.id.distance_goal_desc, 38);
        sViewsWithIds.put(R.id.distance_goal_unit, 39);
        sViewsWithIds.put(R.id.progress_distance, 40);
        sViewsWithIds.put(R.id.cal_view, 41);
        sViewsWithIds.put(R.id.img_cal, 42);
        sViewsWithIds.put(R.id.cal_desc, 43);
        sViewsWithIds.put(R.id.cal_value, 44);
        sViewsWithIds.put(R.id.cal_unit, 45);
        sViewsWithIds.put(R.id.cal_goal_desc, 46);
        sViewsWithIds.put(R.id.cal_goal_unit, 47);
        sViewsWithIds.put(R.id.progress_cal, 48);
        sViewsWithIds.put(R.id.activity_view, 49);
        sViewsWithIds.put(R.id.img_activity_time, 50);
        sViewsWithIds.put(R.id.activity_desc, 51);
        sViewsWithIds.put(R.id.activity_value, 52);
        sViewsWithIds.put(R.id.activity_unit, 53);
        sViewsWithIds.put(R.id.activity_goal_desc, 54);
        sViewsWithIds.put(R.id.activity_goal_unit, 55);
        sViewsWithIds.put(R.id.progress_activity, 56);
        sViewsWithIds.put(R.id.sleep_view, 57);
        sViewsWithIds.put(R.id.img_sleep, 58);
        sViewsWithIds.put(R.id.sleep_desc, 59);
        sViewsWithIds.put(R.id.sleep_value, 60);
        sViewsWithIds.put(R.id.sleep_unit, 61);
        sViewsWithIds.put(R.id.sleep_goal_desc, 62);
        sViewsWithIds.put(R.id.sleep_goal_unit, 63);
        sViewsWithIds.put(R.id.progress_sleep, 64);
    }
    // views
    @NonNull
    public final android.widget.TextView activityDesc;
    @NonNull
    public final android.widget.TextView activityGoalDesc;
    @NonNull
    public final android.widget.TextView activityGoalUnit;
    @NonNull
    public final android.widget.TextView activityGoalValue;
    @NonNull
    public final android.widget.TextView activityUnit;
    @NonNull
    public final android.widget.TextView activityValue;
    @NonNull
    public final android.widget.RelativeLayout activityView;
    @NonNull
    public final com.youth.banner.Banner banner;
    @NonNull
    public final android.widget.ImageButton btnAft;
    @NonNull
    public final android.widget.ImageButton btnLogo;
    @NonNull
    public final android.widget.ImageButton btnPre;
    @NonNull
    public final android.widget.ImageButton btnRight;
    @NonNull
    public final android.widget.ImageButton btnShare;
    @NonNull
    public final android.widget.TextView calDesc;
    @NonNull
    public final android.widget.TextView calGoalDesc;
    @NonNull
    public final android.widget.TextView calGoalUnit;
    @NonNull
    public final android.widget.TextView calGoalValue;
    @NonNull
    public final android.widget.TextView calUnit;
    @NonNull
    public final android.widget.TextView calValue;
    @NonNull
    public final android.widget.RelativeLayout calView;
    @NonNull
    public final android.widget.TextView distanceDesc;
    @NonNull
    public final android.widget.TextView distanceGoalDesc;
    @NonNull
    public final android.widget.TextView distanceGoalUnit;
    @NonNull
    public final android.widget.TextView distanceGoalValue;
    @NonNull
    public final android.widget.TextView distanceUnit;
    @NonNull
    public final android.widget.TextView distanceValue;
    @NonNull
    public final android.widget.RelativeLayout distanceView;
    @NonNull
    public final com.scwang.smartrefresh.layout.header.ClassicsHeader header;
    @NonNull
    public final android.widget.TextView heartDate;
    @NonNull
    public final android.widget.TextView heartRateTv;
    @NonNull
    public final android.widget.TextView heartRateUnit;
    @NonNull
    public final android.widget.TextView heartTime;
    @NonNull
    public final android.widget.RelativeLayout heartView;
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.ImageView imgActivityTime;
    @NonNull
    public final android.widget.ImageView imgCal;
    @NonNull
    public final android.widget.ImageView imgDistance;
    @NonNull
    public final android.widget.ImageView imgSleep;
    @NonNull
    public final android.widget.ImageView imgStep;
    @NonNull
    public final android.widget.LinearLayout llShare;
    @NonNull
    public final android.support.v7.widget.RecyclerView mainRv;
    /**
     * Root layout in slot 0. It is private and is only touched to clear its tag.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.ProgressBar progressActivity;
    @NonNull
    public final android.widget.ProgressBar progressCal;
    @NonNull
    public final android.widget.ProgressBar progressDistance;
    @NonNull
    public final android.widget.ProgressBar progressSleep;
    @NonNull
    public final android.widget.ProgressBar progressStep;
    @NonNull
    public final android.widget.ProgressBar progressToday;
    @NonNull
    public final android.support.v4.widget.NestedScrollView scrollview;
    @NonNull
    public final android.widget.TextView sleepDesc;
    @NonNull
    public final android.widget.TextView sleepGoalDesc;
    @NonNull
    public final android.widget.TextView sleepGoalUnit;
    @NonNull
    public final android.widget.TextView sleepGoalValue;
    @NonNull
    public final android.widget.TextView sleepUnit;
    @NonNull
    public final android.widget.TextView sleepValue;
    @NonNull
    public final android.widget.RelativeLayout sleepView;
    @NonNull
    public final android.widget.TextView stepGoalUnit;
    @NonNull
    public final android.widget.TextView stepGoalValue;
    @NonNull
    public final android.widget.TextView stepUnit;
    @NonNull
    public final android.widget.TextView stepValue;
    @NonNull
    public final android.widget.RelativeLayout stepView;
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout swipeContainer;
    @NonNull
    public final android.widget.TextView textDate;
    @NonNull
    public final android.widget.TextView textToday;
    @NonNull
    public final android.widget.RelativeLayout updateView;
    // variables
    @Nullable
    private com.obmedex.app.zesport2.fragment.campaign.model.ActivityGoal mGoal;

    /**
     * Bit 0x1 marks a new goal and bit 0x2 marks a full invalidation. Both are read and written
     * only inside synchronized(this). The initial -1L has every bit set until the constructor's
     * invalidateAll overwrites it with 0x2.
     */
    private long mDirtyFlags = -1L;
    /**
     * Expects the root view of this layout. It passes 0 to super as the count of observed local
     * fields, which matches onFieldChange never reporting a change.
     */
    public FragmentActivityBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 65 is the slot count: indices 0 to 64, the highest being progressSleep at 64.
        final Object[] bindings = mapBindings(bindingComponent, root, 65, sIncludes, sViewsWithIds);
        this.activityDesc = (android.widget.TextView) bindings[51];
        this.activityGoalDesc = (android.widget.TextView) bindings[54];
        this.activityGoalUnit = (android.widget.TextView) bindings[55];
        this.activityGoalValue = (android.widget.TextView) bindings[4];
        // The five goal TextViews (slots 1 to 5) and the root (slot 0) have their tag cleared
        // after lookup; views found by id keep theirs.
        this.activityGoalValue.setTag(null);
        this.activityUnit = (android.widget.TextView) bindings[53];
        this.activityValue = (android.widget.TextView) bindings[52];
        this.activityView = (android.widget.RelativeLayout) bindings[49];
        this.banner = (com.youth.banner.Banner) bindings[9];
        this.btnAft = (android.widget.ImageButton) bindings[13];
        this.btnLogo = (android.widget.ImageButton) bindings[7];
        this.btnPre = (android.widget.ImageButton) bindings[12];
        this.btnRight = (android.widget.ImageButton) bindings[26];
        this.btnShare = (android.widget.ImageButton) bindings[8];
        this.calDesc = (android.widget.TextView) bindings[43];
        this.calGoalDesc = (android.widget.TextView) bindings[46];
        this.calGoalUnit = (android.widget.TextView) bindings[47];
        this.calGoalValue = (android.widget.TextView) bindings[3];
        this.calGoalValue.setTag(null);
        this.calUnit = (android.widget.TextView) bindings[45];
        this.calValue = (android.widget.TextView) bindings[44];
        this.calView = (android.widget.RelativeLayout) bindings[41];
        this.distanceDesc = (android.widget.TextView) bindings[35];
        this.distanceGoalDesc = (android.widget.TextView) bindings[38];
        this.distanceGoalUnit = (android.widget.TextView) bindings[39];
        this.distanceGoalValue = (android.widget.TextView) bindings[2];
        this.distanceGoalValue.setTag(null);
        this.distanceUnit = (android.widget.TextView) bindings[37];
        this.distanceValue = (android.widget.TextView) bindings[36];
        this.distanceView = (android.widget.RelativeLayout) bindings[33];
        this.header = (com.scwang.smartrefresh.layout.header.ClassicsHeader) bindings[17];
        this.heartDate = (android.widget.TextView) bindings[22];
        this.heartRateTv = (android.widget.TextView) bindings[24];
        this.heartRateUnit = (android.widget.TextView) bindings[25];
        this.heartTime = (android.widget.TextView) bindings[23];
        this.heartView = (android.widget.RelativeLayout) bindings[20];
        this.icon = (android.widget.ImageView) bindings[21];
        this.imgActivityTime = (android.widget.ImageView) bindings[50];
        this.imgCal = (android.widget.ImageView) bindings[42];
        this.imgDistance = (android.widget.ImageView) bindings[34];
        this.imgSleep = (android.widget.ImageView) bindings[58];
        this.imgStep = (android.widget.ImageView) bindings[28];
        this.llShare = (android.widget.LinearLayout) bindings[6];
        this.mainRv = (android.support.v7.widget.RecyclerView) bindings[19];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressActivity = (android.widget.ProgressBar) bindings[56];
        this.progressCal = (android.widget.ProgressBar) bindings[48];
        this.progressDistance = (android.widget.ProgressBar) bindings[40];
        this.progressSleep = (android.widget.ProgressBar) bindings[64];
        this.progressStep = (android.widget.ProgressBar) bindings[32];
        this.progressToday = (android.widget.ProgressBar) bindings[11];
        this.scrollview = (android.support.v4.widget.NestedScrollView) bindings[18];
        this.sleepDesc = (android.widget.TextView) bindings[59];
        this.sleepGoalDesc = (android.widget.TextView) bindings[62];
        this.sleepGoalUnit = (android.widget.TextView) bindings[63];
        this.sleepGoalValue = (android.widget.TextView) bindings[5];
        this.sleepGoalValue.setTag(null);
        this.sleepUnit = (android.widget.TextView) bindings[61];
        this.sleepValue = (android.widget.TextView) bindings[60];
        this.sleepView = (android.widget.RelativeLayout) bindings[57];
        this.stepGoalUnit = (android.widget.TextView) bindings[31];
        this.stepGoalValue = (android.widget.TextView) bindings[1];
        this.stepGoalValue.setTag(null);
        this.stepUnit = (android.widget.TextView) bindings[29];
        this.stepValue = (android.widget.TextView) bindings[30];
        this.stepView = (android.widget.RelativeLayout) bindings[27];
        this.swipeContainer = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[16];
        this.textDate = (android.widget.TextView) bindings[15];
        this.textToday = (android.widget.TextView) bindings[14];
        this.updateView = (android.widget.RelativeLayout) bindings[10];
        // Tags the root with this binding. invalidateAll then schedules the first executeBindings
        // pass, so the goal TextViews are written even before any goal is set, with null text in
        // that case.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any pending 0x1 bit is dropped. That loses
                // nothing, because 0x2 alone already makes executeBindings refresh all five goal
                // TextViews.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set. executeBindings resets the word to 0, so after a pass this
     * returns false until setGoal or invalidateAll runs again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 2 is accepted, and it is routed to setGoal; any other id returns false and
     * leaves the binding untouched. A non-ActivityGoal object passed under id 2 fails the cast
     * with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setGoal((com.obmedex.app.zesport2.fragment.campaign.model.ActivityGoal) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the goal first, then sets bit 0x1, notifies listeners of property 2 and requests a
     * rebind. The views change only when executeBindings runs, not inside this call. Null is
     * allowed and later writes null into all five goal TextViews.
     */
    public void setGoal(@Nullable com.obmedex.app.zesport2.fragment.campaign.model.ActivityGoal Goal) {
        this.mGoal = Goal;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public com.obmedex.app.zesport2.fragment.campaign.model.ActivityGoal getGoal() {
        return mGoal;
    }

    /**
     * Always false, because the binding observes no fields. Changes made inside an existing
     * ActivityGoal therefore do not trigger a rebind; calling setGoal again is what refreshes the
     * views.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A setGoal that arrives during this pass
        // sets a fresh bit and gets its own rebind instead of being wiped out by the clear.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String goalTimeGoal = null;
        // mGoal is read once into a local, so all five strings come from the same object even if
        // setGoal replaces it mid-pass.
        com.obmedex.app.zesport2.fragment.campaign.model.ActivityGoal goal = mGoal;
        java.lang.String goalDistanceGoal = null;
        java.lang.String goalSleepGoal = null;
        java.lang.String goalCaloriesGoal = null;
        java.lang.String goalStepGoal = null;

        // The 0x3 mask covers both bits. Flags of 0x1 after setGoal give 0x1 & 0x3 = 1, and 0x2
        // after invalidateAll gives 2, so either cause refreshes all five views. With flags of 0,
        // nothing is read or written.
        if ((dirtyFlags & 0x3L) != 0) {


                // With a null goal, the five strings keep their null initial values and are
                // written as null below.
                if (goal != null) {
                    // read goal.timeGoal
                    goalTimeGoal = goal.getTimeGoal();
                    // read goal.distanceGoal
                    goalDistanceGoal = goal.getDistanceGoal();
                    // read goal.sleepGoal
                    goalSleepGoal = goal.getSleepGoal();
                    // read goal.caloriesGoal
                    goalCaloriesGoal = goal.getCaloriesGoal();
                    // read goal.stepGoal
                    goalStepGoal = goal.getStepGoal();
                }
        }
        // Uses the same mask as the read above, so the views are written exactly when the strings
        // were read. Each TextView gets its own goal, e.g. activityGoalValue shows the time goal
        // and calGoalValue the calories goal.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.activityGoalValue, goalTimeGoal);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.calGoalValue, goalCaloriesGoal);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.distanceGoalValue, goalDistanceGoal);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sleepGoalValue, goalSleepGoal);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stepGoalValue, goalStepGoal);
        }
    }
    /**
     * Uses the default DataBindingComponent. With attachToRoot true, LayoutInflater adds the
     * inflated layout to root.
     */
    @NonNull
    public static FragmentActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates R.layout.fragment_activity and builds this binding from the result.
     */
    @NonNull
    public static FragmentActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentActivityBinding>inflate(inflater, R.layout.fragment_activity, root, attachToRoot, bindingComponent);
    }
    /**
     * Uses the default DataBindingComponent and inflates without any parent.
     */
    @NonNull
    public static FragmentActivityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToRoot false, so the returned root is not added
     * anywhere. bind then checks its tag before constructing.
     */
    @NonNull
    public static FragmentActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_activity, null, false), bindingComponent);
    }
    /**
     * Uses the default DataBindingComponent.
     */
    @NonNull
    public static FragmentActivityBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this layout, tagged layout/fragment_activity_0. Any other tag,
     * including null, throws RuntimeException with the tag that was found.
     */
    @NonNull
    public static FragmentActivityBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentActivityBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): goal
        flag 1 (0x2L): null
    flag mapping end*/
}
