/*
 * Fetches the DAPP list for one category through ApiService and forwards the outcome to the
 * attached view, either as the list or as an error signal.
 */
package com.valsalio.didi.main.diadd.persenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.diadd.contact.DappContract
import com.valsalio.didi.model.DappBean

class DappPresenter<V : DappContract.View> : BasePresenter<V>(), DappContract.Presenter {
    override fun getDappManagerList(category: String) {
        addSubscribe(create(ApiService::class.java).getDappManagerList(category), object : BaseObserver<List<DappBean>>(view) {
            override fun onSuccess(data: List<DappBean>?) {
                // data may be null and is passed on unchanged, so the view must handle a null
                // list; view?. skips the callback when no view is attached.
                view?.onDappManagerList(data)
            }

            override fun onError(e: Throwable) {
                // super.onError runs the base observer's error handling before the view is told.
                super.onError(e)
                view?.onErrorDappManagerList()
            }
        })
    }
}
