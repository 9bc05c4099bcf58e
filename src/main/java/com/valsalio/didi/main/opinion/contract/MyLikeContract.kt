/*
 * Adds a paged my-like list request to the square contract, and its callback echoes the page
 * number with the result.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.model.SquareList

interface MyLikeContract {

    interface Presenter:SquareContract.Presenter{
        fun getMyLikeList(pageNo:Int)
    }
    interface View:SquareContract.View{
        fun onMyLikeList(pageNo:Int,data: SquareList?)
    }

}
