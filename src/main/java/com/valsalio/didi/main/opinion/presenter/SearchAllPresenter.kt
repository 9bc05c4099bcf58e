/*
 * Adds a user search to the post search inherited from SearchSquarePresenter, so one view receives
 * both kinds of result. Each user page comes back with the page number requested, and the keyword
 * is sent ahead of the page number.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.SearchAllContract
import com.valsalio.didi.model.BlogSearchUser

class SearchAllPresenter : SearchSquarePresenter<SearchAllContract.View>(),
    SearchAllContract.Presenter {

    override fun getSearchUserList(pageNo: Int, keyword: String) {
        addSubscribe(
            create(ApiService::class.java).getSearchUserList(keyword, pageNo),
            object : BaseObserver<List<BlogSearchUser>>(getView()) {
                override fun onSuccess(data: List<BlogSearchUser>?) {
                    getView()?.onSearchUserList(pageNo, data)
                }
            })
    }
}
