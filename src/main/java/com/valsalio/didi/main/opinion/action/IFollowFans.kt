/*
 * Screen contract extending IView that exposes the adapter holding FollowFansBean rows and a
 * no-argument emptyPage callback.
 */
package com.valsalio.didi.main.opinion.action

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.FollowFansBean

interface IFollowFans: IView {
    val adapter: BaseQuickAdapter<FollowFansBean, BaseViewHolder>
    fun emptyPage()
}
