/*
 * Implements the custom watch face protocol over the BLE connection by subscribing to RxJava
 * streams from WatchFaceProperty and reporting their outcome through the caller's callback. Adding
 * a face is a chain of stages. First the background image is checked by checksum and uploaded if
 * the watch lacks it, then the thumbnail gets the same treatment, then the face is registered with
 * both checksums and the widgets. Each stage passes the same callback on, and a failure at any
 * stage ends the chain with onFailed(-1, ...). First access to the object registers the connection
 * listener, so indication starts on each later connection.
 */
package com.ralledex.ble.zesport.universal

import android.graphics.Point

import com.ralledex.ble.BleConnection
import com.ralledex.ble.zesport.WatchFaceProperty
import com.ralledex.ble.zesport.utils.CommonObserver
import com.ralledex.ble.zesport.utils.FileUtils
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol
import com.ralledex.wearable.universal.callback.GetResultCallback
import com.ralledex.wearable.universal.callback.SetResultCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

object WatchFaceProtocol : ICustomWatchFaceProtocol {
    /**
     * Every failure reported by this object uses -1 as its code. errorMsg stands in when no
     * exception message is passed on.
     */
    private val errorCode = -1
    private val errorMsg = "default error msg"

    /**
     * Runs once, on first access to the object, before any request method here executes.
     */
    init {
        BleConnection.getInstance().registerListener(WatchFaceConnectionListener)
    }

