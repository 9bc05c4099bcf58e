/*
 * Binds FollowFansBean users into follow_fans_item rows. Each row gets the header block from
 * UserInfoSetUtil, the nickname, and follow and fan counts formatted by numberToK with their
 * labels. It also gets a focus button whose icon reflects isFocus and whose click goes to the host
 * as a child click. The focus button and model_id visibility are reset per row.
 */
package com.valsalio.didi.main.opinion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.model.FollowFansBean
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil

class FollowFansAdapter : BaseQuickAdapter<FollowFansBean, BaseViewHolder>(R.layout.follow_fans_item) {

    override fun convert(helper: BaseViewHolder, bean: FollowFansBean?) {
        if (null != bean) {
            helper.addOnClickListener(R.id.focus)
            UserInfoSetUtil.setItemHeadKit(
                    helper = helper,
                    vipType = bean.vipType,
                    imgStr = bean.userImg,
                    rank = bean.userRank,
                    inviteCode = bean.inviteCode,
                    inviteCodeType = bean.inviteCodeType,
                    2
            )
            helper.setText(com.didi.message.R.id.name, bean.nickName)
            helper.setText(R.id.follow_tv, OpinionHelper.numberToK(
                    bean.focusNum
            ) +mContext.getString( R.string.opinions_0007 ))
            helper.setText(R.id.fans_tv, OpinionHelper.numberToK(
                    bean.beFocusNum
            ) + mContext.getString( R.string.Universal_0269  ))
            // 设置图片
            val followNoraml= mContext.theme.obtainStyledAttributes(
                    intArrayOf(R.attr.ic_follow_normal_white)
            ).getResourceId(0, R.mipmap.ic_follow_normal)

            // The not-followed icon comes from the theme attribute ic_follow_normal_white, falling
            // back to ic_follow_normal. Only isFocus equal to 1 selects ic_followed.
            helper.setImageResource(R.id.focus, if (bean.isFocus == 1) R.mipmap.ic_followed else followNoraml)

            // The focus button is hidden on the row whose id equals the current user id, so users
            // get no button for themselves.
            helper.setGone(R.id.focus, !SpUtil.getCurrUserId().equals(bean.id))

            // model_id is shown only for inviteCodeType 1, and both branches run so recycled rows
            // reset.
            if (bean.inviteCodeType == 1){
                helper.setGone(R.id.model_id,true)
            }else{
                helper.setGone(R.id.model_id,false)
            }

        }
    }
}
