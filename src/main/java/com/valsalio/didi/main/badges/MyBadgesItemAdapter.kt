package com.valsalio.didi.main.badges

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.ListBadgesBean

/**
 * Binds each ListBadgesBean to an item_badges cell. The cell shows its name, background,
 * true-state image and, when explainStringsId is not 0, an explanation coloured with the
 * explainColor resource.
 */
class MyBadgesItemAdapter : BaseQuickAdapter<ListBadgesBean, BaseViewHolder>(R.layout.item_badges) {
    override fun setNewData(data: MutableList<ListBadgesBean>?) {
        super.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder?, item: ListBadgesBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.tv_badge_name, item.nameStringsId)
            // An explainStringsId of 0 marks a badge with no explanation, so the view is set to
            // GONE.
            if (item.explainStringsId == 0){
                helper.setGone(R.id.tv_badge_explain, false)
            }else {
                helper.setGone(R.id.tv_badge_explain, true)
                helper.setText(R.id.tv_badge_explain, item.explainStringsId)
                // explainColor is read as a colour resource id, not as a colour value.
                helper.setTextColor(R.id.tv_badge_explain, mContext.resources.getColor(item.explainColor))
            }
            helper.setBackgroundRes(R.id.lv_item_badge, item.itemBackGroundId)
            helper.setImageResource(R.id.iv_badge, item.mip_true)
        }
    }
}
