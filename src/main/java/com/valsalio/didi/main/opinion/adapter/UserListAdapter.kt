/*
 * Binds one user search result into item_search_user: a round avatar, the nickname, following and
 * follower counts, and a follow icon that reflects isAttention.
 */
package com.valsalio.didi.main.opinion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.BlogSearchUser
import com.valsalio.didi.utils.GlideUtils

class UserListAdapter : BaseQuickAdapter<BlogSearchUser, BaseViewHolder>(R.layout.item_search_user) {

    override fun convert(helper: BaseViewHolder?, item: BlogSearchUser?) {
        if (null == helper || null == item) return
        GlideUtils.loadCircle(helper.getView(R.id.profile_img), item.headImg)
        helper.setText(R.id.profile_name, item.nickName)
        // Each count line is a label, the double_dot separator and the number; a focusCount of 12
        // renders as the opinions_0007 text, then the separator, then 12.
        helper.setText(R.id.follow_count, "${mContext.getString(R.string.opinions_0007)}${mContext.getString(R.string.double_dot)}${item.focusCount}")
        helper.setText(R.id.fans_count, "${mContext.getString(R.string.Universal_0269)}${mContext.getString(R.string.double_dot)}${item.focusedCount}")
        // The follow icon is the only view registered for child clicks in this row.
        helper.addOnClickListener(R.id.iv_follow)
        // Unfollowed icon comes from the current theme, falling back to the default drawable
        helper.setImageResource(R.id.iv_follow, if (item.isAttention) R.mipmap.ic_followed
        else mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_follow_normal_white)).getResourceId(0, R.mipmap.ic_follow_normal))
    }

}