    /**
     * Builds a one-shot observer. A true value calls onSuccess, a false value calls onFailed(-1,
     * errorMsg), and an error calls onFailed with the exception's message. In each case the
     * subscription is disposed right after the result is reported.
     */
    fun getBooleanObserver(callback : SetResultCallback) : Observer<Boolean>{
        return object : Observer<Boolean> {
            /**
             * Per the Rx contract onSubscribe comes before onNext or onError, so this is set
             * before dispose needs it.
             */
            lateinit var disposable : Disposable

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: Boolean) {
                if (t)
                    callback.onSuccess()
                else
                    callback.onFailed(errorCode,errorMsg)

                onComplete()
            }

            override fun onError(e: Throwable) {
                callback.onFailed(errorCode,e.message)
                onComplete()
            }

            override fun onComplete() {
                disposable.dispose()
            }
        }
    }

    /**
     * Passes the list exactly as emitted to the callback. A failure becomes onFailed(-1, message).
     */
    override fun getCurrentList(callback: GetResultCallback<List<Int>>) {
        WatchFaceProperty
            .getWatchFaceList()
            .subscribe(object : CommonObserver<List<Int>>() {
                override fun onSuccess(t: List<Int>) {
                    callback.onSuccess(t)
                }

                override fun onFail(e: Throwable) {
                    callback.onFailed(errorCode,e.message)
                }
            })
    }

    override fun setCustomWatchFace(
        image: String,
        widgetList: MutableList<ICustomWatchFaceProtocol.WidgetConfig>,
        callback: SetResultCallback
    ) {
        TODO("not implemented")
    }

    /**
     * The checksum of backgourndImgUrl identifies the image on the watch. For example, a face that
     * reuses a background already on the watch skips straight to the thumbnail stage.
     */
    override fun addCustomerWatchface(
        backgourndImgUrl: String,
        thumbnailUrl: String,
        widgetList: List<ICustomWatchFaceProtocol.WidgetConfig>,
        callback: SetResultCallback
    ) {
        // Upload the background image only if the watch does not already have it, then continue with the thumbnail
        WatchFaceProperty.checkExist(FileUtils.createChecksum(backgourndImgUrl), WatchFaceProperty.imgType.BackgroundImage)
            .subscribeOn(Schedulers.io())
            .subscribe(object : WatchFaceObserver<Boolean>(callback) {
                override fun onSuccess(t: Boolean) {
                    if (t){
                        checkThumImgIsExist(backgourndImgUrl, thumbnailUrl, widgetList, callback)
                    }else{
                        // Only reached when checkExist emitted false. An upload that emits false
                        // stops the chain here.
                        WatchFaceProperty.uploadWatchFace(backgourndImgUrl,WatchFaceProperty.imgType.BackgroundImage)
                            .subscribeOn(Schedulers.io())
                            .subscribe(object : WatchFaceObserver<Boolean>(callback) {
                                override fun onSuccess(t: Boolean) {
                                    if (t)
                                        checkThumImgIsExist(backgourndImgUrl, thumbnailUrl, widgetList, callback)
                                    else
                                        callback.onFailed(errorCode,errorMsg)
                                }
                            })
                    }
                }
            })
    }

    /**
     * Second stage: it mirrors the background stage for the thumbnail, then hands off to
     * addWatchFace. Every argument is forwarded so that the final stage can recompute both
     * checksums.
     */
    fun checkThumImgIsExist(
        backgourndImgUrl: String,
        thumbnailUrl: String,
        widgetList: List<ICustomWatchFaceProtocol.WidgetConfig>,
        callback: SetResultCallback
    ) {
        WatchFaceProperty.checkExist(FileUtils.createChecksum(thumbnailUrl), WatchFaceProperty.imgType.Thumbnail)
            .subscribeOn(Schedulers.io())
            .subscribe(object : WatchFaceObserver<Boolean>(callback) {
                override fun onSuccess(t: Boolean) {
                    if (t){
                        addWatchFace(backgourndImgUrl, thumbnailUrl, widgetList, callback)
                    }else{
                        WatchFaceProperty.uploadWatchFace(thumbnailUrl,WatchFaceProperty.imgType.Thumbnail)
                            .subscribeOn(Schedulers.io())
                            .subscribe(object : WatchFaceObserver<Boolean>(callback) {
                                override fun onSuccess(t: Boolean) {
                                    if (t)
                                        addWatchFace(backgourndImgUrl, thumbnailUrl, widgetList, callback)
                                    else
                                        callback.onFailed(errorCode,errorMsg)
                                }
                            })
                    }
                }
            })
    }

    /**
     * Final stage. The first argument is the current time in whole seconds: 1_700_000_123_456 ms /
     * 1000 gives 1_700_000_123. The widget count is sent alongside the list. SuccessCodeMapper
     * turns any code other than SUCCESS into false, and the observer then reports that as
     * onFailed(-1, errorMsg).
     */
    fun addWatchFace(
        backgourndImgUrl: String,
        thumbnailUrl: String,
        widgetList: List<ICustomWatchFaceProtocol.WidgetConfig>,
        callback: SetResultCallback
    ) {
        WatchFaceProperty.addWatchFace(
            (Date().time / 1000).toInt(),
            FileUtils.createChecksum(backgourndImgUrl),
            FileUtils.createChecksum(thumbnailUrl),
            widgetList.size,
            widgetList
        )
            .map(SuccessCodeMapper)
            .subscribe(WatchFaceProtocol.getBooleanObserver(callback))
    }

    override fun deleteCustomWatchFace(image: String?, callback: SetResultCallback) {
        TODO("not implemented")
    }

    /**
     * deleteWatchFace already emits a Boolean, so it feeds the one-shot observer directly with no
     * mapping.
     */
    override fun deleteCustomWatchFaceByIndex(index: Int, callback: SetResultCallback) {
        WatchFaceProperty
            .deleteWatchFace(index)
            .subscribe(WatchFaceProtocol.getBooleanObserver(callback))
    }

    override fun deleteAllCustomWatchFace(callback: SetResultCallback) {
        TODO("not implemented")
    }

    override fun getFrameSize(): Point {
        TODO("not implemented")
    }

    override fun getSupportedWidget(): MutableList<ICustomWatchFaceProtocol.WidgetType> {
        TODO("not implemented")
    }

    /**
     * Base observer for the stages of the add chain. Subclasses supply only onSuccess. An error
     * reaches this stage's callback as onFailed(-1, errorMsg), using the fixed message rather than
     * the exception's. The subscription is disposed after the first value or error.
     */
    abstract class WatchFaceObserver<T : Any>(val setResultCallback: SetResultCallback) : Observer<T>{

        private lateinit var disposable : Disposable

        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onComplete() {
            disposable.dispose()
        }

        /**
         * onSuccess runs before dispose, so a subclass that starts the next stage does so while
         * this subscription is still open.
         */
        override fun onNext(t: T) {
            onSuccess(t)
            onComplete()
        }

        override fun onError(e: Throwable) {
            setResultCallback.onFailed(errorCode,errorMsg)
            onComplete()
        }

        abstract fun onSuccess(t: T)

    }

}
