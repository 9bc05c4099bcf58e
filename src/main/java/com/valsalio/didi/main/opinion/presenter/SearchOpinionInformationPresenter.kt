/*
 * Runs a single keyword search for the current user and passes the result object to the view's
 * callBack. No paging or other state is kept; each call issues a fresh request.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.action.ISearchOpinionInformation
import com.valsalio.didi.model.SearOpinionInformationBean
import com.valsalio.didi.utils.SpUtil

class SearchOpinionInformationPresenter : BasePresenter<ISearchOpinionInformation>() {

    fun searchNews(searchStr:String)
    {
        addSubscribe(create(ApiService::class.java).searchNews(SpUtil.getUserId(), searchStr),
            object : BaseObserver<SearOpinionInformationBean>(view) {
                override fun onSuccess(data: SearOpinionInformationBean?) {
                    view?.callBack(data)
                }

                // With this empty override a failed search calls nothing on the view.
                override fun onError(e: Throwable) {
                }

            })
    }

}
