/*
 * Submits a new post by passing sixteen request-body parts, in the order received, to the
 * service's postBlogNew call and reports the response to the view on success. The presenter keeps
 * no state and does no checks of its own.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.PostBlogContract
import okhttp3.RequestBody

class PostBlogPresenter : BasePresenter<PostBlogContract.View>(), PostBlogContract.Presenter {

    /**
     * articleId and the six share fields are nullable and forwarded unchanged; the other nine
     * parts must always be supplied by the caller.
     */
    override fun postBlog(
        articleId: RequestBody?,
        content: RequestBody,
        origin: RequestBody,
        poster: RequestBody,
        limitsOfAuthority: RequestBody,
        invitationLabelIds: RequestBody,
        invitationLabelName: RequestBody,
        invitationType: RequestBody,
        picUrls: RequestBody,
        picShortUrls: RequestBody,
        shareType: RequestBody?,
        shareId: RequestBody?,
        shareTitle: RequestBody?,
        shareContent: RequestBody?,
        shareUrl: RequestBody?,
        shareImg: RequestBody?
    ) {
        addSubscribe(create(ApiService::class.java)
            .postBlogNew(
                articleId,
                content,
                origin,
                poster,
                limitsOfAuthority,
                invitationLabelIds,
                invitationLabelName,
                invitationType,
                picUrls,
                picShortUrls,
                shareType,
                shareId,
                shareTitle,
                shareContent,
                shareUrl,
                shareImg
            ),
            object : BaseObserver<Any>(getView()) {
                override fun onSuccess(data: Any?) {
                    // The response body is untyped, so the view receives it as Any?.
                    getView()?.onPostBlog(data)
                }
            })
    }
}
