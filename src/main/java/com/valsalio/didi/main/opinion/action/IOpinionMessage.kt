/*
 * Screen contract extending IView that exposes the adapter of OpinionMessageBean.RowsBean rows and
 * a no-argument emptyPage callback.
 */
package com.valsalio.didi.main.opinion.action

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.OpinionMessageBean

interface IOpinionMessage: IView {
    val adapter: BaseQuickAdapter<OpinionMessageBean.RowsBean, BaseViewHolder>
    fun emptyPage()
}
