/*
 * Maps a watch face change code to true only when it equals SUCCESS, so results can feed Boolean
 * observers.
 */
package com.ralledex.ble.zesport.universal

import com.ralledex.ble.zesport.payload.watchface.WatchFaceChangePayload

import io.reactivex.functions.Function

internal object SuccessCodeMapper : Function<WatchFaceChangePayload.Code,Boolean>{
    override fun apply(t: WatchFaceChangePayload.Code): Boolean {
        return t == WatchFaceChangePayload.Code.SUCCESS
    }
}
