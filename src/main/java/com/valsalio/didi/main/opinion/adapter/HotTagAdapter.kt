/*
 * Binds hot tags: each row shows labelContent, registers a child click on the title, and mirrors
 * item.isSelected onto the TextView's selected state so a selector drawable can style chosen tags.
 */
package com.valsalio.didi.main.opinion.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.HotTag

class HotTagAdapter(list: List<HotTag>) : BaseQuickAdapter<HotTag?, BaseViewHolder>(R.layout.item_tag_hot_list, list) {

    override fun convert(helper: BaseViewHolder?, item: HotTag?) {
        helper ?: return
        item ?: return
        helper.setText(R.id.tv_title, item.labelContent)
        helper.addOnClickListener(R.id.tv_title)
        (helper.getView<View>(R.id.tv_title) as TextView).isSelected = item.isSelected
    }
}
