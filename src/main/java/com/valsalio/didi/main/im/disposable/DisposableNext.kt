/*
 * Holds one value of type T in disposable and leaves onComplete for subclasses to act on that
 * value.
 */
package com.valsalio.didi.main.im.disposable

abstract class DisposableNext<T> {

    var disposable: T? = null

        //设置方法
        @Suppress("UNCHECKED_CAST")
        set(value) {
            field = value as T
        }

    abstract fun onComplete()
}
