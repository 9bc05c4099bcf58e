/*
 * Screen contract extending IView for a list of SquareList.RowsBean items. It exposes the adapter,
 * a nullable InformationLayoutManager and a nullable skeleton screen, switches the empty page by
 * an integer flag, and asks the view to add item decoration.
 */
package com.valsalio.didi.main.opinion.action

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.view.InformationLayoutManager
import com.ethanhua.skeleton.SkeletonScreen

interface IInformation: IView {
    val adapter: BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder>
    val layoutManger: InformationLayoutManager?
    fun getSkeletonScreen(): SkeletonScreen?
    fun emptyPage(flag: Int)
    fun addItemDecoration()
}
