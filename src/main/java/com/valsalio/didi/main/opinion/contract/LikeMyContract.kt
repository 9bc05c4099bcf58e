/*
 * Its presenter requests one page of the like list, and its view receives the result as a nullable
 * LikeList.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.LikeList

interface LikeMyContract {

    interface Presenter {
        fun getLikeMyList(pageNumber:Int)
    }

    interface View: IView {
        fun onLikeMyList(data: LikeList?)
    }
}
