/*
 * Screen contract extending IView that exposes the adapter of SquareList.RowsBean results and a
 * no-argument emptyPage callback.
 */
package com.valsalio.didi.main.opinion.action

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.SquareList

interface ISearchOpinionInformationDetails: IView {
    val adapter: BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder>
    fun emptyPage()
}
