/*
 * Adds a paged follow-list request to the square contract, and its callback echoes the page number
 * alongside the result.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.model.SquareList

interface FollowContract {

    interface Presenter:SquareContract.Presenter{
        fun getFollowList(pageNo:Int)
    }
    interface View:SquareContract.View{
        fun onFollowList(pageNo:Int,data: SquareList?)
    }

}
