/*
 * Runs the detail screen for one news item. It loads the item, pages through its comments, and
 * posts, deletes and follows for the current user. Each request goes through addSubscribe with a
 * BaseObserver bound to the view, and the results go into the view's adapter and flags. The id
 * property must be set before any request runs. pageNumber and commentSuccess are shared by the
 * refresh, load-more, comment and list callbacks.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.action.IInformationDetail
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.model.PraiseImgBean
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.SpUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class InformationDetailPresenter : BasePresenter<IInformationDetail>(),
    OnRefreshLoadMoreListener {

    /**
     * This is the item id sent with every request, and reading it before it is assigned throws
     * UninitializedPropertyAccessException. Inside delNewsComment, a parameter with the same name
     * hides it.
     */
    lateinit var id: String
    /**
     * This is the comment page to request next; it starts at 1 and is rolled back when a later
     * page fails.
     */
    var pageNumber = 1

    /**
     * 是否刚评论成功
     */
    var commentSuccess = false

    /**
     * 刷新即是第一页
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh reloads the item itself as well as the first comment page, as two independent
        // requests.
        pageNumber = 1
        viewNews()
        listNewsComment()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // It is incremented before the request so the call asks for the next page, and onError in
        // listNewsComment undoes it: 2 becomes 3, then a failure brings it back to 2.
        pageNumber++
        listNewsComment()
    }

    /**
     * 评论列表
     */
    fun listNewsComment() {
        val mApi = create(ApiService::class.java)
        addSubscribe(
            mApi.listNewsComment(
                id,
                SpUtil.getUserId(),
                pageNumber
            ),
            object : BaseObserver<CommentList>(getView()) {
                override fun onSuccess(data: CommentList?) {
                    addData(data)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Page 1 is never decremented, so the counter stays at 1 or above.
                    if (pageNumber > 1) {
                        pageNumber--
                    }
                }
            })
    }

    /**
     * 添加数据
     */
    fun addData(data: CommentList?) {
        val dateList = data?.rows
        if (dateList.isNullOrEmpty()) {//评论列表为空
            view?.apply {
                // This branches on the page number returned in the response, not on pageNumber; an
                // empty later page leaves the list untouched.
                if (data?.pageNo == 1) {//只是第一页
                    adapter?.setNewData(null)
                    //显示无评论
                    emptyPage(true)
                    //标识没有评论
                    val totalRow = data.totalRow
                    // An empty first page reports zero comments to the view whatever total the
                    // server sent.
                    comment(true, 0)
                }
            }
        } else {//获取评论列表成功
            view?.apply {
                if (data?.pageNo == 1) {//只是第一页
                    emptyPage(false)//不展示空页面
                    //刷新数组
                    adapter?.setNewData(dateList)
                    //只有评论成功才展示 评论成功了
                    if (commentSuccess) {
                        // This fires only on the first-page reload started by a successful
                        // commentNews, because the flag is cleared at the end of addData, so a
                        // later refresh does not repeat it.
                        pushCommentSuccess()
                    }
                } else {//其余页面
                    // Later pages are appended, and the !! holds because this branch runs only for
                    // a non-empty list.
                    adapter?.addData(dateList!!)
                }
                //是否有评论
                data?.let {
                    // The server's total is passed on for every non-empty page, so the count stays
                    // current as pages are appended.
                    comment(true, it.totalRow)

                }
            }
        }
        //恢复默认
        commentSuccess = false
    }

    /**
     * 评论资讯
     */
    fun commentNews(value: String, beReplyId: String? = null) {
        val map = HashMap<String, Any>()
        map["invitationId"] = id
        map["replyUserId"] = SpUtil.getUserId()
        map["replyComment"] = value
        // beReplyId is added only when it is non-empty, so a null or empty value posts a top-level
        // comment rather than a reply.
        if (!beReplyId.isNullOrEmpty())
            map["beReplyId"] = beReplyId
        val mApi = create(ApiService::class.java)
        addSubscribe(
            mApi.commentNews(map),
            object : BaseObserver<Any>(getView()) {
                override fun onSuccess(data: Any?) {
                    commentSuccess = true
                    // Success resets to page 1 and reloads so the new comment appears, and the
                    // flag set just before lets addData tell the view once the list has been
                    // replaced.
                    pageNumber = 1
                    listNewsComment()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    commentSuccess = false
                }
            })
    }

    /**
     * 删除评论删除
     */
    fun delNewsComment(id: String, position: Int) {
        val map = HashMap<String, Any>()
        map["id"] = id
        map["userId"] = SpUtil.getUserId()
        val mApi = create(ApiService::class.java)
        addSubscribe(mApi.delNewsComment(map),
            object : BaseObserver<Any>(getView()) {
                // The adapter is edited locally instead of reloading, so position must still point
                // at the deleted comment, or removeAt throws.
                override fun onSuccess(data: Any?) {
                    //删除本地self
                    view?.adapter?.data?.removeAt(position)
                    //清除回复该评论的引用内容
                    view?.adapter?.data?.forEach {
                        // Entries that reply to the deleted comment keep their place but lose the
                        // quoted text.
                        if (id == it.beReplyId) {
                            it.beReplyContent = null
                        }
                    }
                    //如果没有评论了显示没有评论
                    if (view?.adapter?.data.isNullOrEmpty()) {
                        view?.emptyPage(true)
                    }
                    // This is called once after the removal and the edits, so the list redraws
                    // with both.
                    view?.adapter?.notifyDataSetChanged()
                    //是否有评论的标识
                    view?.comment(false)
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * 观看资讯点赞
     */
    fun viewNewsPraiseImg() {
        val mApi = create(ApiService::class.java)
        addSubscribe(
            mApi.viewNewsPraiseImg(id),
            object : BaseObserver<PraiseImgBean>(getView()) {
                override fun onSuccess(data: PraiseImgBean?) {


                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }
        )
    }

    /**
     * 观看资讯
     */
    fun viewNews() {
        val mApi = create(ApiService::class.java)
        addSubscribe(
            mApi.viewNews(SpUtil.getUserId(), id),
            object : BaseObserver<SquareList.RowsBean>(getView()) {
                override fun onSuccess(data: SquareList.RowsBean?) {
                    // A null result leaves the view untouched.
                    data?.let { view?.viewNews(data) }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * 关注
     */
    fun focusNews(enabled: Int) {
        val map = HashMap<String, Any>()
        map["invitationId"] = id
        map["sysUserId"] = SpUtil.getUserId()
        map["enabled"] = enabled
        val mApi = create(ApiService::class.java)
        addSubscribe(
            mApi.focusNews(map),
            object : BaseObserver<Any>(getView()) {
                override fun onSuccess(data: Any?) {
                    // The view gets the requested enabled value only after the server accepts it.
                    view?.follow(enabled)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
