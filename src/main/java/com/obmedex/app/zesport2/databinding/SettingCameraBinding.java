/*
 * Holds typed references to the camera layout: an included title block, a CameraView and a plain
 * view named blackCover. The constructor maps a four-slot array from the hierarchy, with the
 * include's binding in slot 1, and makes this binding the include's container. Invalidation,
 * pending checks, the lifecycle owner and execution are each forwarded to the child binding, so
 * the pair acts as one unit. No expressions are bound here, and the only tracked change is the
 * included binding itself.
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

import com.obmedex.app.zesport2.R;
import com.wonderkiln.camerakit.CameraView;

public class SettingCameraBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View blackCover;
    @NonNull
    public final CameraView camera;
    @Nullable
    public final CommonTittleBinding include;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Four slots: root at 0, the title binding at 1, the camera at 2 and blackCover at 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"common_tittle"}, new int[]{1}, new int[]{R.layout.common_tittle});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera, 2);
        sViewsWithIds.put(R.id.blackCover, 3);
    }

    public SettingCameraBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, handled in onFieldChange as slot 0.
        super(bindingComponent, root, 1);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.blackCover = (View) bindings[3];
        // The element with id camera must be a CameraView, or construction fails with a
        // ClassCastException.
        this.camera = (CameraView) bindings[2];
        this.include = (CommonTittleBinding) bindings[1];
        // Makes this binding the container of the title block, so the child's rebind requests are
        // passed up here.
        setContainedBinding(this.include);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit value 2 is invalidate-all and value 1 is an include change. Together they read
            // 3, and any nonzero value counts as pending.
            this.mDirtyFlags = 2L;
        }
        // Keeps the child in step, so its next execution also runs in full.
        this.include.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // The child's own pending state counts as pending for this binding.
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
            // Slot 0 is the only observed field, so any other slot reports no change.
            return onChangeInclude((CommonTittleBinding) object, fieldId);
        }
    }

    private boolean onChangeInclude(CommonTittleBinding object, int fieldId) {
        // Field id 0 sets the include bit and returns true so that a rebind is scheduled. Any
        // other id is ignored.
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
        // Passes the same owner down, so the title block observes with this binding's lifecycle.
        this.include.setLifecycleOwner(lifecycleOwner);
    }

    protected void executeBindings() {
        // The layout has no bound expressions; only the included binding is executed.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Clears the local flags first, then executes the child's pending bindings directly.
        executeBindingsOn(this.include);
    }

    @NonNull
    public static SettingCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return ((SettingCameraBinding)DataBindingUtil.inflate(inflater, R.layout.setting_camera, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static SettingCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, and bind then checks the root's layout tag.
        return bind(inflater.inflate(R.layout.setting_camera, null, false), bindingComponent);
    }

    @NonNull
    public static SettingCameraBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingCameraBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for a view from another layout, or for a view whose tag is null or already
        // cleared.
        if (!"layout/setting_camera_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new SettingCameraBinding(bindingComponent, view);
        }
    }
}
