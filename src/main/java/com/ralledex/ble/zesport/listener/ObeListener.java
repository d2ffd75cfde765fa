/*
 * Callback reporting each Obe change as a single boolean isOpen flag.
 */
package com.ralledex.ble.zesport.listener;

public interface ObeListener {
    void onObeChange(boolean isOpen);
}
