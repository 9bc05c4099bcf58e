/*
 * Builds a user profile screen on the square contract. The presenter pages that user's posts,
 * fetches follow counts and deletes a post, and the view has one callback for each of these
 * results.
 */
package com.valsalio.didi.main.opinion.contract

import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.SquareList

interface BlogUserDetailContract {

    interface Presenter:SquareContract.Presenter {
        fun getUserDetail(userInfoId: String, pageNo: Int)

        fun getFollowCount(userInfoId: String)

        fun delInvitation(invitationId: String)
    }

    interface View:SquareContract.View {
        fun onUserDetail(pageNumber: Int, data: SquareList?)

        fun onFollowCount(followCount: FollowCount?)

        fun delSuccess()
    }
}
