package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.gatt.IPayload;

import java.util.List;

/**
 * onReadNoneData means no data, or data that could not be parsed; otherwise payloads arrive
 * grouped in lists.
 */
public interface SportListener {
    void onReadNoneData();

    void onReadSportData(List<List<IPayload>> response);
}
