/*
 * Open generic base for search screens: it adds a keyword search over posts to SquarePresenter and
 * returns each page with the requested page number. Subclasses such as SearchAllPresenter extend
 * it with their own view type.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.SearchSquareContract
import com.valsalio.didi.model.SquareList

open class SearchSquarePresenter<V : SearchSquareContract.View> : SquarePresenter<V>(),
    SearchSquareContract.Presenter {

    override fun getSearchSquareList(pageNo: Int, keyword: String) {
        addSubscribe(
            create(ApiService::class.java).getSearchSquareList(keyword, pageNo),
            object : BaseObserver<SquareList>(getView()) {
                override fun onSuccess(data: SquareList?) {
                    getView()?.onSearchSquareList(pageNo, data)
                }
            })
    }
}
