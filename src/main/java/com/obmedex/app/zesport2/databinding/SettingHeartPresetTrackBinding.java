/*
 * Wraps the setting_heart_preset_track layout, giving typed references to its picker, unit labels,
 * "track every" row and the included common_tittle layout. The static tables tell mapBindings
 * which slot in an eight-entry array each view lands in. The constructor copies those slots into
 * fields, then marks everything dirty so a first bind is scheduled. With no expressions of its
 * own, it relays invalidation, pending checks, lifecycle owner and execution to the included
 * binding.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.obmedex.app.zesport2.R;

public class SettingHeartPresetTrackBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots cover the root (0), the include (1) and the six id-bearing views (2 to 7);
        // this count must match the size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The root at slot 0 holds one include, placed in slot 1 and inflated from
        // R.layout.common_tittle.
        sIncludes.setIncludes(0,
            new String[] {"common_tittle"},
            new int[] {1},
            new int[] {R.layout.common_tittle});
        sViewsWithIds = new SparseIntArray();
        // Each entry maps a view id to its array slot, e.g. R.id.picker lands in slot 6 and is
        // cast to NumberPickerView in the constructor.
        sViewsWithIds.put(R.id.track_every_view, 2);
        sViewsWithIds.put(R.id.track_every_value, 3);
        sViewsWithIds.put(R.id.track_every_unit, 4);
        sViewsWithIds.put(R.id.rl_picker, 5);
        sViewsWithIds.put(R.id.picker, 6);
        sViewsWithIds.put(R.id.text_unit, 7);
    }
    @Nullable
    public final CommonTittleBinding include;
    @NonNull
    public final NumberPickerView picker;
    @NonNull
    public final RelativeLayout rlPicker;
    @NonNull
    public final TextView textUnit;
    @NonNull
    public final TextView trackEveryUnit;
    @NonNull
    public final TextView trackEveryValue;
    @NonNull
    public final RelativeLayout trackEveryView;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Every bit starts set so the binding counts as pending before its first execution; bit 0x1
     * marks an include change, 0x2 a full invalidation.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingHeartPresetTrackBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observed local field, id 0, which setContainedBinding
        // assigns to the include.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.include = (CommonTittleBinding) bindings[1];
        // Makes the include local field 0, so its change notices reach onFieldChange.
        setContainedBinding(this.include);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.picker = (NumberPickerView) bindings[6];
        this.rlPicker = (RelativeLayout) bindings[5];
        this.textUnit = (TextView) bindings[7];
        this.trackEveryUnit = (TextView) bindings[4];
        this.trackEveryValue = (TextView) bindings[3];
        this.trackEveryView = (RelativeLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only the full-rebind bit; the include is
                // invalidated separately right after.
                mDirtyFlags = 0x2L;
        }
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts too, since executeBindings runs it.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing to variable.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the include, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((CommonTittleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(CommonTittleBinding include, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under the lock keeps a flag set during execution for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Execution here only runs the include's pending bindings.
        executeBindingsOn(include);
    }

    @NonNull
    public static SettingHeartPresetTrackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingHeartPresetTrackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SettingHeartPresetTrackBinding>inflate(inflater, R.layout.setting_heart_preset_track, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SettingHeartPresetTrackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingHeartPresetTrackBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then checks and wraps the view through bind.
        return bind(inflater.inflate(R.layout.setting_heart_preset_track, null, false), bindingComponent);
    }
    @NonNull
    public static SettingHeartPresetTrackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingHeartPresetTrackBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views from another layout, e.g. one tagged "layout/setting_heartrate_0" throws
        // here.
        if (!"layout/setting_heart_preset_track_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingHeartPresetTrackBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): null
    flag mapping end*/
}
