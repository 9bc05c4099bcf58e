/*
 * Pages through the user's message list for a pull-to-refresh layout: refresh resets the counter
 * to 1, load more advances it, and each path issues one request for that page. Results are merged
 * into the view's adapter by the page number the server reports, replacing the list for page 1 and
 * appending otherwise.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.action.IOpinionMessage
import com.valsalio.didi.model.OpinionMessageBean
import com.valsalio.didi.utils.SpUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class OpinionMessagePresenter : BasePresenter<IOpinionMessage>(),OnRefreshLoadMoreListener {

    /**
     * Starts at 0, so a load-more before any refresh still asks for page 1.
     */
    var pageNumber = 0

    fun pageMessage() {
        addSubscribe(create(ApiService::class.java).pageMessage(SpUtil.getUserId(), pageNumber),
            object : BaseObserver<OpinionMessageBean>(view) {
                override fun onSuccess(data: OpinionMessageBean?) {
                    addData(data)
                }

                // The list keeps whatever it showed before; a failed later page is requested again next time.
                override fun onError(e: Throwable) {
                    // Page 1 is never rolled back, so a failed first page stays at 1; for example
                    // 3 advanced to 4 returns to 3 on failure.
                    if (pageNumber > 1) pageNumber--
                    super.onError(e)
                }

            })
    }

    fun addData(data: OpinionMessageBean?) {
        val rows = data?.rows
        // An empty later page changes nothing; only an empty first page clears the adapter and
        // shows the empty state.
        if(rows.isNullOrEmpty())
        {
            if(data?.pageNo == 1)
            {
                view?.emptyPage()
                view?.adapter?.setNewData(null)
            }
        }
        else
        {
            if(data?.pageNo == 1)
            {
                view?.adapter?.setNewData(rows)
            }
            else
            {
                view?.adapter?.addData(rows)
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter advances before the request and is rolled back if it fails.
        pageNumber++
        pageMessage()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber = 1
        pageMessage()
    }

}
