/*
 * Sends the two comment requests of one screen, a page of the user's replies and a new reply, each
 * through addSubscribe with an observer bound to the current view, and hands each successful
 * result back to that view. Neither method keeps state, so the calls may come in any order.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.MyCommentContract
import com.valsalio.didi.model.CommentList

class MyCommentPresenter : BasePresenter<MyCommentContract.View>(), MyCommentContract.Presenter {

    override fun getMyComment(replyType: Int, userId: String, pageNumber: Int) {
        addSubscribe(
            create(ApiService::class.java)
                .getMyReply(replyType, userId, pageNumber),
            object : BaseObserver<CommentList>(getView()) {
                override fun onSuccess(data: CommentList?) {
                    getView()?.onMyComment(data)
                }
            })
    }

    override fun pushComment(
        invitationId: String,
        content: String,
        id: String,
        beReplyUserId: String,
        beReplyName: String,
        beReplyImg: String,
        beReplyContent: String
    ) {
        // The service takes id first, ahead of invitationId and content, unlike this method's own
        // parameter order, so the two lists must be kept matched by hand.
        addSubscribe(
            create(ApiService::class.java)
                .pushComment(id, invitationId, content, beReplyUserId, beReplyName, beReplyImg, beReplyContent),
            object : BaseObserver<Any>(getView()) {
                override fun onSuccess(data: Any?) {
                    getView()?.onPushComment(content, data)
                }
            })
    }
}
