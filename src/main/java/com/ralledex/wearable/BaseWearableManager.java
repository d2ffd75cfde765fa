/*
 * Registry of protocol implementations keyed by protocol interface class. registerProtocol stores
 * an implementation only if it is an instance of that class, replacing any earlier entry, and
 * otherwise throws IllegalArgumentException; getProtocol returns the entry cast to the class, or
 * null when absent.
 */
package com.ralledex.wearable;

import com.ralledex.wearable.universal.IWearableProtocol;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWearableManager implements IWearableManager {

  private Map<Class, IWearableProtocol> protocolMap = new HashMap<>();

  public Map<Class, IWearableProtocol> getProtocolMap() {
    return protocolMap;
  }

  public <T extends IWearableProtocol> void registerProtocol(Class<T> clazz,
      IWearableProtocol impl) {
    if (clazz.isAssignableFrom(impl.getClass())) {
      protocolMap.put(clazz, impl);
    } else {
      throw new IllegalArgumentException();
    }
  }

  protected void clearProtocol() {
    protocolMap.clear();
  }

  public <T extends IWearableProtocol> boolean isProtocolSupport(Class<T> clazz) {
    return protocolMap.containsKey(clazz);
  }

  public <T extends IWearableProtocol> T getProtocol(Class<T> clazz) {
    return clazz.cast(protocolMap.get(clazz));
  }

  /**
   * Returns the map's live key set, not a copy.
   */
  public Collection<Class> listSupportProtocol() {
    return protocolMap.keySet();
  }
}
