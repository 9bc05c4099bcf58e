/*
 * Its presenter requests shares filtered by share type and user, one page at a time, and its view
 * receives a nullable ShareList.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.ShareList

interface MyShareContract {

    interface Presenter{

       fun getMyShare(shareType:Int,userId:String,pageNumber:Int)

    }

    interface View: IView {

        fun onMyShare(data: ShareList?)
    }
}
