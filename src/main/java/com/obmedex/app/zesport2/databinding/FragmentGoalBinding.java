/*
 * Binds the fragment_goal layout to typed view references. A static table maps view ids to slot
 * numbers, and the constructor has the data binding base class fill a 29-slot array from the view
 * tree, then casts each slot into a final field. Slot 0 is the root LinearLayout and slot 1 holds
 * the binding of the included common_tittle layout. Invalidation, pending-binding checks,
 * lifecycle owner changes and binding execution are all passed on to that included binding. No
 * variables or observable fields are bound, so a rebind only clears the dirty flag and flushes the
 * included binding.
 */
package com.obmedex.app.zesport2.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;

public class FragmentGoalBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Sized for the 29 binding slots; the include inside slot 0 (the root) takes slot 1 and is
        // inflated from R.layout.common_tittle, so mapBindings hands back its CommonTittleBinding
        // rather than a plain view.
        includedLayouts = new ViewDataBinding.IncludedLayouts(29);
        includedLayouts.setIncludes(0, new String[]{"common_tittle"}, new int[]{1}, new int[]{R.layout.common_tittle});
        // Slots run in five groups of view, icon, label, value and unit: step 2 to 6, distance 8
        // to 12, calories 14 to 18, activity 19 to 23 and sleep 24 to 28, with the two arrows at 7
        // and 13; for example R.id.step_view maps to 2, so stepView is read from bindings[2].
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.step_view, 2);
        viewsWithIds.put(R.id.step_icon, 3);
        viewsWithIds.put(R.id.step_tv, 4);
        viewsWithIds.put(R.id.step_value_tv, 5);
        viewsWithIds.put(R.id.step_unit_tv, 6);
        viewsWithIds.put(R.id.arrow_aft_1, 7);
        viewsWithIds.put(R.id.distance_view, 8);
        viewsWithIds.put(R.id.distance_icon, 9);
        viewsWithIds.put(R.id.distance_tv, 10);
        viewsWithIds.put(R.id.distance_value_tv, 11);
        viewsWithIds.put(R.id.dis_unit_tv, 12);
        viewsWithIds.put(R.id.arrow_aft_2, 13);
        viewsWithIds.put(R.id.calories_view, 14);
        viewsWithIds.put(R.id.calories_icon, 15);
        viewsWithIds.put(R.id.calories_tv, 16);
        viewsWithIds.put(R.id.calories_value_tv, 17);
        viewsWithIds.put(R.id.calories_unit_tv, 18);
        viewsWithIds.put(R.id.activity_View, 19);
        viewsWithIds.put(R.id.activity_icon, 20);
        viewsWithIds.put(R.id.activity_tv, 21);
        viewsWithIds.put(R.id.activity_value_tv, 22);
        viewsWithIds.put(R.id.activity_unit_tv, 23);
        viewsWithIds.put(R.id.sleep_view, 24);
        viewsWithIds.put(R.id.sleep_icon, 25);
        viewsWithIds.put(R.id.sleep_tv, 26);
        viewsWithIds.put(R.id.sleep_value_tv, 27);
        viewsWithIds.put(R.id.sleep_unit_tv, 28);
    }

    @NonNull
    public final ImageView activityIcon;
    @NonNull
    public final TextView activityTv;
    @NonNull
    public final TextView activityUnitTv;
    @NonNull
    public final TextView activityValueTv;
    @NonNull
    public final RelativeLayout activityView;
    @NonNull
    public final ImageView arrowAft1;
    @NonNull
    public final ImageView arrowAft2;
    @NonNull
    public final ImageView caloriesIcon;
    @NonNull
    public final TextView caloriesTv;
    @NonNull
    public final TextView caloriesUnitTv;
    @NonNull
    public final TextView caloriesValueTv;
    @NonNull
    public final RelativeLayout caloriesView;
    /**
     * Child binding for the included title layout; every lifecycle and rebind call on this binding
     * is passed on to it, so it must be set before any of them runs.
     */
    @Nullable
    private final CommonTittleBinding commonTittle;
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    public final TextView disUnitTv;
    @NonNull
    public final ImageView distanceIcon;
    @NonNull
    public final TextView distanceTv;
    @NonNull
    public final TextView distanceValueTv;
    @NonNull
    public final RelativeLayout distanceView;
    /**
     * Nonzero means a rebind is pending; every read and write happens under this object's lock.
     */
    private long mDirtyFlags;
    @NonNull
    public final ImageView sleepIcon;
    @NonNull
    public final TextView sleepTv;
    @NonNull
    public final TextView sleepUnitTv;
    @NonNull
    public final TextView sleepValueTv;
    @NonNull
    public final RelativeLayout sleepView;
    @NonNull
    public final ImageView stepIcon;
    @NonNull
    public final TextView stepTv;
    @NonNull
    public final TextView stepUnitTv;
    @NonNull
    public final TextView stepValueTv;
    @NonNull
    public final RelativeLayout stepView;

    public FragmentGoalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The zero registers no observable local fields, which matches onFieldChange reporting no
        // change for any input.
        super(bindingComponent, root, 0);
        // Set to -1 here, then invalidateAll below overwrites it with 1; both are nonzero, so the
        // new binding reports pending work.
        this.mDirtyFlags = -1L;
        // Walks the view tree under root and returns 29 slots holding the views named in
        // viewsWithIds, the root at 0 and the included binding at 1.
        Object[] bindings = mapBindings(bindingComponent, root, 29, includedLayouts, viewsWithIds);
        this.activityIcon = (ImageView) bindings[20];
        this.activityTv = (TextView) bindings[21];
        // Each cast relies on the view at that slot having that type, such as unit at 23 and value
        // at 22; a layout that changes a view's type makes construction throw ClassCastException.
        this.activityUnitTv = (TextView) bindings[23];
        this.activityValueTv = (TextView) bindings[22];
        this.activityView = (RelativeLayout) bindings[19];
        this.arrowAft1 = (ImageView) bindings[7];
        this.arrowAft2 = (ImageView) bindings[13];
        this.caloriesIcon = (ImageView) bindings[15];
        this.caloriesTv = (TextView) bindings[16];
        this.caloriesUnitTv = (TextView) bindings[18];
        this.caloriesValueTv = (TextView) bindings[17];
        this.caloriesView = (RelativeLayout) bindings[14];
        this.disUnitTv = (TextView) bindings[12];
        this.distanceIcon = (ImageView) bindings[9];
        this.distanceTv = (TextView) bindings[10];
        this.distanceValueTv = (TextView) bindings[11];
        this.distanceView = (RelativeLayout) bindings[8];
        this.commonTittle = (CommonTittleBinding) bindings[1];
        // Registers the included binding as a child of this one, so it is treated as part of this
        // binding rather than as a separate root.
        setContainedBinding(this.commonTittle);
        this.containerLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag once mapping is done; since bind checks that tag, a second
        // bind on the same root view would throw.
        this.containerLayout.setTag(null);
        this.sleepIcon = (ImageView) bindings[25];
        this.sleepTv = (TextView) bindings[26];
        this.sleepUnitTv = (TextView) bindings[28];
        this.sleepValueTv = (TextView) bindings[27];
        this.sleepView = (RelativeLayout) bindings[24];
        this.stepIcon = (ImageView) bindings[3];
        this.stepTv = (TextView) bindings[4];
        this.stepUnitTv = (TextView) bindings[6];
        this.stepValueTv = (TextView) bindings[5];
        this.stepView = (RelativeLayout) bindings[2];
        // Attaches this binding to the root view so it can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks this binding dirty under the lock, invalidates the included binding too, then asks for
     * a rebind, which runs executeBindings later.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        this.commonTittle.invalidateAll();
        this.requestRebind();
    }

    /**
     * True if this binding's own flags are nonzero, otherwise whatever the included binding
     * reports; only the own-flag check is done under the lock.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.commonTittle.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the same owner, possibly null, down to the included binding, so both follow one
     * lifecycle.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.commonTittle.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * No field is observed, so no change is ever handled here.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized(this) {
            // Reads and resets the flags in one locked step, so a flag set from another thread
            // lands either before the reset or after it and is not lost.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Flushes the included binding's pending work as part of this binding's pass.
        executeBindingsOn(this.commonTittle);
    }

    /**
     * Returns true for any id and value; nothing is stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @NonNull
    public static FragmentGoalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentGoalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentGoalBinding)DataBindingUtil.<FragmentGoalBinding>inflate(inflater, R.layout.fragment_goal, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentGoalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentGoalBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then goes through bind, so the root tag check
        // also applies here.
        return bind(inflater.inflate(R.layout.fragment_goal, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentGoalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentGoalBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this string is accepted; any other tag, including null,
        // throws RuntimeException with the tag in the message.
        if (!"layout/fragment_goal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentGoalBinding(bindingComponent, view);
        }
    }
}
