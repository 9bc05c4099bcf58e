/*
 * Pages comments filtered by reply type and user. It also sends a comment or reply with the same
 * parameter shape as the blog detail contract. The view receives the page, or the sent content
 * together with its result.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.CommentList

interface MyCommentContract {

    interface Presenter{
        fun getMyComment(replyType:Int,userId:String,pageNumber:Int)

        fun pushComment(invitationId: String, content: String,id:String,beReplyUserId:String,beReplyName:String,beReplyImg:String,beReplyContent:String)
    }

    interface View: IView {
        fun onMyComment(data: CommentList?)

        fun onPushComment(content:String,data: Any?)
    }
}
