/*
 * Base for IConnection implementations: holds state listeners that subclasses notify through
 * fireConnectStateChanged, passing this connection and the new State; isAutoConnect stays false
 * unless overridden.
 */
package com.ralledex.wearable;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseConnection implements IConnection {
  /**
   * A set: a listener registered twice is notified once, in no fixed order.
   */
  private Set<OnStateChangeListener> listeners = new HashSet<>();

  @Override
  public void registerListener(OnStateChangeListener listener) {
    listeners.add(listener);
  }

  @Override public void unRegisterListener(OnStateChangeListener listener) {
    listeners.remove(listener);
  }

  protected void fireConnectStateChanged(State state) {
    for (OnStateChangeListener listener : listeners) {
      listener.onConnectStateChanged(this, state);
    }
  }

  public boolean isAutoConnect() {
    return false;
  }
}
