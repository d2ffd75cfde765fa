package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface ITargetProtocol extends IWearableProtocol {
    /**
     * Its constructor takes the same five ints in the same order as setTarget. Swapped ints still
     * compile, so keep the order.
     */
    class Target {
        public int step;
        public int calorie;
        public int distance;
        public int duration; //minute
        public int sleep; //minute

        /**
         * Leaves every target at 0.
         */
        public Target() {
        }

        public Target(int step, int calorie, int distance, int duration, int sleep) {
            this.step = step;
            this.calorie = calorie;
            this.distance = distance;
            this.duration = duration;
            this.sleep = sleep;
        }
    }

    /**
     * Same five items as the Target fields; getSupportedTarget reports which of them the watch
     * uses.
     */
    enum TargetType {
        STEP,
        CALORIE,
        DISTANCE,
        DURATION, //minute
        SLEEP //minute
    }

    /**
     * Get supported target.
     *
     * @return The supported target
     */
    List<TargetType> getSupportedTarget();

    /**
     * Set target to the watch.
     *
     * @param step Number of step
     * @param calorie Number of calorie
     * @param distance Number of distance
     * @param duration Number of duration (Unit: minute)
     * @param sleep Number of sleep (Unit: minute)
     * @param callback SetResultCallback to handle the result of the set operation
     */
    void setTarget(int step, int calorie, int distance, int duration, int sleep, SetResultCallback callback);

    /**
     * Fetch target from the watch.
     *
     * @param callback GetResultCallback to handle the result of the get operation
     */
    void getTarget(GetResultCallback<Target> callback);
    /**
     * Changes arrive as a whole Target, not as one TargetType.
     */
    void setTargetListener(NotifyCallback<Target> callback);
}
