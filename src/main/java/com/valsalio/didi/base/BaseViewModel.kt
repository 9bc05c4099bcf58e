/*
 * ViewModel base that runs Retrofit-backed Observables of BaseResponse on a background thread and
 * keeps every subscription in one CompositeDisposable, so unsubscribe cancels them all together.
 */
package com.valsalio.didi.base

import androidx.lifecycle.ViewModel
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class BaseViewModel : ViewModel() {

    private val disposable = CompositeDisposable()//管理订阅的观察者

    fun <T> addSubscribe(observable: Observable<BaseResponse<T>>, baseObserver: BaseObserver<T>) {
        disposable.add(
            observable
                .subscribeOn(Schedulers.io())  //定义被观察者在子线程
                .observeOn(AndroidSchedulers.mainThread()) //回调在主线程（UI线程）ouput一层是可更新UI的数据
                .subscribeWith(baseObserver)
        ) // 观察者 output一层是BaseObserver
    }

    /**
     * 取订阅
     */
    fun unsubscribe() {
        // Once disposed, a CompositeDisposable disposes anything added later at once, so later
        // addSubscribe calls deliver nothing.
        disposable.dispose()
    }

    fun <D> create(clazz: Class<D>): D {
        return RetrofitClient.get().retrofit.create(clazz)
    }

    /** The same service proxy, with the service type given as a type argument. */
    inline fun <reified D> create(): D = create(D::class.java)
}
