/*
 * Collects five identity strings from the device into one DeviceInfo and reports it once all have
 * arrived. getDeviceInfo starts a fresh record, attaches one shared change callback to the
 * manufacturer, model, MAC address, serial number and device-id properties, then asks each to
 * refresh. The callback copies each changed value. When none of the five is null or empty, it
 * delivers the record and detaches itself from all five properties.
 */
package com.ralledex.ble.zesport.universal;

import android.databinding.Observable;
import android.text.TextUtils;

import com.ralledex.ble.gatt.common.DeviceIdProperty;
import com.ralledex.ble.gatt.common.MacAddressPayload;
import com.ralledex.ble.gatt.common.MacAddressProperty;
import com.ralledex.ble.gatt.common.ManufacturerProperty;
import com.ralledex.ble.gatt.common.ModelProperty;
import com.ralledex.ble.gatt.common.SerialNumProperty;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

public class DeviceInfoProtocol implements IDeviceInfoProtocol {

    private static DeviceInfoProtocol protocol;
    private GetResultCallback<DeviceInfo> callback;
    private DeviceInfo deviceInfo;
    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Each sender is matched by identity against the five property fields; a change from
            // any other observable copies nothing but still triggers the completeness check.
            if (sender == manufacturerProperty) {
                deviceInfo.manufacturer = manufacturerProperty.getStringValue();
            } else if (sender == modelProperty) {
                deviceInfo.model = modelProperty.getStringValue();
            } else if (sender == macAddressProperty) {
                // The MAC address is taken from a field of the property's payload object rather
                // than from a string getter.
                deviceInfo.macAddress = ((MacAddressPayload) macAddressProperty.getValue()).macAddress;
            } else if (sender == serialNumProperty) {
                deviceInfo.serialNumber = serialNumProperty.getStringValue();
            } else if (sender == deviceIdProperty) {
                deviceInfo.deviceId = deviceIdProperty.getStringValue();
            }

            // TextUtils.isEmpty treats null and "" alike, so a property that answers with an empty
            // string keeps the request open and the callback attached.
            if (!TextUtils.isEmpty(deviceInfo.manufacturer)
                    && !TextUtils.isEmpty(deviceInfo.model)
                    && !TextUtils.isEmpty(deviceInfo.macAddress)
                    && !TextUtils.isEmpty(deviceInfo.serialNumber)
                    && !TextUtils.isEmpty(deviceInfo.deviceId)) {
                callback.onSuccess(deviceInfo);
                // Detaching right after success keeps later refreshes from writing into this
                // record or calling the caller a second time.
                removeCallback();
            }
        }
    };

    private void removeCallback() {
        manufacturerProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        modelProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        macAddressProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        serialNumProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        deviceIdProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
    }

    public static DeviceInfoProtocol getInstance() {
        if (protocol == null) {
            protocol = new DeviceInfoProtocol();
        }
        return protocol;
    }

    /**
     * These fields are initialised after the callback object, which works because the callback
     * only reads them when a change fires.
     */
    private ManufacturerProperty manufacturerProperty = new ManufacturerProperty();
    private ModelProperty modelProperty = new ModelProperty();
    private MacAddressProperty macAddressProperty = new MacAddressProperty();
    private SerialNumProperty serialNumProperty = new SerialNumProperty();
    private DeviceIdProperty deviceIdProperty = new DeviceIdProperty();

    private DeviceInfoProtocol() {
    }


    @Override
    public void getDeviceInfo(GetResultCallback<DeviceInfo> callback) {
        // Each call creates a new record. Calling again while a request is pending swaps in the
        // new record and callback, so the earlier caller is never answered.
        deviceInfo = new DeviceInfo();
        this.callback = callback;

        //打开监听
        manufacturerProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        modelProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        macAddressProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        serialNumProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        deviceIdProperty.addOnPropertyChangedCallback(propertyChangedCallback);

        //读取数据
        manufacturerProperty.refresh();
        modelProperty.refresh();
        macAddressProperty.refresh();
        serialNumProperty.refresh();
        deviceIdProperty.refresh();
    }
}
