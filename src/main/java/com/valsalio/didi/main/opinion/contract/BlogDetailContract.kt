/*
 * Declares the presenter and view pair for one post's detail screen. Both extend the square feed
 * contract, so the detail page also gets like, follow, share, banner and translation calls. The
 * presenter loads the post, pages its comments and sends a comment or reply. The view receives
 * each result, exposes the comment list adapter and updates follow state.
 */
package com.valsalio.didi.main.opinion.contract

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.model.SquareList

interface BlogDetailContract {

    interface Presenter:SquareContract.Presenter {

        fun getBlogDetail(blogId: String, id: String)

        fun getAllComment(invitationId: String, pageNo: Int)

        /**
         * The beReply parameters describe the user and content being answered, so one call serves
         * both new comments and replies.
         */
        fun pushComment(invitationId: String, content: String, id: String, beReplyUserId: String, beReplyName: String, beReplyImg: String, beReplyContent: String)
    }

    interface View: SquareContract.View {

        fun onBlogDetail(data: SquareList.RowsBean?)

        fun onAllComment(pageNumber:Int,data: CommentList?)

        fun onPushComment(content: String, data:Any?)

        val adapter: BaseQuickAdapter<CommentList.RowsBean, BaseViewHolder>

        fun follow(isAdd:Boolean)
    }
}
