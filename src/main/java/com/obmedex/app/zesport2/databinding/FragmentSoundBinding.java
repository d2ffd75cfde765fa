/*
 * Holds typed references to the sound layout: a shared title block pulled in as an included
 * binding, two row containers and three image views. The constructor fills a seven-slot array from
 * the hierarchy, with the include's own binding in slot 1, and makes this binding the child's
 * container. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also
 * act on the child, so callers can treat the pair as one unit. The layout binds no expressions of
 * its own, and the only tracked change is to the child binding.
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

import com.obmedex.app.zesport2.R;

public class FragmentSoundBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final CommonTittleBinding include;
    @NonNull
    public final RelativeLayout ringView;
    @NonNull
    public final ImageView ringtoneImg;
    @NonNull
    public final ImageView silenceImg;
    @NonNull
    public final ImageView vibrationImg;
    @NonNull
    public final RelativeLayout vibrationView;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Seven slots: root at 0, the included title binding at 1, and the five listed views at 2
        // to 6. setIncludes says the include sits inside the view in slot 0 and that its binding
        // goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[]{"common_tittle"}, new int[]{1}, new int[]{R.layout.common_tittle});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ring_view, 2);
        sViewsWithIds.put(R.id.ringtone_img, 3);
        sViewsWithIds.put(R.id.vibration_view, 4);
        sViewsWithIds.put(R.id.vibration_img, 5);
        sViewsWithIds.put(R.id.silence_img, 6);
    }

    public FragmentSoundBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one local field slot, which onFieldChange treats as the included binding.
        super(bindingComponent, root, 1);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.include = (CommonTittleBinding) bindings[1];
        // Makes this binding the include's container, so rebind requests from the title block are
        // forwarded up to this binding.
        setContainedBinding(this.include);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ringView = (RelativeLayout) bindings[2];
        this.ringtoneImg = (ImageView) bindings[3];
        this.silenceImg = (ImageView) bindings[6];
        this.vibrationImg = (ImageView) bindings[5];
        this.vibrationView = (RelativeLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Value 2 is the invalidate-all bit and value 1 marks a change to the include. After
            // both have happened the flags read 3.
            this.mDirtyFlags = 2L;
        }
        // The child is invalidated too, so the next execution refreshes the title block as well as
        // this layout.
        this.include.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the title block alone makes this return true, even when this binding's
        // own flags are 0.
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
            // The object is cast without a check, so slot 0 must only ever hold the title binding.
            return onChangeInclude((CommonTittleBinding) object, fieldId);
        }
    }

    private boolean onChangeInclude(CommonTittleBinding object, int fieldId) {
        // Only field id 0 sets bit 1 and returns true, which asks for a rebind. Any other id
        // reports no change.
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
        // The child gets the same owner, so the title block observes with this binding's
        // lifecycle.
        this.include.setLifecycleOwner(lifecycleOwner);
    }

    protected void executeBindings() {
        // The layout has no bound expressions; only the included binding is executed.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Local flags are cleared first, then the child's pending bindings run directly, so both
        // layouts are current when this returns.
        executeBindingsOn(this.include);
    }

    @NonNull
    public static FragmentSoundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSoundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return ((FragmentSoundBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_sound, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static FragmentSoundBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSoundBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then relies on bind for the tag check.
        return bind(inflater.inflate(R.layout.fragment_sound, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentSoundBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSoundBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's marker, including a null tag or one
        // already cleared.
        if (!"layout/fragment_sound_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentSoundBinding(bindingComponent, view);
        }
    }
}
