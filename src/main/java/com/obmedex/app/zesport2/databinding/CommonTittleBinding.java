/*
 * Binds the common_tittle title-bar layout, mapping four view slots into a back ImageButton, a
 * title TextView, the root RelativeLayout and a ViewStub that is wrapped in a ViewStubProxy. The
 * constructor registers this binding as the stub's containing binding, so a binding created when
 * the stub inflates is tied to this one. Dirty state is a single flag guarded by synchronizing on
 * the binding. executeBindings clears that flag and runs the stub's binding only once one exists.
 * Instances come from the static inflate and bind methods, or as the included title binding inside
 * ActivityEggBinding.
 */
package com.obmedex.app.zesport2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;

public class CommonTittleBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final ViewStubProxy btnSave;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;
    @NonNull
    public final TextView textTittle;

    public CommonTittleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are tracked, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root, slot 1 the back button, slot 2 the title text and slot 3 the save
        // stub, as listed in sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnBack = (ImageButton) bindings[1];
        // The stub has no real view to bind until it inflates, so it is reached through the proxy
        // rather than held as a plain view field.
        this.btnSave = new ViewStubProxy((ViewStub) bindings[3]);
        this.btnSave.setContainingBinding(this);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag once mapping is done; setRootTag then records this binding on the
        // root.
        this.mboundView0.setTag(null);
        this.textTittle = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
    
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough here, since it only records that a full rebind was requested.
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
            this.mDirtyFlags = 0L;
        }
        // getBinding stays null until the stub inflates, so before that the pass only clears the
        // flag.
        if (this.btnSave.getBinding() != null) {
            executeBindingsOn(this.btnSave.getBinding());
        }
    }
    
    @NonNull
    public static CommonTittleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static CommonTittleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (CommonTittleBinding) DataBindingUtil.inflate(inflater, R.layout.common_tittle, root, attachToRoot, component);
    }
    
    @NonNull
    public static CommonTittleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static CommonTittleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // With no parent, the view is inflated unattached and then handed to bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.common_tittle, (ViewGroup) null, false), component);
    }
    
    @NonNull
    public static CommonTittleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static CommonTittleBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A mismatched or missing tag ends in a RuntimeException rather than in a binding over the
        // wrong views.
        if ("layout/common_tittle_0".equals(view.getTag())) {
            return new CommonTittleBinding(component, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
    
    static {
        // There are no includes, and slot 0 is the root, so it needs no id entry.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.btn_back, 1);
        CommonTittleBinding.sViewsWithIds.put(R.id.text_tittle, 2);
        CommonTittleBinding.sViewsWithIds.put(R.id.btn_save, 3);
    }
}
