package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Date;
import java.util.List;

/**
 * getSupportedRemindMode() here returns List<RemindMode> but IRemindOneProtocol's returns
 * List<RemindType>, so no class can implement both interfaces. deleteRemind and getRemindMaxCount
 * have identical signatures in both.
 */
public interface IRemindProtocol extends IWearableProtocol {
    class RemindData {
        public int id;
        public RemindType remindType;
        public int sleepDuration; // minute
        public boolean isEnable;
        /**
         * By its unit note, 7:30 would be 7 * 60 + 30 = 450.
         */
        public int time; // today minute format
        /**
         * Kept beside time; both may be set on one entry.
         */
        public Date date;
        /**
         * Package-level RemindMode enum, not IRemindModeProtocol.RemindMode.
         */
        public RemindMode remindMode;
        /**
         * Takes several WeekRepeatMode days in one list.
         */
        public List<WeekRepeatMode> weekRepeatMode;
    }

    /**
     * Set remind data to the watch.
     *
     * @param remindData RemindData object containing the remind data
     * @param callback SetResultCallback to handle the result of the set operation
     */
    void addRemind(RemindData remindData, SetResultCallback callback);

    /**
     * Edit remind data on the watch.
     *
     * @param remindId The ID of the remind to be edited
     * @param remindData RemindData object containing the remind data
     * @param callback SetResultCallback to handle the result of the set operation
     */
    void editRemind(int remindId, RemindData remindData, SetResultCallback callback);

    /**
     * Delete remind data from the watch.
     *
     * @param remindId The ID of the remind to be deleted
     * @param callback SetResultCallback to handle the result of the set operation
     */
    void deleteRemind(int remindId, SetResultCallback callback);

    /**
     * Fetch remind data from the watch.
     *
     * @param remindId The ID of the remind to be fetched
     * @param callback GetResultCallback to handle the result of the get operation
     */
    void getRemind(int remindId, GetResultCallback<RemindData> callback);

    /**
     * Fetch remind data from the watch.
     *
     * @param fetchAllData true if all data should be fetched
     * @param callback GetResultCallback to handle the result of the get operation
     */
    void getAllRemind(boolean fetchAllData, GetResultCallback<List<RemindData>> callback);

    /**
     * Set a callback to be notified of changes to remind data.
     *
     * @param listenerCallback NotifyCallback to handle changes in remind data
     */
    void setRemindListener(NotifyCallback<List<RemindData>> listenerCallback);

    /**
     * Get the list of supported remind modes.
     *
     * @return List of the supported remind modes
     */
    List<RemindMode> getSupportedRemindMode();

    /**
     * Get the maximum number of reminders supported by the watch.
     *
     * @return The maximum number of reminders
     */
    int getRemindMaxCount();
}
