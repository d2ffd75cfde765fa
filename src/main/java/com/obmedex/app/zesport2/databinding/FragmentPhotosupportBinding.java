/*
 * Binds the fragment_photosupport layout to four ImageView fields under a root RelativeLayout. The
 * constructor has the base class map a five-slot array from the view tree and casts each slot, and
 * the static inflate and bind methods are the ways to obtain an instance. No variables, fields or
 * included layouts are bound, so a rebind only clears the dirty flag.
 */
package com.obmedex.app.zesport2.databinding;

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
import android.widget.RelativeLayout;

import com.obmedex.app.zesport2.R;

public class FragmentPhotosupportBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slot 0 is the root, and the ids map to slots 1 to 4; for example R.id.img_close maps to
        // 2, so imgClose is read from bindings[2].
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_share_bg, 1);
        viewsWithIds.put(R.id.img_close, 2);
        viewsWithIds.put(R.id.logo, 3);
        viewsWithIds.put(R.id.take_photo, 4);
    }

    @NonNull
    private final RelativeLayout containerLayout;
    private long mDirtyFlags;
    @NonNull
    public final ImageView imgClose;
    @NonNull
    public final ImageView ivShareBg;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final ImageView takePhoto;

    public FragmentPhotosupportBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Five slots: the root plus the four ids listed above.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.imgClose = (ImageView) bindings[2];
        this.ivShareBg = (ImageView) bindings[1];
        this.logo = (ImageView) bindings[3];
        this.containerLayout = (RelativeLayout) bindings[0];
        // Clears the root's plain tag after mapping, so a second bind on the same view fails the
        // tag check.
        this.containerLayout.setTag(null);
        this.takePhoto = (ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        // Any nonzero flag value marks work as pending; the rebind request then runs
        // executeBindings.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings use.
            return this.mDirtyFlags != 0L;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        // Reads and resets the flags in one locked step; with no variables, nothing further is
        // applied to the views.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Returns true for any id and value without storing anything.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @NonNull
    public static FragmentPhotosupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPhotosupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentPhotosupportBinding)DataBindingUtil.<FragmentPhotosupportBinding>inflate(inflater, R.layout.fragment_photosupport, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentPhotosupportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPhotosupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the tag check applies here as well.
        return bind(inflater.inflate(R.layout.fragment_photosupport, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentPhotosupportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPhotosupportBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not exactly this string, or null, makes bind throw RuntimeException.
        if (!"layout/fragment_photosupport_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentPhotosupportBinding(bindingComponent, view);
        }
    }
}
