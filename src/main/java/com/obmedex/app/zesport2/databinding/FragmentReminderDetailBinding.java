/*
 * Binds the fragment_reminder_detail layout to typed view references under a root LinearLayout.
 * These cover a back button, save text, a type image and name, a button, image and label for each
 * weekday, day and time text, and five ImageViews. The constructor has the base class fill a
 * 33-slot array from the view tree and casts each slot into a final field. No variables,
 * observable fields or included layouts are bound, so a rebind only resets the dirty flag.
 * Instances come from the static inflate or bind methods.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;

public class FragmentReminderDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slot 0 is the root; back, save, type image and type name take 1 to 4. Each weekday then
        // takes three slots in the order frame, image, text: for day k counted from Monday as 0,
        // the frame is 5+3k, the image 6+3k and the text 7+3k, so Friday (k=4) gets 17, 18 and 19.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.btn_back, 1);
        viewsWithIds.put(R.id.text_save, 2);
        viewsWithIds.put(R.id.typeImg, 3);
        viewsWithIds.put(R.id.typeName, 4);
        viewsWithIds.put(R.id.btn_mon, 5);
        viewsWithIds.put(R.id.img_mon, 6);
        viewsWithIds.put(R.id.text_mon, 7);
        viewsWithIds.put(R.id.btn_tue, 8);
        viewsWithIds.put(R.id.img_tue, 9);
        viewsWithIds.put(R.id.text_tue, 10);
        viewsWithIds.put(R.id.btn_wed, 11);
        viewsWithIds.put(R.id.img_wed, 12);
        viewsWithIds.put(R.id.text_wed, 13);
        viewsWithIds.put(R.id.btn_thu, 14);
        viewsWithIds.put(R.id.img_thu, 15);
        viewsWithIds.put(R.id.text_thu, 16);
        viewsWithIds.put(R.id.btn_fri, 17);
        viewsWithIds.put(R.id.img_fri, 18);
        viewsWithIds.put(R.id.text_fri, 19);
        viewsWithIds.put(R.id.btn_sat, 20);
        viewsWithIds.put(R.id.img_sat, 21);
        viewsWithIds.put(R.id.text_sat, 22);
        viewsWithIds.put(R.id.btn_sun, 23);
        viewsWithIds.put(R.id.img_sun, 24);
        viewsWithIds.put(R.id.text_sun, 25);
        // After the weekdays, slots 26 to 32 hold the day and time texts followed by five
        // ImageViews.
        viewsWithIds.put(R.id.btn_day, 26);
        viewsWithIds.put(R.id.btn_time, 27);
        viewsWithIds.put(R.id.ringtone, 28);
        viewsWithIds.put(R.id.shoke, 29);
        viewsWithIds.put(R.id.ringshoke, 30);
        viewsWithIds.put(R.id.double_ring, 31);
        viewsWithIds.put(R.id.double_shoke, 32);
    }

    /**
     * Every field below is final and filled once in the constructor from the slot that
     * viewsWithIds gives its id.
     */
    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final TextView btnDay;
    @NonNull
    public final FrameLayout btnFri;
    @NonNull
    public final FrameLayout btnMon;
    @NonNull
    public final FrameLayout btnSat;
    @NonNull
    public final FrameLayout btnSun;
    @NonNull
    public final FrameLayout btnThu;
    @NonNull
    public final TextView btnTime;
    @NonNull
    public final FrameLayout btnTue;
    @NonNull
    public final FrameLayout btnWed;
    @NonNull
    public final ImageView doubleRing;
    @NonNull
    public final ImageView doubleShoke;
    @NonNull
    public final ImageView imgFri;
    @NonNull
    public final ImageView imgMon;
    @NonNull
    public final ImageView imgSat;
    @NonNull
    public final ImageView imgSun;
    @NonNull
    public final ImageView imgThu;
    @NonNull
    public final ImageView imgTue;
    @NonNull
    public final ImageView imgWed;
    @NonNull
    private final LinearLayout containerLayout;
    /**
     * Nonzero means a rebind is pending; it is guarded by this object's lock.
     */
    private long mDirtyFlags;
    @NonNull
    public final ImageView ringshoke;
    @NonNull
    public final ImageView ringtone;
    @NonNull
    public final ImageView shoke;
    @NonNull
    public final TextView textFri;
    @NonNull
    public final TextView textMon;
    @NonNull
    public final TextView textSat;
    @NonNull
    public final TextView textSave;
    @NonNull
    public final TextView textSun;
    @NonNull
    public final TextView textThu;
    @NonNull
    public final TextView textTue;
    @NonNull
    public final TextView textWed;
    @NonNull
    public final ImageView typeImg;
    @NonNull
    public final TextView typeName;

    public FragmentReminderDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The zero registers no observable local fields, matching onFieldChange reporting no
        // change.
        super(bindingComponent, root, 0);
        // Starts at -1, and invalidateAll then sets it to 1; either nonzero value makes
        // hasPendingBindings return true.
        this.mDirtyFlags = -1L;
        // Returns 33 slots, one per index 0 to 32: the root plus the 32 ids above.
        Object[] bindings = mapBindings(bindingComponent, root, 33, includedLayouts, viewsWithIds);
        this.btnBack = (ImageButton) bindings[1];
        this.btnDay = (TextView) bindings[26];
        // The weekday frames are cast to FrameLayout and the day and time views to TextView; if
        // the layout uses another type at any slot, construction throws ClassCastException.
        this.btnFri = (FrameLayout) bindings[17];
        this.btnMon = (FrameLayout) bindings[5];
        this.btnSat = (FrameLayout) bindings[20];
        this.btnSun = (FrameLayout) bindings[23];
        this.btnThu = (FrameLayout) bindings[14];
        this.btnTime = (TextView) bindings[27];
        this.btnTue = (FrameLayout) bindings[8];
        this.btnWed = (FrameLayout) bindings[11];
        this.doubleRing = (ImageView) bindings[31];
        this.doubleShoke = (ImageView) bindings[32];
        this.imgFri = (ImageView) bindings[18];
        this.imgMon = (ImageView) bindings[6];
        this.imgSat = (ImageView) bindings[21];
        this.imgSun = (ImageView) bindings[24];
        this.imgThu = (ImageView) bindings[15];
        this.imgTue = (ImageView) bindings[9];
        this.imgWed = (ImageView) bindings[12];
        this.containerLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag after mapping, so calling bind again on this root fails the
        // tag check.
        this.containerLayout.setTag(null);
        this.ringshoke = (ImageView) bindings[30];
        this.ringtone = (ImageView) bindings[28];
        this.shoke = (ImageView) bindings[29];
        this.textFri = (TextView) bindings[19];
        this.textMon = (TextView) bindings[7];
        this.textSat = (TextView) bindings[22];
        this.textSave = (TextView) bindings[2];
        this.textSun = (TextView) bindings[25];
        this.textThu = (TextView) bindings[16];
        this.textTue = (TextView) bindings[10];
        this.textWed = (TextView) bindings[13];
        this.typeImg = (ImageView) bindings[3];
        this.typeName = (TextView) bindings[4];
        // Attaches this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag under the lock and then asks for a rebind, which runs executeBindings later.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    /**
     * Read under the lock so it sees any flag set by invalidateAll on another thread.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and clears the flags in one locked step; with no variables, no view is updated.
     */
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Returns true for any id and value, storing nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @NonNull
    public static FragmentReminderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates R.layout.fragment_reminder_detail into root, or alone when root is null, with the
     * given component.
     */
    @NonNull
    public static FragmentReminderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentReminderDetailBinding)DataBindingUtil.<FragmentReminderDetailBinding>inflate(inflater, R.layout.fragment_reminder_detail, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentReminderDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentReminderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then goes through bind, so the tag check applies
        // here too.
        return bind(inflater.inflate(R.layout.fragment_reminder_detail, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentReminderDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentReminderDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag equals this string; any other tag, including null, throws
        // RuntimeException naming the tag found.
        if (!"layout/fragment_reminder_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentReminderDetailBinding(bindingComponent, view);
        }
    }
}
