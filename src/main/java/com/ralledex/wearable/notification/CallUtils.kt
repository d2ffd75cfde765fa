/*
 * Ends or answers the phone's ringing call, picking a mechanism by API level. To reject a call,
 * API 28 and later use the TelecomManager call, and older levels reach the hidden telephony
 * interface through reflection. To accept a call, API 26 and later use TelecomManager, levels 23
 * to 25 press the headset-hook key on the telecom media session, and older levels send that key
 * through AudioManager and a shell command. Any exception is printed and nothing is returned, so
 * callers cannot tell whether the call changed.
 */
package com.ralledex.wearable.notification

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.media.session.MediaSessionManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.telecom.TelecomManager
import android.view.KeyEvent

object CallUtils {
    @SuppressLint("MissingPermission")
    fun rejectCall(context: Context) {
        // If the telecom service is null, the safe call does nothing.
        if (Build.VERSION.SDK_INT >= 28) {
            (context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager?)?.endCall()
        } else {
            try {
                val telephonyClass = Class.forName("com.android.internal.telephony.ITelephony")
                // asInterface is later looked up on the first nested class of ITelephony.
                val telephonyStubClass = telephonyClass.classes[0]

                val serviceManagerClass = Class.forName("android.os.ServiceManager")
                val serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative")

                val getService = serviceManagerClass.getMethod("getService", String::class.java)
                val tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder::class.java)

                // A placeholder binder is passed to asInterface to get a ServiceManager object,
                // whose getService("phone") yields the binder that is wrapped as the telephony
                // object.
                val tempBinder = Binder()
                tempBinder.attachInterface(null, "fake")
                val serviceManagerObject = tempInterfaceMethod.invoke(null, tempBinder)
                val retbinder = getService.invoke(serviceManagerObject, "phone") as IBinder
                val serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder::class.java)
                val telephonyObject = serviceMethod.invoke(null, retbinder)
                val telephonyCall = telephonyClass.getMethod("endCall")
                telephonyCall.invoke(telephonyObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun acceptCall(context: Context) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                (context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager?)?.acceptRingingCall()
            } else if (Build.VERSION.SDK_INT >= 23) {
                val mediaSessionManager = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
                // Only the active session whose package is the telecom server is used;
                // getActiveSessions is given this app's WearableNotification component.
                for (mediaController in mediaSessionManager.getActiveSessions(ComponentName(context, WearableNotification::class.java))) {
                    if ("com.android.server.telecom" == mediaController.packageName) {
                        // A down press then an up press forms one headset-hook click; break stops
                        // after the first match, and if no session matches, nothing is sent.
                        mediaController.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))
                        mediaController.dispatchMediaButtonEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))
                        break
                    }
                }
            } else {
                // Below API 23 two routes run in turn: the key pair through AudioManager, then a
                // shell input keyevent with the same keycode.
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)
                val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)
                audioManager?.dispatchMediaKeyEvent(keyEventDown)
                audioManager?.dispatchMediaKeyEvent(keyEventUp)

                val keyCode = KeyEvent.KEYCODE_HEADSETHOOK
                val keyEvent = "input keyevent " + Integer.toString(keyCode)
                // The command runs as a separate process; its result is neither awaited nor
                // checked.
                Runtime.getRuntime().exec(keyEvent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
