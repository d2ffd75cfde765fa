package com.obmedex.app.zesport2.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.obmedex.app.zesport2.ZeApplication

/**
 * Toasts from any thread: each is posted to the main looper and shown with the application context.
 */
object ToastUtils {
    fun showShortToast(msg: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(ZeApplication.getInstance(), msg, Toast.LENGTH_SHORT).show() }
    }
}
