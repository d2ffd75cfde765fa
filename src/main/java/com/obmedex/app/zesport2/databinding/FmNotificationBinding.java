/*
 * Binds the fm_notification layout to a back ImageButton and a notification RecyclerView under a
 * root LinearLayout, found in three slots by one pass over the view tree. No view in the layout is
 * bound to data, so the dirty flag only tracks whether a rebind was requested, and executeBindings
 * just clears it. Instances come from the static inflate and bind methods, which check the root's
 * layout tag before construction.
 */
package com.obmedex.app.zesport2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obmedex.app.zesport2.R;

public class FmNotificationBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton btnBack;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RecyclerView listNotifications;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Holds 1 after invalidateAll and 0 after executeBindings; hasPendingBindings only tests it
     * against zero.
     */
    private long mDirtyFlags;
    
    public FmNotificationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are tracked, so onFieldChange returns false for every
        // change.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root, slot 1 the back button and slot 2 the list, matching the indices in
        // sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnBack = (ImageButton) bindings[1];
        this.listNotifications = (RecyclerView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag once mapping is done; setRootTag then records this binding on the
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a rebind pending, so hasPendingBindings reports true until the first
        // executeBindings pass.
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }
    
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }
    
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Resetting the flag under the lock is the whole pass; afterwards hasPendingBindings
            // returns false until invalidateAll runs again.
            this.mDirtyFlags = 0L;
        }
    }
    
    @NonNull
    public static FmNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FmNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (FmNotificationBinding) DataBindingUtil.inflate(inflater, R.layout.fm_notification, root, attachToRoot, component);
    }
    
    @NonNull
    public static FmNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FmNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with a null parent and no attachment, then relies on bind's tag check to build
        // the binding.
        return bind(inflater.inflate(R.layout.fm_notification, (ViewGroup) null, false), component);
    }
    
    @NonNull
    public static FmNotificationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FmNotificationBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A null or foreign tag ends in a RuntimeException naming that tag, for example "view tag
        // isn't correct on view:null".
        if ("layout/fm_notification_0".equals(view.getTag())) {
            return new FmNotificationBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
    
    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.btn_back, 1);
        FmNotificationBinding.sViewsWithIds.put(R.id.list_notifications, 2);
    }
}
