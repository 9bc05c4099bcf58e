/*
 * Adds keyword search to the square contract, paged, with the page number echoed back in the
 * result callback.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.model.SquareList

interface SearchSquareContract {

    interface Presenter:SquareContract.Presenter{
        fun getSearchSquareList(pageNo:Int,keyword:String)
    }

    interface View:SquareContract.View {
        fun onSearchSquareList(pageNo: Int, data: SquareList?)
    }
}
