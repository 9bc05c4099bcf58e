/*
 * Binds each medal to item_badges by building a mipmap name from its series type and looking that
 * resource up at run time.
 */
package com.valsalio.didi.main.opinion

import com.valsalio.didi.R
import com.valsalio.didi.model.Latest3MedalBean
import com.valsalio.didi.utils.UIUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A user's latest medals on the blog profile: each shows the icon of its series
 * ("icon_<series>_ture").
 */
class NewBlogBragesAdapter : BaseQuickAdapter<Latest3MedalBean, BaseViewHolder>(R.layout.item_badges) {

    override fun convert(helper: BaseViewHolder?, item: Latest3MedalBean?) {
        if (helper == null || item == null) return
        // lowercase makes "GOLD" and "gold" map to the same name. A null seriesType becomes the
        // text "icon_null_ture".
        val id = UIUtils.getResource(mContext, "mipmap", "icon_" + item.seriesType?.lowercase() + "_ture")
        // An id of 0 means no resource has that name, so the view keeps whatever image it already
        // had.
        if (id != 0) helper.setImageResource(R.id.iv_badge, id)
        // Hides the name and explanation views here, leaving only the icon.
        helper.setGone(R.id.tv_badge_name, false)
        helper.setGone(R.id.tv_badge_explain, false)
    }
}
