/*
 * Runs as a background job that refreshes weather, sends the current time and a second city's zone
 * to the phone settings property, starts three more jobs and renews the login token. The time zone
 * comes from BaseSp, or else from the bundled entry with id 10167, which is then saved for later
 * runs.
 */
package com.obmedex.app.zesport2.service

import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService

import com.obmedex.app.zesport2.Utility.DateUtil
import com.obmedex.app.zesport2.Utility.MySharedPreferences
import com.obmedex.app.zesport2.ZeApplication
import com.obmedex.app.zesport2.client.ZeHttpClient
import com.obmedex.app.zesport2.client.json.TimeZone
import com.obmedex.app.zesport2.client.json.ZeLoginResponse
import com.obmedex.app.zesport2.utils.AssetsUtils
import com.obmedex.app.zesport2.utils.BaseSp
import com.obmedex.app.zesport2.weather.WeatherHelper

import java.util.Date

class RefreshService : JobIntentService() {
    companion object {
        private const val JOB_ID = 10004

        fun enqueueWork(context: Context) {
            enqueueWork(context, RefreshService::class.java, JOB_ID, Intent())
        }
    }

    /**
     * Read once per service instance from the application singleton.
     */
    private val property = ZeApplication.getInstance().phoneSettingsProperty

    override fun onHandleWork(intent: Intent) {
        var timeZone = BaseSp.getObj("TIME_ZONE",TimeZone::class.java)
        if(timeZone==null){
            var homeBean = AssetsUtils.getHomeZone(this)
            timeZone =homeBean.timezone.find { it.id == "10167" }
            BaseSp.putObj("TIME_ZONE",timeZone)
        }
        WeatherHelper.refreshWeather()
        property.syncTime(Date(), DateUtil.getRealTimeZone())
        // The non-null assertion throws if neither the stored data nor the bundled data gave a
        // zone.
        property.setSecondCity(timeZone!!.city, DateUtil.getSecondTimeZone())

        ZeForegroundService.enqueueWork(applicationContext)
        FirmwareService.enqueueWork(applicationContext)
        CalendarRemindService.enqueueWork(applicationContext)

        // Only a response that parses to a token replaces the stored one, and errors keep the old
        // token.
        ZeHttpClient.getInstance().refreshToken(MySharedPreferences.GetToken(), object : ZeHttpClient.IZeHttpClientListener {
            override fun onResponse(response: String) {
                ZeLoginResponse.parse(response)?.token?.let { MySharedPreferences.SetToken(it) }
            }

            override fun onError(code: Int, message: String) {}
        })
    }
}
