/*
 * Loads one page of the liked-posts list through the service and returns it with the page number
 * that was asked for, so the view can tell a first page from a later one.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.MyLikeContract
import com.valsalio.didi.model.SquareList

class MyLikePresenter : SquarePresenter<MyLikeContract.View>(), MyLikeContract.Presenter {

    override fun getMyLikeList(pageNo: Int) {
        addSubscribe(
            create(ApiService::class.java).getMyLikeList(pageNo),
            object : BaseObserver<SquareList>(getView()) {
                override fun onSuccess(data: SquareList?) {
                    getView()?.onMyLikeList(pageNo, data)
                }
            })
    }
}
