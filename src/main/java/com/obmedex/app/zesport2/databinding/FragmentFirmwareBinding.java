/*
 * Binds the fragment_firmware layout and holds one DeviceInfo. Its firmware version fills
 * textVersion directly and fills textDate after passing through NumberUtils.getFireWareDate.
 * setDevice and invalidateAll set bits in a locked dirty-flag word and request a rebind;
 * executeBindings takes and clears the bits and rewrites both TextViews when either bit is set.
 * The static inflate and bind methods all end in the constructor, and bind first checks the root's
 * tag.
 */
package com.obmedex.app.zesport2.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.obmedex.app.zesport2.R;

public class FragmentFirmwareBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the back and check buttons are found by id, in slots 3 and 4. Slots 0 to 2, the root
     * and the two TextViews, are located as bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 3);
        sViewsWithIds.put(R.id.btn_check, 4);
    }
    // views
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final android.widget.Button btnCheck;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView textDate;
    @NonNull
    public final android.widget.TextView textVersion;
    // variables
    @Nullable
    private com.obmedex.app.zesport2.client.json.DeviceInfo mDevice;

    /**
     * Bit 0x1 marks a new device and 0x2 a full invalidation. The initial -1L holds every bit
     * until the constructor's invalidateAll sets the word to 0x2.
     */
    private long mDirtyFlags = -1L;
    public FragmentFirmwareBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots, 0 to 4; the highest is btnCheck at 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnBack = (android.widget.ImageButton) bindings[3];
        this.btnCheck = (android.widget.Button) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textDate = (android.widget.TextView) bindings[2];
        this.textDate.setTag(null);
        this.textVersion = (android.widget.TextView) bindings[1];
        this.textVersion.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so both TextViews are written even before a device is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1 maps to setDevice; any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setDevice((com.obmedex.app.zesport2.client.json.DeviceInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the device, sets bit 0x1, notifies property 1 and requests a rebind; the views update
     * on the next executeBindings. Null is allowed and puts null text into textVersion.
     */
    public void setDevice(@Nullable com.obmedex.app.zesport2.client.json.DeviceInfo Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.obmedex.app.zesport2.client.json.DeviceInfo getDevice() {
        return mDevice;
    }

    /**
     * Always false, so edits to fields of the same DeviceInfo object are not picked up; setDevice
     * must be called again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under one lock, so a setDevice during this pass keeps its bit
        // for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String deviceFirmwareVersion = null;
        java.lang.String textDateGetFireWareDateDeviceFirmwareVersion = null;
        // device is read once, so both strings come from one object.
        com.obmedex.app.zesport2.client.json.DeviceInfo device = mDevice;

        // The 0x3 mask accepts either bit, e.g. 0x1 after setDevice or 0x2 after invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {


                // With no device, deviceFirmwareVersion stays null, and getFireWareDate is still
                // called with null as its argument.
                if (device != null) {
                    // read device.firmwareVersion
                    deviceFirmwareVersion = device.firmwareVersion;
                }


                // read com.obmedex.app.zesport2.utils.NumberUtils.getFireWareDate(device.firmwareVersion)
                textDateGetFireWareDateDeviceFirmwareVersion = com.obmedex.app.zesport2.utils.NumberUtils.getFireWareDate(deviceFirmwareVersion);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDate, textDateGetFireWareDateDeviceFirmwareVersion);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textVersion, deviceFirmwareVersion);
        }
    }
    @NonNull
    public static FragmentFirmwareBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFirmwareBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentFirmwareBinding>inflate(inflater, R.layout.fragment_firmware, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentFirmwareBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, then validates the root through bind.
     */
    @NonNull
    public static FragmentFirmwareBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_firmware, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentFirmwareBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Requires the tag layout/fragment_firmware_0 on the view; otherwise it throws
     * RuntimeException with the tag that was found.
     */
    @NonNull
    public static FragmentFirmwareBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_firmware_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFirmwareBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): device
        flag 1 (0x2L): null
    flag mapping end*/
}
