/*
 * Reads the device's identifying details, namely manufacturer, model, serial number, MAC address
 * and device id, as one DeviceInfo object delivered through a callback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;

public interface IDeviceInfoProtocol extends IWearableProtocol{

    class DeviceInfo {
        public String manufacturer;
        public String model;
        public String serialNumber;
        public String macAddress;
        public String deviceId;
    }
    void getDeviceInfo(GetResultCallback<DeviceInfo> deviceInfoResult);
}
