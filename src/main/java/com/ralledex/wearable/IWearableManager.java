/*
 * Entry point exposing a scanner, a connection and protocol implementations looked up by their
 * interface class.
 */
package com.ralledex.wearable;

import com.ralledex.wearable.universal.IWearableProtocol;

import java.util.Collection;

public interface IWearableManager {
  IScanner getScanner();

  IConnection getConnection();

  <T extends IWearableProtocol> boolean isProtocolSupport(Class<T> clazz);

  <T extends IWearableProtocol> T getProtocol(Class<T> clazz);

  Collection<Class> listSupportProtocol();
}
