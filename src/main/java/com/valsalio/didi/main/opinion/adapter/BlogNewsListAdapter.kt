/*
 * Inflates one item_blog_tips row per string in the list, and convert binds nothing from the
 * string to the views.
 */
package com.valsalio.didi.main.opinion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R

class BlogNewsListAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_blog_tips, data) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
    }
}
