/*
 * Defines the base feed contract that most other opinion contracts extend. The presenter covers
 * translation, banner, paged feed, like, follow and share requests. The view has a result callback
 * for each request, plus separate error callbacks for the banner and the feed list.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.SquareList

import java.util.ArrayList

interface SquareContract {
    interface View:IView{

        fun onLikeResult(data: Any?)

        fun onPushFollow(data: Any?)

        fun onPushShare(data: Any?)

        fun onShowBanner(data: ArrayList<BannerBean>?)

        fun onErrorShowBanner()

        fun onTranslateText(data:String?)

        fun onSquareList(pageNo:Int,data: SquareList?)

        fun onErrorSquareList()
    }

    interface Presenter{

        fun getTranslateText(text:String, to:String)

        fun getBanner()

        fun getSquareList(pageNo:Int)

        fun putLike(invitationId:String)

        fun pushFollow(focusStatus: String, focusUserId: String)

        fun pushShare(invitationId: String)
    }

}
