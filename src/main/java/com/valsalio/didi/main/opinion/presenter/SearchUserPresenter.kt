/*
 * Presenter for a user search screen. Each call builds an ApiService through create, registers the
 * request with addSubscribe and forwards the result to the attached view. Search results come back
 * with their page number, and follow changes come back with whatever payload the server returns.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.SearchUserContract
import com.valsalio.didi.model.BlogSearchUser

class SearchUserPresenter : BasePresenter<SearchUserContract.View>(), SearchUserContract.Presenter {
    override fun getSearchUserList(pageNo: Int, keyword: String) {
        val apiService = create(ApiService::class.java)
        addSubscribe(apiService.getSearchUserList(keyword, pageNo), object : BaseObserver<List<BlogSearchUser>>(getView()) {
            override fun onSuccess(data: List<BlogSearchUser>?) {
                // The safe call drops the result if no view is attached when the response arrives.
                view?.onSearchUserList(pageNo, data)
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

}
