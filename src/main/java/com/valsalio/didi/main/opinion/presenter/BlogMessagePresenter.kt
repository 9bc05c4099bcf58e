/*
 * Asks ApiService for the message dot data and hands the reply, null included, to the view's
 * onMessageDot.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.BlogMessageContract
import com.valsalio.didi.model.BlogMessage

class BlogMessagePresenter : BasePresenter<BlogMessageContract.View>(), BlogMessageContract.Presenter {

    /**
     * Each call adds one subscription through addSubscribe.
     */
    override fun getMessageDot() {
        addSubscribe(create(ApiService::class.java).getMessageDot(),
            object : BaseObserver<BlogMessage>(view) {

                override fun onSuccess(data: BlogMessage?) {
                    view?.onMessageDot(data)
                }

            })
    }

}
