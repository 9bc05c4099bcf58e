/*
 * Pairs a single message-dot request with a view callback that receives a nullable BlogMessage.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.BlogMessage

interface BlogMessageContract {
    interface Presenter{
        fun getMessageDot()
    }

    interface View: IView{
        fun onMessageDot(data: BlogMessage?)
    }
}
