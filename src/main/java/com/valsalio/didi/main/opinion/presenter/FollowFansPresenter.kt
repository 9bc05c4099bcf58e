/*
 * Loads a paged list into the view's adapter and acts as the refresh and load-more listener of a
 * SmartRefresh layout. flag chooses the endpoint. pageNumber is shared state: a refresh sets it to
 * 1, a load-more raises it before the request, and a failed load-more steps it back so the same
 * page is retried. addData chooses between replacing and appending by the pageNo the response
 * echoes, not by pageNumber.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BasePresenter
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.action.IFollowFans
import com.valsalio.didi.model.FollowFansBean
import com.valsalio.didi.model.ResponseFollowFans
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class FollowFansPresenter(var flag: Int, var userId: String?) : BasePresenter<IFollowFans>(), OnRefreshLoadMoreListener {

    /**
     * Starts at 0. Until onRefresh sets it to 1, a load-more requests page 1 and a direct getData
     * requests page 0.
     */
    var pageNumber: Int = 0

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNumber ++
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber = 1
        getData()
    }

    fun getData() {
        val observer = object : BaseObserver<ResponseFollowFans>(view) {
            override fun onSuccess(data: ResponseFollowFans?) {
                addData(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Example: a load-more moves 2 to 3, the request fails, and this returns it to 2.
                // A failed refresh at 1 stays at 1.
                if (pageNumber > 1) pageNumber --
            }
        }
        // flag 0 uses pageFocus, and any other value uses pageBeFocus, both with the same userId
        // and page.
        if (flag == 0) addSubscribe(create(ApiService::class.java).pageFocus(userId, pageNumber),observer)
        else addSubscribe(create(ApiService::class.java).pageBeFocus(userId, pageNumber),observer)
    }

    fun addData(data: ResponseFollowFans?) {
        val rows = data?.rows
        // An empty later page changes nothing, so rows already loaded stay. An empty first page
        // shows the empty state and clears the adapter. Null data matches neither pageNo check and
        // is ignored.
        if (!rows.isNullOrEmpty()) {
            if (data?.pageNo == 1) {
                view?.adapter?.setNewData(rows)
            } else {
                view?.adapter?.addData(rows)
            }
        } else {
            if (data?.pageNo == 1) {
                view?.emptyPage()
                view?.adapter?.setNewData(null)
            }
        }
    }

    fun focusUser(focusUserId: String, focusStatus: Int, followFans: FollowFansBean) {
        val map = HashMap<String, Any>()
        map["focusUserId"] = focusUserId
        map["focusStatus"] = focusStatus
        addSubscribe(create(ApiService::class.java).focusUser(map),object :BaseObserver<Any>(view){
            override fun onSuccess(data: Any?) {
                // Patches the row in place and redraws the list instead of fetching it again.
                followFans?.isFocus = focusStatus
                view?.adapter?.notifyDataSetChanged()
            }
            override fun onError(e: Throwable) {
                // Errors are deliberately ignored here
            }
        })
    }

}
