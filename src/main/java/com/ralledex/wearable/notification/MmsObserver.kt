/*
 * Reacts to content changes by finding the newest incoming MMS and announcing it inside the app.
 * On each change, if RECEIVE_MMS and READ_SMS are both granted, a new thread reads inbox messages
 * from the last 10 seconds. It takes the newest one, finds its sender number in the addr table and
 * its body in the first text/plain part, and sends a local broadcast with name, number and body.
 * lastId and the shared Intent are state shared across threads, and @Synchronized guards them.
 */
package com.ralledex.wearable.notification

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.Telephony
import android.util.Log
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager

import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException

class MmsObserver(val context: Context, handler: Handler) : ContentObserver(handler) {
    val mmsPartUri: Uri = Uri.parse("content://mms/part")
    /**
     * Id of the last message broadcast; it starts at -1, so the first message read is sent.
     */
    private var lastId = -1

    /**
     * A single Intent is reused for every broadcast, and its extras are overwritten each time.
     */
    private val intent = Intent(NOTIFY_ACTION)
    private val localBroadcastManager = LocalBroadcastManager.getInstance(context)

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            // Each change starts its own thread; @Synchronized on readMMsDatabase makes those
            // threads read one at a time.
            Thread(Runnable {
                readMMsDatabase()
            }).start()
        }
    }

    @Synchronized
    private fun readMMsDatabase() {
        try {
            //最新mms
            val delayTime = System.currentTimeMillis() / 1000 - 10
            context.contentResolver.query(Telephony.Mms.Inbox.CONTENT_URI, null, "date > $delayTime", null, "date DESC").use { query ->
            if (query != null && query.moveToFirst()) {
                // Column 0 is taken as the message id; with dates sorted descending, only the
                // newest row is used.
                val msgId = query.getString(0)
                val number = getAddressNumber(context, msgId.toInt())
                //读取mms正文
                context.contentResolver.query(mmsPartUri, null, "mid='$msgId'", null, null).use { mmsCursor ->
                var isPlainText = false
                if (mmsCursor != null && mmsCursor.moveToFirst()) {
                    do {
                        // Parts are scanned in cursor order; the first text/plain part is
                        // broadcast, and the loop stops there.
                        val partId = mmsCursor.getString(mmsCursor.getColumnIndex("_id"))
                        val type = mmsCursor.getString(mmsCursor.getColumnIndex("ct"))
                        if ("text/plain" == type) {
                            isPlainText = true
                            // A part with a _data value is read as a stream through getMmsText;
                            // otherwise its text column holds the body.
                            val body = if (mmsCursor.getString(mmsCursor.getColumnIndex("_data")) != null) {
                                getMmsText(context, partId)
                            } else {
                                mmsCursor.getString(mmsCursor.getColumnIndex("text"))
                            }
                            sendBroadCast(msgId.toInt(), number, body)
                            break
                        }
                    } while (mmsCursor.moveToNext())
                    // A message with no text part is still announced, with an empty body.
                    if (!isPlainText) {
                        sendBroadCast(msgId.toInt(), number)
                    }
                }

                }
            }
            }
        } catch (e: Exception) {
            Log.e("MmsObserver", "Failed to read MMS", e)
        }
    }

    @Synchronized
    private fun sendBroadCast(id: Int, address: String, body: String = "") {
        // Repeated change callbacks for the same message id are dropped here, so each id is
        // broadcast once in a row.
        if (id != lastId) {
            intent.putExtra(NOTIFY_KEY_NAME, NotificationUtils.numberToName(context, address))
            intent.putExtra(NOTIFY_KEY_NUMBER, address)
            intent.putExtra(NOTIFY_KEY_BODY, body)
            localBroadcastManager.sendBroadcast(intent)
            lastId = id
        }
    }

    @Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
    private fun getMmsText(context: Context, id: String): String {
        val partURI = Uri.parse("content://mms/part/$id")
        val stringBuilder = StringBuilder()
        val `is` = context.contentResolver.openInputStream(partURI)
        if (`is` != null) {
            // readLines drops line breaks, so a two-line body is joined with no separator.
            for (line in InputStreamReader(`is`, "UTF-8").readLines()) {
                stringBuilder.append(line)
            }
        }
        return stringBuilder.toString()
    }

    private fun getAddressNumber(context: Context, id: Int): String {
        // Only rows of type 137 for this message are read.
        val selectionAdd = "type=137 AND msg_id=$id"
        val uriStr = "content://mms/$id/addr"
        val uriAddress = Uri.parse(uriStr)
        var number = ""
        context.contentResolver.query(uriAddress, null, selectionAdd, null, null).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A null address moves on to the next row through continue; the first non-null
                    // one ends the loop.
                    number = cursor.getString(cursor.getColumnIndex("address")) ?: continue
                    break
                } while (cursor.moveToNext())
            }
        }
        // Every non-digit is removed, so "+12 345-67" becomes "1234567"; with no address found,
        // the result is an empty string.
        return number.replace("[^0-9]".toRegex(), "")
    }

    companion object instance {
        val NOTIFY_KEY_NAME = "name"
        val NOTIFY_KEY_NUMBER = "number"
        val NOTIFY_KEY_BODY = "body"
        val NOTIFY_ACTION = "com.ralledex.wearable.mms"
    }
}
