/*
 * Turns an RxJava Observer into a one-shot callback: any value or error is passed to onSuccess or
 * onFail, after which the subscription saved in onSubscribe is disposed.
 */
package com.ralledex.ble.zesport.utils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class CommonObserver<T : Any> : Observer<T> {
    override fun onComplete() {
        disposable.dispose()
    }

    private lateinit var disposable: Disposable
    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(it: T) {
        onSuccess(it)
        onComplete()
    }

    override fun onError(e: Throwable) {
        onFail(e)
        onComplete()
    }

    abstract fun onSuccess(t: T)

    abstract fun onFail(e: Throwable)
}
