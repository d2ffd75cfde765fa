/*
 * Holds references to the views of the swim_pool_item layout, located through the Android data
 * binding library, so a caller can set their contents directly. The binding has no variables and
 * no expressions: the constructor maps fourteen slots and queues one pass, and executeBindings
 * only clears the dirty flags without touching any view. Instances come from the inflate overloads
 * or from bind on a view already inflated from that layout, which must carry the layout's root
 * tag.
 */
package com.obmedex.app.zesport2.databinding;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmedex.app.zesport2.R;

public class SwimPoolItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout id to a slot from 1 to 13 in the mapBindings result; slot 0 is the root,
     * which is not listed.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item_view, 1);
        sViewsWithIds.put(R.id.img_step, 2);
        sViewsWithIds.put(R.id.sport_name, 3);
        sViewsWithIds.put(R.id.swimming_arms, 4);
        sViewsWithIds.put(R.id.start_time, 5);
        sViewsWithIds.put(R.id.duration, 6);
        sViewsWithIds.put(R.id.pace_ll, 7);
        sViewsWithIds.put(R.id.pace, 8);
        sViewsWithIds.put(R.id.km, 9);
        sViewsWithIds.put(R.id.dis_ll, 10);
        sViewsWithIds.put(R.id.distance, 11);
        sViewsWithIds.put(R.id.distance_unit, 12);
        sViewsWithIds.put(R.id.kcal, 13);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout disLl;
    @NonNull
    public final android.widget.TextView distance;
    @NonNull
    public final android.widget.TextView distanceUnit;
    @NonNull
    public final android.widget.TextView duration;
    @NonNull
    public final android.widget.ImageView imgStep;
    @NonNull
    public final android.widget.RelativeLayout itemView;
    @NonNull
    public final android.widget.TextView kcal;
    @NonNull
    public final android.widget.TextView km;
    /**
     * Slot 0, the root LinearLayout; it is private, so callers reach it through getRoot.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView pace;
    @NonNull
    public final android.widget.LinearLayout paceLl;
    @NonNull
    public final android.widget.TextView sportName;
    @NonNull
    public final android.widget.TextView startTime;
    @NonNull
    public final android.widget.TextView swimmingArms;

    public SwimPoolItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Returns a 14-entry array: slot 0 is the root and slots 1 to 13 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.disLl = (android.widget.LinearLayout) bindings[10];
        this.distance = (android.widget.TextView) bindings[11];
        this.distanceUnit = (android.widget.TextView) bindings[12];
        this.duration = (android.widget.TextView) bindings[6];
        this.imgStep = (android.widget.ImageView) bindings[2];
        this.itemView = (android.widget.RelativeLayout) bindings[1];
        this.kcal = (android.widget.TextView) bindings[13];
        this.km = (android.widget.TextView) bindings[9];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root has its tag cleared; the other views are found by id, not by tag.
        this.rootLayout.setTag(null);
        this.pace = (android.widget.TextView) bindings[8];
        this.paceLl = (android.widget.LinearLayout) bindings[7];
        this.sportName = (android.widget.TextView) bindings[3];
        this.startTime = (android.widget.TextView) bindings[5];
        this.swimmingArms = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit in the flag mapping, so this marks one pending pass.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which only resets the flags.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A pass is pending from construction until executeBindings first runs and zeroes the
        // flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change can mark this binding dirty.
        return false;
    }

    /**
     * Only zeroes the dirty flags under the lock; no view text is set, so view contents come
     * entirely from the caller.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static SwimPoolItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates with the default binding component; when attachToRoot is true the layout is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SwimPoolItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (SwimPoolItemBinding) DataBindingUtil.inflate(inflater, R.layout.swim_pool_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SwimPoolItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SwimPoolItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the view through bind, so the tag check there
        // applies.
        return bind(inflater.inflate(R.layout.swim_pool_item, null, false), bindingComponent);
    }

    @NonNull
    public static SwimPoolItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SwimPoolItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of swim_pool_item carries the tag "layout/swim_pool_item_0"; any other
        // view fails with a RuntimeException naming the tag found.
        if (!"layout/swim_pool_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SwimPoolItemBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
