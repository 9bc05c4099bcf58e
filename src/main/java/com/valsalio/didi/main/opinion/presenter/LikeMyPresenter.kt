/*
 * Requests one page of the like list for the page number the caller gives and passes the result,
 * which may be null, straight to the view's onLikeMyList. Errors get only BaseObserver's default
 * handling.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.LikeMyContract
import com.valsalio.didi.model.LikeList

class LikeMyPresenter : BasePresenter<LikeMyContract.View>(), LikeMyContract.Presenter {

    override fun getLikeMyList(pageNumber: Int) {
        val mApi = create(ApiService::class.java)
        addSubscribe(
            mApi.getLikeMyList(pageNumber),
            object : BaseObserver<LikeList>(getView()) {
                override fun onSuccess(data: LikeList?) {
                    view?.onLikeMyList(data)
                }
            })
    }
}
