/*
 * Pages through search results for a keyword, choosing between two search endpoints by flag and
 * feeding a pull-to-refresh list. Refresh resets the page to 1 and load more advances it; both go
 * through getData, whose observer applies the result to the view's adapter. searchStr and flag are
 * read when each request is made, so they must be set before the first refresh.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.action.ISearchOpinionInformationDetails
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.SpUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SearchInformationOpinionDetailsPresenter : BasePresenter<ISearchOpinionInformationDetails>(),OnRefreshLoadMoreListener {

    var pageNumber = 0
    /**
     * Equal to 1 selects searchNewsDetail; any other value selects searchInvationDetail.
     */
    var flag = 0
    var searchStr = ""

    fun getData()
    {
        // Built once and shared by both branches, so success and failure handling are identical
        // whichever endpoint is used.
        val baseObserve =  object : BaseObserver<SquareList>(view) {
            override fun onSuccess(data: SquareList?) {
                addData(data)
            }
            // Failures leave the current list on screen; the loading state ends and a load-more page is retried next time.
            override fun onError(e: Throwable) {
                if (pageNumber > 1) pageNumber--
                super.onError(e)
            }
        }
        if (flag == 1)
        {
            addSubscribe(create(ApiService::class.java).searchNewsDetail(SpUtil.getUserId(), searchStr, pageNumber), baseObserve)
        }
        else
        {
            addSubscribe(create(ApiService::class.java).searchInvationDetail(SpUtil.getUserId(), searchStr, pageNumber), baseObserve)
        }

    }


    fun addData(data: SquareList?) {
        val rows = data?.rows
        // An empty page after the first leaves the list unchanged.
        if (rows.isNullOrEmpty()) {
            if (data?.pageNo == 1) {
                view?.adapter?.setNewData(null)
                view?.emptyPage()
            }
        } else {
            if (data?.pageNo == 1) {
                view?.adapter?.setNewData(rows)
            } else {
                view?.adapter?.addData(rows)
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances before the request and is undone if the request fails.
        pageNumber++
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber = 1
        getData()
    }

}
