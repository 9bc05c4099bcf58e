/*
 * Binds each BadgeBean to an item_badges_new row. A medalValue of "0" draws the badge as not
 * earned: grey name, hidden level icon and the icon_<series>_false image. Any other value draws a
 * white name, the icon_<series>_ture image and, unless the series name contains "hd", a level icon
 * named after the medal value. In both cases the label comes from DataUtil.findBadgeText using the
 * key "<series>_name".
 */
package com.valsalio.didi.main.badges

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.BadgesListBean
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.UIUtils

class BadgesItemAdapter : BaseQuickAdapter<BadgesListBean.BadgeBean, BaseViewHolder>(R.layout.item_badges_new) {
    /**
     * Only delegates to the base class.
     */
    override fun setNewData(data: MutableList<BadgesListBean.BadgeBean>?) {
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder?, item: BadgesListBean.BadgeBean?) {
        if (helper != null && item != null) {
            // This is null when seriesType is null. The "0" branch then builds names such as
            // "null_name", while the other branch throws at name!!.
            var name = item.seriesType?.toLowerCase()
            // Example: seriesType "Walk" with medalValue "2" uses "walk_name", "icon_walk_ture"
            // and "icon_badge_level_2".
            if (item.medalValue == "0") {
                helper.setTextColor(
                        R.id.tv_badge_name,
                        SpannableUtil.getLocalColor(mContext, R.color.color_818085)
                )
                // Passing false to setGone sets the view to GONE, and passing true makes it
                // visible.
                helper.setGone(R.id.iv_badge_level, false)
                helper.setText(R.id.tv_badge_name, DataUtil.findBadgeText(mContext, name + "_name"))
                helper.setImageResource(
                        R.id.iv_badge,
                        UIUtils.getResource(mContext, "mipmap", "icon_${name}_false")
                )
            } else {
                helper.setTextColor(
                        R.id.tv_badge_name,
                        SpannableUtil.getLocalColor(mContext, R.color.white)
                )
                // Series names containing "hd" show no level icon, even when earned.
                if (name!!.contains("hd")) {
                    helper.setGone(R.id.iv_badge_level, false)
                } else {
                    helper.setGone(R.id.iv_badge_level, true)
                    helper.setImageResource(
                            R.id.iv_badge_level,
                            UIUtils.getResource(mContext, "mipmap", "icon_badge_level_${item.medalValue}")
                    )
                }
                helper.setText(R.id.tv_badge_name, DataUtil.findBadgeText(mContext, name + "_name"))
                helper.setImageResource(
                        R.id.iv_badge,
                        UIUtils.getResource(mContext, "mipmap", "icon_${name}_ture")
                )

            }
        }
    }
}
