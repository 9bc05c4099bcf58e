/*
 * Fetches the follow feed for the user id stored in SpUtil and reports each page, with its
 * requested number, to the view. On failure the base error handling runs first, and then
 * onErrorSquareList lets the view react to the failed load.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.FollowContract
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.SpUtil

class FollowPresenter : SquarePresenter<FollowContract.View>(), FollowContract.Presenter {
    override fun getFollowList(pageNo: Int) {
        addSubscribe(create(ApiService::class.java).getFollowList(SpUtil.getUserId(),pageNo),object :BaseObserver<SquareList>(view){
            override fun onSuccess(data: SquareList?) {
                view?.onFollowList(pageNo, data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.onErrorSquareList()
            }
        })
    }

}
