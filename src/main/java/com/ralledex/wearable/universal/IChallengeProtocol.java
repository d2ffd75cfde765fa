/*
 * Sets and reads one Challenge at a time and registers a listener that also receives Challenge
 * objects, so one class carries both the request and what the listener reports.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IChallengeProtocol extends IWearableProtocol{
    /**
     * Picks the measure that target applies to: steps, distance, calories or time.
     */
    enum ChallengeType{
        STEP,
        DISTANCE,
        CALORIE,
        TIME
    }
    class Challenge{
        public int id;
        public ChallengeType type;
        public int target;
        public int limit;
        public int sportType;
    }
    void setChallenge(Challenge challenge,SetResultCallback result);
    void getChallenge(GetResultCallback<Challenge> result);
    void setChallengeResultListener(NotifyCallback<Challenge> notify);
}
