/*
 * Holds a device's name and uuid, with mac set to the same string as uuid. Equality and hash use
 * only uuid, so a null uuid makes both throw NullPointerException.
 */
package com.ralledex.wearable;

public class Device {
  private String name = null;
  private String uuid = null;
  private String mac = null;

  public Device(String name, String uuid) {
    this.name = name;
    this.uuid = uuid;

    this.mac = uuid;
  }

  public String getName() {
    return name;
  }

  public String getUuid() {
    return uuid;
  }

  public String getMac() {
    return mac;
  }

  @Override public boolean equals(Object obj) {
    if (obj instanceof Device) {
      return uuid.equals(((Device) obj).uuid);
    }

    return false;
  }

  @Override public int hashCode() {
    return uuid.hashCode();
  }
}
