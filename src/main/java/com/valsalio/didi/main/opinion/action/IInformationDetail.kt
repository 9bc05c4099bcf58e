/*
 * Screen contract extending IView for one SquareList.RowsBean shown with its comments. It takes
 * comment updates (commentTimes defaults to 0), follow state as an Int, a comment-posted callback
 * and a boolean empty-page toggle, and exposes the CommentList adapter.
 */
package com.valsalio.didi.main.opinion.action

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.model.SquareList

interface IInformationDetail: IView {
    fun viewNews(rowsBean: SquareList.RowsBean)
    fun comment(isAdd: Boolean, commentTimes: Int = 0)
    fun follow(isFocus: Int)
    fun pushCommentSuccess()
    fun emptyPage(flag: Boolean)
    val adapter: BaseQuickAdapter<CommentList.RowsBean, BaseViewHolder>
}
