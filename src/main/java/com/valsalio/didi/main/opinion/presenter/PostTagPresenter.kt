/*
 * Fetches the tag list for the post screen with a single parameterless call and passes the
 * possibly null list straight to the view; nothing is cached, so each call issues a new request.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.PostTagContract
import com.valsalio.didi.model.HotTag

class PostTagPresenter : BasePresenter<PostTagContract.View>(), PostTagContract.Presenter {

    override fun getPostTag() {
        addSubscribe(create(ApiService::class.java)
            .getPostTag(),
            object : BaseObserver<List<HotTag>>(getView()) {
                override fun onSuccess(data: List<HotTag>?) {
                    getView()?.onPostTag(data)
                }
            })
    }
}
