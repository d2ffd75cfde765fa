/*
 * Wraps the setting_heartrate layout, exposing typed references to its image, the "track every"
 * row with its arrow, the low and high heart-rate rows, and the included common_tittle layout. A
 * fourteen-slot array filled by mapBindings from the static tables supplies every field, and the
 * constructor then invalidates so a first bind is queued. It binds no expressions itself, so
 * dirty-flag bookkeeping only decides when to re-run the included binding, and lifecycle owner
 * changes are passed through to it. A view reaches it through the inflate overloads or through
 * bind, which demands the matching layout tag.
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

public class SettingHeartrateBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots: root at 0, include at 1 and twelve id-bearing views at 2 to 13;
        // mapBindings in the constructor uses the same count.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Slot 0, the root, contains one include that goes into slot 1 and is inflated from
        // R.layout.common_tittle.
        sIncludes.setIncludes(0,
            new String[] {"common_tittle"},
            new int[] {1},
            new int[] {R.layout.common_tittle});
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here decide the casts below, e.g. R.id.heart_high_value maps to 12 and is
        // read as a TextView.
        sViewsWithIds.put(R.id.mt_img, 2);
        sViewsWithIds.put(R.id.track_every_view, 3);
        sViewsWithIds.put(R.id.track_every_value, 4);
        sViewsWithIds.put(R.id.track_every_unit, 5);
        sViewsWithIds.put(R.id.arrow_track_every, 6);
        sViewsWithIds.put(R.id.hr_range_img, 7);
        sViewsWithIds.put(R.id.heart_low_view, 8);
        sViewsWithIds.put(R.id.heart_low_value, 9);
        sViewsWithIds.put(R.id.heart_low_unit, 10);
        sViewsWithIds.put(R.id.heart_high_view, 11);
        sViewsWithIds.put(R.id.heart_high_value, 12);
        sViewsWithIds.put(R.id.heart_high_unit, 13);
    }
    @NonNull
    public final ImageView arrowTrackEvery;
    @NonNull
    public final TextView heartHighUnit;
    @NonNull
    public final TextView heartHighValue;
    @NonNull
    public final RelativeLayout heartHighView;
    @NonNull
    public final TextView heartLowUnit;
    @NonNull
    public final TextView heartLowValue;
    @NonNull
    public final RelativeLayout heartLowView;
    @NonNull
    public final ImageView hrRangeImg;
    @Nullable
    public final CommonTittleBinding include;
    @NonNull
    public final ImageView mtImg;
    @NonNull
    public final TextView trackEveryUnit;
    @NonNull
    public final TextView trackEveryValue;
    @NonNull
    public final RelativeLayout trackEveryView;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * All bits set means the binding reports pending work until its first execution clears them;
     * 0x1 tracks include changes and 0x2 a full invalidation.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingHeartrateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field is reserved; id 0 becomes the include when setContainedBinding
        // is called.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.arrowTrackEvery = (ImageView) bindings[6];
        this.heartHighUnit = (TextView) bindings[13];
        this.heartHighValue = (TextView) bindings[12];
        this.heartHighView = (RelativeLayout) bindings[11];
        this.heartLowUnit = (TextView) bindings[10];
        this.heartLowValue = (TextView) bindings[9];
        this.heartLowView = (RelativeLayout) bindings[8];
        this.hrRangeImg = (ImageView) bindings[7];
        this.include = (CommonTittleBinding) bindings[1];
        // Registering the include routes its changes into onFieldChange as local field 0.
        setContainedBinding(this.include);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Once the tree is mapped the root's layout marker is dropped.
        this.mboundView0.setTag(null);
        this.mtImg = (ImageView) bindings[2];
        this.trackEveryUnit = (TextView) bindings[5];
        this.trackEveryValue = (TextView) bindings[4];
        this.trackEveryView = (RelativeLayout) bindings[3];
        setRootTag(root);
        // Queues the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, dropping any earlier include-change bit; the
                // include gets its own invalidateAll next.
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
        // The include's own pending work also keeps this binding pending.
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
        // The include is the only observed field, so any id but 0 returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((CommonTittleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(CommonTittleBinding include, int fieldId) {
        // Field id 0 signals a change to the whole included binding; other field ids leave the
        // flags alone.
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
            // Swapping the flags to zero inside the lock means a change arriving mid-execution is
            // kept for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings, the only work this layout has.
        executeBindingsOn(include);
    }

    @NonNull
    public static SettingHeartrateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingHeartrateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SettingHeartrateBinding>inflate(inflater, R.layout.setting_heartrate, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SettingHeartrateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingHeartrateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated detached with a null parent, then handed to bind for the tag check.
        return bind(inflater.inflate(R.layout.setting_heartrate, null, false), bindingComponent);
    }
    @NonNull
    public static SettingHeartrateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SettingHeartrateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view inflated from a different layout, e.g. one tagged
        // "layout/setting_heart_preset_track_0", fails this check and throws.
        if (!"layout/setting_heartrate_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingHeartrateBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): null
    flag mapping end*/
}
