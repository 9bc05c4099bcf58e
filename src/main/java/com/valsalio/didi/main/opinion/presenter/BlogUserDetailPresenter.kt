/*
 * Drives a user's detail page. Each method builds an ApiService request with create, registers it
 * through addSubscribe, and hands a successful result to the attached view. Safe calls on view
 * skip the result when no view is attached. Post lists come back through onUserDetail tagged with
 * the page number that was requested.
 */
package com.valsalio.didi.main.opinion.presenter

import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.main.opinion.contract.BlogUserDetailContract
import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.SquareList

class BlogUserDetailPresenter : SquarePresenter<BlogUserDetailContract.View>(), BlogUserDetailContract.Presenter {
    override fun getUserDetail(userInfoId: String, pageNo: Int) {
        // pageNo is captured so the view can tell a first page from an appended one. pageIndex
        // reports to the same callback, so the view cannot tell which request produced a list.
        addSubscribe(create(ApiService::class.java).getUserDetail(userInfoId, pageNo),object: BaseObserver<SquareList>(view) {
            override fun onSuccess(data: SquareList?) {
                view?.onUserDetail(pageNo, data)
            }
        })
    }

    override fun getFollowCount(userInfoId: String) {
        addSubscribe(create(ApiService::class.java).getFollowCount(userInfoId),object :BaseObserver<FollowCount>(){
            override fun onSuccess(data: FollowCount?) {
                view?.onFollowCount(data)
            }
        })
    }

    override fun pushFollow(focusStatus:String,focusUserId: String) {
        addSubscribe(create(ApiService::class.java).pushFollow(focusStatus,focusUserId),object :BaseObserver<Any>(){
            override fun onSuccess(data: Any?) {
                // The response is passed on untyped, and the view has to interpret it.
                view?.onPushFollow(data)
            }
        })
    }

    override fun delInvitation(invitationId: String) {
        addSubscribe(create(ApiService::class.java).delInvitation(invitationId),object :BaseObserver<Any>(view){
            override fun onSuccess(data: Any?) {
                // Only a success signal goes to the view. The invitationId is not passed back, so
                // the view must track which item was removed.
                view?.delSuccess()
            }
        })
    }

    fun pageIndex(userInfoId: String, pageNo: Int) {
        addSubscribe(create(ApiService::class.java).pageIndex(userInfoId,pageNo),object: BaseObserver<SquareList>(view) {
            override fun onSuccess(data: SquareList?) {
                view?.onUserDetail(pageNo, data)
            }
        })
    }

    fun sendFriendRequest(friendId: String) {
    }

}
