/*
 * Holds the start and end times shared by the sport record payloads that extend it.
 */
package com.ralledex.ble.zesport.payload;

import java.util.Date;

public class BaseSportPayload {

    public Date startDate;
    public Date endDate;

}
