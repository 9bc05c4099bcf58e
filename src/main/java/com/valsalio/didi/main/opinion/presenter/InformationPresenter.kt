/*
 * Loads the paged news feed, either all news filtered by category or only followed news, and feeds
 * it into the view's adapter. Refresh and load-more adjust pageNo and maxId; then getData picks
 * the endpoint, and addData replaces or appends rows, caches the first page and tags its leading
 * items.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.action.IInformation
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class InformationPresenter : BasePresenter<IInformation>(), OnRefreshLoadMoreListener {

    /**
     * 大分类
     */
    var category:String? = null

    /**
     * 分页用的最大id，刷新时清空
     */
    var maxId: String? = null

    /**
     * 页数
     */
    var pageNo = 1

    /**
     * 只显示用户关注的资讯标识
     * true:只显示我关注的资讯
     * false:显示全部资讯
     */
    var isFollow = false

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // It is incremented before the request, and onError in getData rolls it back when it is
        // greater than 1.
        pageNo += 1
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        // maxId is cleared so the first-page request goes without it, and a new value is taken
        // from that page's response.
        maxId = null
        getData()
    }

    /**
     * 获取广场列表
     */
    fun getData() {
        // One observer serves both endpoints, so success and failure handling is the same in
        // either mode.
        val observer = object : BaseObserver<SquareList>(view) {
            override fun onSuccess(data: SquareList?) {
                addData(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val data = view?.adapter?.data
                if (pageNo == 1) {
                    // A failed first page shows empty state 2 only when nothing is listed yet, and
                    // rows already shown stay in place.
                    if (data.isNullOrEmpty()) {
                        view?.layoutManger?.updateLayout = true
                        view?.adapter?.setNewData(null)
                        //显示没有数据
                        view?.emptyPage(2)
                    }
                }
                if (pageNo > 1) {
                    pageNo--
                }
            }
        }
        if (isFollow) {
            val mApi = create(ApiService::class.java)
            // Followed mode sends neither maxId nor category.
            addSubscribe(mApi.listFocusNews(SpUtil.getUserId(), pageNo), observer)
        } else {
            val mApi = create(ApiService::class.java)
            addSubscribe(mApi.listNews(pageNo, maxId, category), observer)
        }
    }

    /**
     * 数据添加
     */
    fun addData(data: SquareList?) {
        val dateList = data?.rows
        if (dateList.isNullOrEmpty()) {
            // An empty later page is ignored, and only an empty first page clears the list and
            // shows empty state 1.
            if (pageNo == 1) {
                /**
                 *
                 *    没有任何数据
                 *
                 */
                view?.layoutManger?.updateLayout = true
                view?.adapter?.setNewData(dateList)
                view?.emptyPage(1)
            }
        } else {
            // This runs on every non-empty page, not only the first.
            view?.addItemDecoration()
            if (pageNo == 1) {
                view?.getSkeletonScreen()?.hide()
                if (isFollow) {
                    /**
                     *
                     *    个人关注的数据已准备
                     *
                     */
                    ListDataSave.setDataList(
                        MainApp.context,
                        "follow_information" + SpUtil.getUserId(),
                        dateList
                    )
                } else {
                    /**
                     *
                     *   广场具体条目列表数据已经准备
                     *
                     */
                    dateList[0].itemType = 1
                    // getOrNull keeps a one- or two-item list from throwing; three rows get types
                    // 1, 2, 2, and a fourth keeps its own type.
                    dateList.getOrNull(1)?.itemType = 2
                    dateList.getOrNull(2)?.itemType = 2
                    view?.layoutManger?.updateLayout = true
                    // The cache key joins language, category and user id, so a null category
                    // becomes the text "null" in the key.
                    ListDataSave.setDataList(
                        MainApp.context,
                        SpUtil.getAppLanguage()
                                + category
                                + SpUtil.getUserId(),
                        dateList
                    )
                }
                view?.adapter?.setNewData(dateList)
                // Only the first page sets maxId, so later listNews pages keep using that value.
                maxId = data?.maxId
            } else {
                view?.adapter?.addData(dateList)
            }
        }
    }
}
