/*
 * Declares reminder management on a wearable. Capability getters return synchronously how many
 * reminders fit, which types exist, and which modes and intervals each type allows. Add, edit,
 * delete and fetch calls pass RemindOneConfig records and report through callback objects instead
 * of return values. A listener receives the whole reminder list as one batch.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface IRemindOneProtocol extends IWearableProtocol {
    class RemindOneConfig {
        public RemindType remindType;
        public int id, interval,day;
        public boolean isEnable;
        public int beginTime; //24 hour format
        public int endTime; //24 hour format
        /**
         * RemindMode resolves to the package-level enum, not the nested class in
         * IRemindModeProtocol, because this interface does not extend that one.
         */
        public RemindMode remindMode;
        public int[] weekReatDays;
    }

    /**
     * Get maximum remind structure number
     *
     * @return maximum remind number
     */
    int getRemindMaxCount();

    List<RemindMode> getSupportRemindModeByRemindType(RemindType remindType);

    List<RemindType> getSupportedRemindMode();

    int getRemindMaxCountByRemindType(RemindType remindType);

    List<Integer> getSupportedRemindIntervalsByRemindType(RemindType remindType);


    void addRemind(RemindOneConfig config, SetResultCallback callback);

    /**
     * The target reminder is chosen by remindId, which is passed apart from the id field inside
     * config.
     */
    void editRemind(int remindId, RemindOneConfig config, SetResultCallback callback);

    void deleteRemind(int remindId, SetResultCallback callback);

    void getRemind(int remindId, GetResultCallback<RemindOneConfig> callback);

    void getAllRemind(boolean deviceLocalStorageFlag, GetResultCallback<List<RemindOneConfig>> callback);

    void setRemindListener(NotifyCallback<List<RemindOneConfig>> callback);
}
