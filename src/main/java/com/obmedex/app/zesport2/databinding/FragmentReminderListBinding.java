/*
 * Holds typed references to the views of the reminder-list layout: a root container, a text view,
 * a recycler list and an add row. The constructor maps the inflated hierarchy into a four-slot
 * array and copies the typed views out of it. Every static inflate and bind helper ends in that
 * constructor. The layout binds no expressions, so invalidateAll only sets the dirty flag and
 * executeBindings only clears it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;

public class FragmentReminderListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final RecyclerView listReminder;
    @NonNull
    public final RelativeLayout rlAddReminder;
    @NonNull
    public final TextView textEdit;
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Slot numbers for mapBindings. Each listed resource id found while walking the hierarchy
        // is stored at its slot, and slot 0 is kept for the root view, which gives the array size
        // of 4 below.
        sViewsWithIds.put(R.id.text_edit, 1);
        sViewsWithIds.put(R.id.list_reminder, 2);
        sViewsWithIds.put(R.id.rl_add_reminder, 3);
    }

    public FragmentReminderListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observed local fields, so this binding observes no field and
        // onFieldChange has nothing to react to.
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.listReminder = (RecyclerView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The plain tag only identified the layout for bind(), and it is cleared once the views
        // are mapped.
        this.mboundView0.setTag(null);
        this.rlAddReminder = (RelativeLayout) bindings[3];
        this.textEdit = (TextView) bindings[1];
        setRootTag(root);
        // Starts from the invalidate-all flag and schedules a first rebind, so hasPendingBindings
        // reports true until executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit value 1 is the only flag this layout uses, and any nonzero value counts as
            // pending.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, every call reports no change, so no rebind is requested from
        // here.
        return false;
    }

    protected void executeBindings() {
        // The layout has no bound expressions; only the dirty flags are cleared.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentReminderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentReminderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under the optional parent and returns the binding it
        // made for it. The cast requires that layout to map to this class.
        return ((FragmentReminderListBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_reminder_list, root, attachToRoot, bindingComponent));
    }

    @NonNull
    public static FragmentReminderListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentReminderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the root's
        // layout tag is checked.
        return bind(inflater.inflate(R.layout.fragment_reminder_list, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentReminderListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentReminderListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout, or one whose tag is null or already cleared, fails here.
        // For example, a null tag gives a message ending in "view:null".
        if (!"layout/fragment_reminder_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentReminderListBinding(bindingComponent, view);
        }
    }
}
