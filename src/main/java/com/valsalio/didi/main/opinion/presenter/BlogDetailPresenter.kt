/*
 * Presenter for the post detail screen, built on SquarePresenter with the detail view type. Each
 * method sends one ApiService request through addSubscribe, with a BaseObserver bound to the view,
 * and passes the reply to the view. delNewsComment is the exception: it edits the view's adapter
 * directly.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.BlogDetailContract
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.SpUtil

class BlogDetailPresenter : SquarePresenter<BlogDetailContract.View>(), BlogDetailContract.Presenter {

    /**
     * A null detail is dropped. The service takes shareId before blogId.
     */
    override fun getBlogDetail(blogId: String, shareId: String) {
        addSubscribe(create(ApiService::class.java)
            .getDetailContent(shareId, blogId), object : BaseObserver<SquareList.RowsBean>(view) {

            override fun onSuccess(data: SquareList.RowsBean?) {
                data ?: return
                view?.onBlogDetail(data)
            }
        })
    }

    override fun getAllComment(invitationId: String, pageNo: Int) {
        addSubscribe(create(ApiService::class.java)
            .getAllComment(invitationId, pageNo),
            object : BaseObserver<CommentList>(view) {
                override fun onSuccess(data: CommentList?) {
                    // pageNo is passed back with the reply, so the view gets the page each result
                    // belongs to.
                    view?.onAllComment(pageNo, data)
                }
            })
    }

    override fun pushComment(invitationId: String,
                             content: String,
                             id: String,
                             beReplyUserId: String,
                             beReplyName: String,
                             beReplyImg: String,
                             beReplyContent: String) {

        // The service takes id before invitationId. The view receives the sent content along with
        // the reply.
        addSubscribe(create(ApiService::class.java)
            .pushComment(id, invitationId, content, beReplyUserId, beReplyName, beReplyImg, beReplyContent),
            object : BaseObserver<Any>(view) {
                override fun onSuccess(data: Any?) {
                    view?.onPushComment(content, data)
                }
            })
    }

    /**
     * position must still index the view's adapter data when the reply arrives. The row is removed
     * only after the server reports success.
     */
    fun delNewsComment(id: String, position: Int) {
        val params = HashMap<String, Any>()
        params["id"] = id
        params["userId"] = SpUtil.getUserId()
        addSubscribe(create(ApiService::class.java)
            .delNewsComment(params),
            object : BaseObserver<Any>(view) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSuccess(data: Any?) {
                    view?.adapter?.data?.removeAt(position)
                    // Other comments that replied to the deleted one lose their quoted
                    // beReplyContent.
                    view?.adapter?.data?.forEach { bean ->
                        if (id == bean.beReplyId) {
                            bean.beReplyContent = null
                        }
                    }
                    view?.adapter?.notifyDataSetChanged()
                    view?.follow(false)
                }
            })
    }
}
