/*
 * Drives watch-face requests over one BLE worker. Each public method returns a cold Observable
 * that, on subscription, stores its emitter and writes a request whose first byte is a state code.
 * A single subscription made during init merges the worker's write and notify streams. It routes
 * type-4 events by the reply's first byte to the matching stored emitter, and it fails whichever
 * request started last on types 3 and 5. Only one emitter per operation is kept, so a second
 * request of the same kind replaces the first one's emitter. The code here only calls onNext and
 * onError on the emitters.
 */
package com.ralledex.ble.zesport

import com.ralledex.ble.internal.AbsBleWorker
import com.ralledex.ble.zesport.payload.watchface.WatchFaceChangePayload
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol

import com.ralledex.ble.gatt.ByteArrayReader
import com.ralledex.ble.gatt.ByteArrayWriter
import com.ralledex.ble.zesport.payload.watchface.WatchFaceListPayload
import com.ralledex.ble.zesport.utils.PacketUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable

import java.io.File

object WatchFaceProperty {

    /**
     * The same codes lead each outgoing request and each reply, which is how replies find their
     * emitter.
     */
    private const val STATE_UPLOAD = 0x00
    private const val STATE_CHECK = 0x01
    private const val STATE_LIST = 0x02
    private const val STATE_CHANGE = 0x03
    private const val STATE_DELETE = 0x04
    /**
     * One shared Throwable instance is passed to every failed request.
     */
    private val throwable = Throwable("write file failed")
    enum class imgType {
        // Ordinal 0, while Thumbnail is 1; uploadWatchFace sends this ordinal as its second header
        // byte.
        BackgroundImage,
        Thumbnail
    }

    private val worker = AbsBleWorker("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FCA0-0000-1000-8000-00805F9B34FB")

    init {
        worker.enableWrite()
        worker.enableNotify()
    }

    private val compositeDisposable = CompositeDisposable()

    private var uploadEmitter: ObservableEmitter<Boolean>? = null
    private var checkEmitter: ObservableEmitter<Boolean>? = null
    private var listEmitter: ObservableEmitter<List<Int>>? = null
    private var changeEmitter: ObservableEmitter<WatchFaceChangePayload.Code>? = null
    private var deleteEmitter: ObservableEmitter<Boolean>? = null
    private var currentEmitter:ObservableEmitter<*>? = null

    /**
     * Must stay below compositeDisposable, because Kotlin runs property initializers and init
     * blocks in textual order, and the field would still be null if this block ran earlier.
     */
    init {
        compositeDisposable.add(Observable.merge(worker.createWrite(), worker.createNotify())
                .subscribe {
                    when (it.type) {
                        3 -> {
                            // Goes only to the most recently started request, whatever operation
                            // the event belonged to.
                            currentEmitter?.onError(throwable)
                        }
                        4 -> {
                            val reader = ByteArrayReader(it.bytes)

                            // Reply codes outside the five states match no branch and are dropped.
                            when(reader.readUint8()){
                                STATE_UPLOAD ->{
                                    //取消订阅
                                    PacketUtils.unsubscibe()
                                    // The upload reply first ends PacketUtils' subscription, then
                                    // reads the next byte as the success flag.
                                    uploadEmitter?.onNext(reader.readBoolean())
                                }

                                STATE_LIST ->{
                                    // The payload reads the rest of the reply after the state
                                    // byte.
                                    val payload = WatchFaceListPayload().read(reader)
                                    listEmitter?.onNext(payload.list)
                                }

                                STATE_CHANGE ->{
                                    val payload = WatchFaceChangePayload().read(reader)
                                    changeEmitter?.onNext(payload.code)
                                }

                                STATE_DELETE->{
                                    deleteEmitter?.onNext(reader.readBoolean())
                                }

                                STATE_CHECK ->{
                                    checkEmitter?.onNext(reader.readBoolean())
                                }
                            }
                        }
                        5 -> {
                            currentEmitter?.onError(throwable)
                        }
                    }
                })
    }

    fun uploadWatchFace(imgUrl: String,imageType: imgType): Observable<Boolean> {
        return Observable.create<Boolean> {
            // Each subscription overwrites the stored emitter, so only the latest upload
            // subscriber gets the reply.
            uploadEmitter = it
            currentEmitter = uploadEmitter

            // Two-byte header: STATE_UPLOAD (0), then 0 for BackgroundImage or 1 for Thumbnail.
            val header = byteArrayOf(STATE_UPLOAD.toByte(),imageType.ordinal.toByte())
            PacketUtils.packetWrite(header,worker,File(imgUrl))
        }
    }

    fun checkExist(imgMd5: ByteArray,imageType: imgType): Observable<Boolean> {
        return Observable.create<Boolean> {
            checkEmitter = it
            currentEmitter = checkEmitter

            worker.write(ByteArrayWriter()
                    .writeUint8(STATE_CHECK)
                    .writeUint8(if (imageType==imgType.BackgroundImage) 0 else 1)
                    .writeBytes(imgMd5).toData())
        }
    }

    fun getWatchFaceList(): Observable<List<Int>> {
        return Observable.create {
            listEmitter = it
            currentEmitter = listEmitter

            worker.write(ByteArrayWriter()
                    .writeUint8(STATE_LIST)
                    .toData())
        }
    }

    /**
     * index is 0xFF unless given. All arguments go into one WatchFaceChangePayload after the
     * STATE_CHANGE byte, and the result code comes back through changeEmitter.
     */
    fun addWatchFace(uuid: Int, bmd5: ByteArray, tmd5: ByteArray,count: Int, widgets: List<ICustomWatchFaceProtocol.WidgetConfig>, index:Int =0xFF): Observable<WatchFaceChangePayload.Code> {
        return Observable.create<WatchFaceChangePayload.Code> {
            changeEmitter = it
            currentEmitter = changeEmitter

            worker.write(ByteArrayWriter()
                    .writeUint8(STATE_CHANGE)
                    .writePayload(WatchFaceChangePayload(index, uuid,bmd5,tmd5,count, widgets))
                    .toData())
        }
    }

    fun deleteWatchFace(index: Int): Observable<Boolean> {
        return Observable.create {
            deleteEmitter = it
            currentEmitter = deleteEmitter

            // Request is two bytes: STATE_DELETE (4) followed by the index.
            worker.write(ByteArrayWriter()
                    .writeUint8(STATE_DELETE)
                    .writeUint8(index)
                    .toData())
        }
    }


    fun startIndication() {
        worker.startIndication()
    }
}
