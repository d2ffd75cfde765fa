/*
 * Stores and reads the user's personal profile, namely sex, age, height and weight, and a separate
 * account string on the device, each through a callback.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public interface IPersonalProtocol extends IWearableProtocol {
    class PersonalInfo {
        public boolean isMale;
        public int age;
        public int height;
        public int weight;
    }

    /**
     * Takes the four PersonalInfo fields as separate arguments, in the same order as the class
     * declares them.
     */
    void setPersonalInfo(boolean isMale,int age,int height,int weight,SetResultCallback setResult);
    void getPersonalInfo(GetResultCallback<PersonalInfo> personalInfoResult);

    void setAccount(String account, SetResultCallback setResult);
    void getAccount(GetResultCallback<String> accountResult);
}
