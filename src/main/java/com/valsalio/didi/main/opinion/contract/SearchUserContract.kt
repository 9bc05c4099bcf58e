/*
 * Its presenter pages users matching a keyword and toggles following one of them. Each call has
 * its own result callback on the view.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.BlogSearchUser

interface SearchUserContract {

    interface Presenter {
        fun getSearchUserList(pageNo:Int,keyword:String)

        fun pushFollow(focusStatus: String, focusUserId: String)
    }

    interface View: IView {
        fun onSearchUserList(pageNo:Int,data: List<BlogSearchUser>?)
        fun onPushFollow(data: Any?)
    }
}
