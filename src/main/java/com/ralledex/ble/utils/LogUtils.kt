/*
 * Logging helper: each level method writes to Logcat only when LEVEL_SHOW is at or above that
 * level's constant, then always passes the message on to addLogTxt. addLogTxt appends a
 * timestamped line to a per-day text file in external storage, but only when openDebu or its own
 * isOpen argument is true. LEVEL_SHOW starts at LEVEL_NOSHOW, so nothing reaches Logcat until a
 * caller raises it.
 */
package com.ralledex.ble.utils

import android.annotation.SuppressLint
import android.os.Environment
import android.util.Log

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("SimpleDateFormat")
object LogUtils {
    @JvmStatic
    var openDebu = false
    // 控制显示级别
    const val LEVEL_NOSHOW = -1
    const val LEVEL_V = 0
    const val LEVEL_D = 1
    const val LEVEL_I = 2
    const val LEVEL_W = 3
    const val LEVEL_E = 4
    @JvmStatic
    var LEVEL_SHOW = LEVEL_NOSHOW
    const val DEFAULT_TAG = "TEST"
    @JvmStatic
    fun v(tag: String, msg: String) {
        if (LEVEL_SHOW >= LEVEL_V) {
            Log.v(tag, msg)
        }
        // Runs even when Logcat output is suppressed, because file output is gated only inside
        // addLogTxt; the tag is not written to the file.
        addLogTxt(msg)
    }

    @JvmStatic
    fun v(msg: String) {
        v(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (LEVEL_SHOW >= LEVEL_D) {
            Log.d(tag, msg)
        }
        addLogTxt(msg)
    }

    @JvmStatic
    fun d(msg: String) {
        d(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (LEVEL_SHOW >= LEVEL_I) {
            Log.i(tag, msg)
        }
        addLogTxt(msg)
    }

    @JvmStatic
    fun i(msg: String) {
        i(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (LEVEL_SHOW >= LEVEL_W) {
            Log.w(tag, msg)
        }
        addLogTxt(msg)
    }

    @JvmStatic
    fun w(msg: String) {
        w(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (LEVEL_SHOW >= LEVEL_E) {
            Log.e(tag, msg)
        }
        addLogTxt(msg)
    }

    @JvmStatic
    fun e(msg: String) {
        e(DEFAULT_TAG, msg)
    }

    //路径 手机存储/ZeSport2_Log_yyyy-MM-dd.txt
    @JvmStatic
    @JvmOverloads
    fun addLogTxt(msg: String, isOpen: Boolean = false) {
        // Either the global flag or the per-call isOpen enables writing; JvmOverloads gives Java
        // callers a one-argument form that uses false.
        if (!openDebu && !isOpen){
            return
        }

        //创建文件
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(java.util.Date())
        val dir = Environment.getExternalStorageDirectory()
        // The date in the name starts a new file each day, while calls on the same day append to
        // one file.
        val log = File("$dir/ZeSport2_Log_$date.txt")

        try {
            // The true argument opens the file in append mode, and use closes the writer even when
            // write throws.
            FileWriter(log, true).use { fileWritter ->
                fileWritter.write(java.util.Date().toString() + ":" + msg + System.lineSeparator())
            }
        } catch (e: IOException) {
            // Write errors are only reported to Logcat and never reach the caller.
            Log.w(DEFAULT_TAG, "Log file write failed", e)
        }
    }

}
