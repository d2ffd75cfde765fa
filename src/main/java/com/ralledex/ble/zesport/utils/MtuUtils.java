/*
 * Hands an MTU value to a listener; getMtu calls onMtu with a fixed 512 before it returns.
 */
package com.ralledex.ble.zesport.utils;

import android.content.Context;

public class MtuUtils {
    public static final String MTU = "MTU";
    public static void getMtu(MtuListener listener, Context context){
        context.getSharedPreferences(MTU, Context.MODE_PRIVATE);
        //默认512，不从本地取
        listener.onMtu(512);
    }

    public interface MtuListener{
        void onMtu(int mtu);
    }
}
