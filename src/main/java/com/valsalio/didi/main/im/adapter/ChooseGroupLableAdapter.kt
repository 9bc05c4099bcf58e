/*
 * Lists plain strings, writing each one into the tv_lab view of the row layout the caller
 * supplies.
 */
package com.valsalio.didi.main.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R

class ChooseGroupLableAdapter(layoutResId: Int) :
    BaseQuickAdapter<String,BaseViewHolder>(layoutResId) {

    /**
     * The empty let discards the returned holder, so this expression body yields Unit as the
     * override requires.
     */
    override fun convert(helper: BaseViewHolder?, item: String?) =
        helper?.setText(R.id.tv_lab, item).let { }

}
