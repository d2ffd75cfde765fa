/*
 * Runs as a background job that asks the server whether the device is in China and stores the
 * answer in shared preferences. It then sets isCheckLocation so other code can tell the check has
 * finished. Any successful response stores false and any error stores true.
 */
package com.obmedex.app.zesport2.service

import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService

import com.obmedex.app.zesport2.Utility.MySharedPreferences
import com.obmedex.app.zesport2.client.ZeHttpClient

class PreloadService : JobIntentService() {
    companion object {
        private const val JOB_ID = 10003

        /**
         * Starts false and becomes true only after either callback runs, and nothing here resets
         * it.
         */
        var isCheckLocation: Boolean = false

        fun enqueueWork(context: Context) {
            enqueueWork(context, PreloadService::class.java, JOB_ID, Intent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        checkIsChina()
    }

    private fun checkIsChina() {
        ZeHttpClient.getInstance().checkInChina(object : ZeHttpClient.IZeHttpClientListener {
            override fun onResponse(response: String) {
                MySharedPreferences.SetIsChina(false)
                isCheckLocation = true
            }

            override fun onError(code: Int, message: String) {
                MySharedPreferences.SetIsChina(true)
                isCheckLocation = true
            }
        })

    }
}
