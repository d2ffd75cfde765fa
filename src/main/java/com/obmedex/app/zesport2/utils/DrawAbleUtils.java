package com.obmedex.app.zesport2.utils;

import android.content.res.TypedArray;
import android.support.annotation.ArrayRes;

import com.obmedex.app.zesport2.ZeApplication;

public class DrawAbleUtils {
    /**
     * The resource ids listed in an array resource (drawables or strings), 0 for an entry that is
     * no reference.
     */
    public static int[] getIds(@ArrayRes int arrayId) {
        TypedArray array = ZeApplication.getInstance().getResources().obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }
}
