/*
 * Holds typed references to the setting_heart_minmax layout: an included title block, a text view
 * named heartValue and two image views named upview and downview. The constructor fills a
 * five-slot array from the inflated hierarchy, puts the include's binding in slot 1 and registers
 * this binding as its container. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each also act on the child binding, so the two stay in step. No expressions are
 * bound, so the dirty flags only track invalidation and changes to the include.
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
import android.widget.TextView;

import com.obmedex.app.zesport2.R;

public class SettingHeartMinmaxBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView downview;
    @NonNull
    public final TextView heartValue;
    @Nullable
    public final CommonTittleBinding include;
    @NonNull
    public final ImageView upview;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Five slots: root at 0, the title binding at 1, then upview at 2, heart_value at 3 and
        // downview at 4. setIncludes places the include inside the slot-0 view.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"common_tittle"}, new int[]{1}, new int[]{R.layout.common_tittle});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.upview, 2);
        sViewsWithIds.put(R.id.heart_value, 3);
        sViewsWithIds.put(R.id.downview, 4);
    }

    public SettingHeartMinmaxBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One local field slot is reserved, and onFieldChange treats slot 0 as the included
        // binding.
        super(bindingComponent, root, 1);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.downview = (ImageView) bindings[4];
        this.heartValue = (TextView) bindings[3];
        this.include = (CommonTittleBinding) bindings[1];
        // Registers this binding as the title block's container, so the child's rebind requests
        // travel up to this binding.
        setContainedBinding(this.include);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.upview = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Value 2 marks everything dirty, and onChangeInclude adds value 1, so an include
            // change after an invalidate leaves 3.
            this.mDirtyFlags = 2L;
        }
        // The child is invalidated as well, so the next pass rebuilds the title block too.
        this.include.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // The child still having work is enough to report pending, even with this binding's flags
        // at 0.
        if (this.include.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        } else {
            // Any slot other than 0 reports no change. Slot 0 must hold the title binding for the
            // cast to succeed.
            return onChangeInclude((CommonTittleBinding) object, fieldId);
        }
    }

    private boolean onChangeInclude(CommonTittleBinding object, int fieldId) {
        // Only field id 0 sets the include bit and returns true, which triggers a rebind. Other
        // ids are ignored.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The title block gets the same lifecycle owner, so its observations follow this binding's
        // owner.
        this.include.setLifecycleOwner(lifecycleOwner);
    }

    protected void executeBindings() {
        // The layout has no bound expressions; only the included binding is executed.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Clears the local flags, then runs the child's pending bindings so both are current
        // afterwards.
        executeBindingsOn(this.include);
    }

    @NonNull
    public static SettingHeartMinmaxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingHeartMinmaxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return ((SettingHeartMinmaxBinding)DataBindingUtil.inflate(inflater, R.layout.setting_heart_minmax, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static SettingHeartMinmaxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingHeartMinmaxBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then passes through bind for the tag check.
        return bind(inflater.inflate(R.layout.setting_heart_minmax, null, false), bindingComponent);
    }

    @NonNull
    public static SettingHeartMinmaxBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingHeartMinmaxBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails for a view inflated from another layout, or for one whose tag is null or already
        // cleared, with the tag shown in the message.
        if (!"layout/setting_heart_minmax_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new SettingHeartMinmaxBinding(bindingComponent, view);
        }
    }
}
