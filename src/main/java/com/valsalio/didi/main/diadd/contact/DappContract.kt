/*
 * Defines the view and presenter pair for loading a DAPP list by category: the presenter fetches
 * it, and the view receives either the list or an error.
 */
package com.valsalio.didi.main.diadd.contact

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.DappBean

interface DappContract {
    interface View : IView {
        //DAPP 列表
        fun onDappManagerList(data: List<DappBean>?)

        fun onErrorDappManagerList()
    }

    interface Presenter {
        //DAPP 列表
        fun getDappManagerList(category: String)
    }
}
