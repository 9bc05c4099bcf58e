/*
 * Presenter for a feed screen that loads paged posts, banners and translations, and sends like,
 * follow and share actions. Every method takes the same path: create an ApiService, wrap the
 * request in a BaseObserver, register it through addSubscribe, then pass the result to the
 * matching view callback. Failed feed and banner loads also trigger their own error callbacks on
 * the view. Because the class is open and generic over the view type, screens whose view extends
 * SquareContract.View can subclass it.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.SquareContract
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.SpUtil

open class SquarePresenter<V : SquareContract.View> : BasePresenter<V>(), SquareContract.Presenter {
    override fun getSquareList(pageNo: Int) {
        val apiService = create(ApiService::class.java)
        addSubscribe(apiService.getSquareList(pageNo), object : BaseObserver<SquareList>(view) {
            override fun onSuccess(data: SquareList?) {
                // pageNo travels back with the data so the view knows which page it received. If
                // the view is null, the result is discarded.
                view?.onSquareList(pageNo, data)
            }

            override fun onError(e: Throwable) {
                // super.onError runs first, so the base observer's own error handling happens
                // before the view is told the list failed.
                super.onError(e)
                view?.onErrorSquareList()
            }
        })
    }

    override fun putLike(invitationId: String) {
        val apiService = create(ApiService::class.java)
        addSubscribe(apiService.putLike(invitationId), object : BaseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view?.onLikeResult(data)
            }
        })
    }


    override fun pushFollow(focusStatus: String, focusUserId: String) {
        val apiService = create(ApiService::class.java)
        addSubscribe(apiService.pushFollow(focusStatus, focusUserId), object : BaseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view?.onPushFollow(data)
            }
        })
    }

    override fun pushShare(invitationId: String) {
        val apiService = create(ApiService::class.java)
        addSubscribe(apiService.pushShare(invitationId), object : BaseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                view?.onPushShare(data)
            }
        })
    }

    override fun getTranslateText(text: String, to: String) {
        val apiService = create(ApiService::class.java)
        addSubscribe(apiService.getTranslateText(text, to), object : BaseObserver<String>(view) {
            override fun onSuccess(data: String?) {
                view?.onTranslateText(data)
            }
        })
    }

    override fun getBanner() {
        val query = HashMap<String, Any>()
        // The banner request sends a single query entry, "type", fixed at 6.
        query["type"] = 6
        val apiService = create(ApiService::class.java)
        addSubscribe(apiService.getBanner(query), object : BaseObserver<ArrayList<BannerBean>>(view) {
            override fun onSuccess(data: ArrayList<BannerBean>?) {
                view?.onShowBanner(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.onErrorShowBanner()
            }
        })

    }

    /**
     * Loads the followed-users feed through the same onSquareList and onErrorSquareList callbacks
     * as getSquareList, so the view gets both feeds through one pair of callbacks.
     */
    open fun getFollowList(pageNo: Int) {
        val apiService = create(ApiService::class.java)
        // The user id is read from SpUtil on every call, so it is whatever is stored at that
        // moment.
        val user =  SpUtil.getUserId()
        addSubscribe(apiService.getFollowList(user, pageNo), object : BaseObserver<SquareList>(view) {
            override fun onSuccess(data: SquareList?) {
                view?.onSquareList(pageNo, data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.onErrorSquareList()
            }
        })
    }

}
