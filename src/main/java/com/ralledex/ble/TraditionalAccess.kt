package com.ralledex.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import com.ralledex.ble.utils.LogUtils
import java.io.IOException
import java.util.UUID

/**
 * Classic (BR/EDR) link to the same watch, kept beside the GATT link while
 * BleConnection.isTraditional is set. A FOTA drops it (disConnect) and brings it back (reconnect).
 */
@SuppressLint("MissingPermission")
object TraditionalAccess {
    private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    private var device: BluetoothDevice? = null
    private var context: Context? = null
    private var socket: BluetoothSocket? = null
    private var generation = 0

    fun connect(device: BluetoothDevice, context: Context) {
        this.device = device
        this.context = context.applicationContext ?: context
        if (device.bondState == BluetoothDevice.BOND_NONE) {
            device.createBond()
        }
        open(device)
    }

    fun disConnect() = synchronized(this) {
        generation++
        try {
            socket?.close()
        } catch (e: IOException) {
            LogUtils.e("经典蓝牙断开失败:" + e.message)
        }
        socket = null
    }

    /**
     * Opens the link again to the last device; nothing happens before a first connect.
     */
    fun reconnect() {
        device?.let { open(it) }
    }

    // connect() blocks, so the socket is opened on its own thread; discovery slows it down.
    private fun open(device: BluetoothDevice) {
        disConnect()
        val gen = synchronized(this) { generation }
        Thread {
            try {
                (context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.cancelDiscovery()
                val s = device.createRfcommSocketToServiceRecord(SPP_UUID)
                synchronized(TraditionalAccess) {
                    if (gen != generation) {
                        s.close()
                        return@Thread
                    }
                    socket = s
                }
                s.connect()
                LogUtils.d("经典蓝牙已连接")
            } catch (e: IOException) {
                LogUtils.e("经典蓝牙连接失败:" + e.message)
            }
        }.start()
    }
}
