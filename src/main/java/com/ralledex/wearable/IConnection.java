/*
 * Contract for a single device connection: connect, disconnect, reconnect, state queries and
 * listeners for State changes.
 */
package com.ralledex.wearable;

public interface IConnection {

  public interface OnStateChangeListener {
    void onConnectStateChanged(IConnection connection, State state);
  }

  /**
   * The four states a connection reports to its listeners.
   */
  public enum State {
    DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
  }

  void registerListener(OnStateChangeListener listener);

  void unRegisterListener(OnStateChangeListener listener);

  void connect(Device device);

  void disconnect(boolean isConfirm);

  void disconnect();

  Device getCurrentDevice();

  State getState();

  void reconnect();

  boolean isAutoConnect();
}
