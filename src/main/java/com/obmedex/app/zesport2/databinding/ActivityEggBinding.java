/*
 * Binds the activity_egg layout: one pass over the inflated view tree fills seven slots, from
 * which the constructor takes the root LinearLayout, two EditText fields, three RadioButtons and a
 * nested CommonTittleBinding for the included title bar. The static tables must exist before any
 * constructor runs, since mapBindings reads them to decide which view lands in which slot. A
 * single long of dirty bits, guarded by synchronizing on the binding, records pending work.
 * invalidateAll and field-change callbacks set bits, and executeBindings clears them and forwards
 * the pass to the nested title binding. Instances come from the static inflate and bind methods,
 * and bind rejects views whose tag is not this layout's.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.obmedex.app.zesport2.R;

public class ActivityEggBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final EditText communityTv;
    @NonNull
    public final RadioButton develop;
    @Nullable
    public final CommonTittleBinding include;
    @NonNull
    public final EditText loginTv;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bit 1 (value 2) is set by invalidateAll and bit 0 (value 1) by a change reported from the
     * included binding; zero means nothing is pending.
     */
    private long mDirtyFlags;
    @NonNull
    public final RadioButton production;
    @NonNull
    public final RadioButton write;

    public ActivityEggBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one local field slot, id 0, which onFieldChange uses for the included
        // title binding.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root, slot 1 the included title binding, and slots 2 to 6 the views listed
        // in sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.communityTv = (EditText) bindings[5];
        this.develop = (RadioButton) bindings[3];
        this.include = (CommonTittleBinding) bindings[1];
        // Registering the nested binding ties it to this one, so its changes come back through
        // onFieldChange.
        setContainedBinding(this.include);
        this.loginTv = (EditText) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag on the root once mapping is done; setRootTag then attaches this
        // binding to the root.
        this.mboundView0.setTag(null);
        this.production = (RadioButton) bindings[2];
        this.write = (RadioButton) bindings[4];
        setRootTag(root);
        // Must stay after include is assigned, because invalidateAll calls into it.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // Invalidating the nested binding as well means a full rebind also refreshes the title
        // bar.
        this.include.invalidateAll();
        requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the title bar counts as pending here, even when this binding's own flags
        // are zero.
        if (this.include.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.include.setLifecycleOwner(lifecycleOwner);
    }
    
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the included title binding, is tracked; any other id reports no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeInclude((CommonTittleBinding) object, fieldId);
    }
    
    private boolean onChangeInclude(CommonTittleBinding include, int fieldId) {
        // Field id 0 sets dirty bit 0 and returns true so a rebind gets scheduled; any other field
        // id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }
    
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are read and cleared under the lock, so a change arriving during the pass sets
            // fresh bits for the next one.
            this.mDirtyFlags = 0L;
        }
        // No view in this layout has an expression of its own, so the pass consists only of
        // running the nested binding's pending work.
        executeBindingsOn(this.include);
    }
    
    @NonNull
    public static ActivityEggBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityEggBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ActivityEggBinding) DataBindingUtil.inflate(inflater, R.layout.activity_egg, root, attachToRoot, component);
    }
    
    @NonNull
    public static ActivityEggBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityEggBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // With no parent, the view is inflated unattached and then passed through bind, which
        // checks its tag.
        return bind(inflater.inflate(R.layout.activity_egg, (ViewGroup) null, false), component);
    }
    
    @NonNull
    public static ActivityEggBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ActivityEggBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A view tagged for another layout, or carrying a null tag, ends in the exception with
        // that tag in its message.
        if ("layout/activity_egg_0".equals(view.getTag())) {
            return new ActivityEggBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
    
    static {
        IncludedLayouts includedLayouts = new IncludedLayouts(7);
        sIncludes = includedLayouts;
        // The include sits inside the view at slot 0, takes slot 1, and is inflated from the
        // common_tittle layout.
        includedLayouts.setIncludes(0, new String[]{"common_tittle"}, new int[]{1}, new int[]{R.layout.common_tittle});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Maps each view's resource id to its slot in the array that mapBindings returns.
        sparseIntArray.put(R.id.production, 2);
        sViewsWithIds.put(R.id.develop, 3);
        sViewsWithIds.put(R.id.write, 4);
        sViewsWithIds.put(R.id.community_tv, 5);
        sViewsWithIds.put(R.id.login_tv, 6);
    }
}
