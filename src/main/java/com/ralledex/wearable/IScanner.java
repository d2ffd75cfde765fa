/*
 * Contract for a device scanner: start or stop scanning, read the found devices, filter them and
 * bound scan time, with listeners for list and scan-state changes.
 */
package com.ralledex.wearable;

import java.util.List;

public interface IScanner {

  public interface OnStateChangeListener {
    void onDeviceListChanged(IScanner scanner, List<Device> devices);

    void onScanStateChanged(IScanner scanner, boolean state);
  }

  public interface DeviceFilter {
    boolean onFilter(Device device);
  }

  void scan(boolean enable);

  boolean isScanning();

  List<Device> getList();

  void registerListener(OnStateChangeListener listener);

  void unRegisterListener(OnStateChangeListener listener);

  void setDeviceFilter(DeviceFilter filter);

  void setScanTimeout(int milliseconds);
}
