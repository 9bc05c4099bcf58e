/*
 * Binds each ShareList.RowsBean into the item_my_comment layout with two people on it. The upper
 * part shows the sharer's avatar, nickname, relative share time and a fixed opinions_0041 label.
 * The lower part shows the author of the invitation (the sendInv* fields) and the invitation text.
 * Taps on the two avatars and two names are passed to the adapter's child-click listener.
 * Unsuffixed badge views get the sharer's data, and views whose ids end in 1 get the invitation
 * author's data.
 */
package com.valsalio.didi.main.opinion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.ShareList
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.UserInfoSetUtil

class MyShareListAdapter : BaseQuickAdapter<ShareList.RowsBean, BaseViewHolder>(R.layout.item_my_comment) {
    override fun convert(helper: BaseViewHolder?, item: ShareList.RowsBean?) {
        if (helper != null && item != null) {
            GlideUtils.loadCircle(helper.getView(R.id.iv_comment_head), item.shareHeadImg)
            helper.setText(R.id.tv_comment_name, item.shareNickname)
            helper.setText(R.id.tv_comment_time, PostTimeHelper.getPostTime(item.shareTime, item.shareTimeType))
            helper.setText(R.id.tv_comment_comments, mContext.getString(R.string.opinions_0041))
            // These four views are registered as child clicks, so a tap on them reaches the
            // adapter's item-child click listener with the row position, and the hosting screen
            // decides what it does.
            helper.addOnClickListener(R.id.iv_comment_head)
            helper.addOnClickListener(R.id.tv_comment_name)
            helper.addOnClickListener(R.id.iv_comment_image)
            helper.addOnClickListener(R.id.tv_reply_name)
            GlideUtils.loadCircle(helper.getView(R.id.iv_comment_image), item.sendInvUserHeadImg)
            helper.setText(R.id.tv_reply_name, mContext.getString(R.string.Universal_0306) + item.sendInvUserNickname)
            helper.setText(R.id.tv_reply_comment, item.invitationContent)
            // Both views are hidden on every bind, so no share row shows the answered block or the
            // reply action.
            helper.setGone(R.id.ll_answered, false)
            helper.setGone(R.id.tv_comment_reply, false)
            // Rank feeds both the photo border and the level text, for the sharer here and for the
            // invitation author below.
            UserInfoSetUtil.setPhotoBorder(mContext, helper.getView(R.id.touxikuang), item.shareUserRank)
            UserInfoSetUtil.setVip(mContext, helper.getView(R.id.iv_vip_logo), item.shareVipType)
            UserInfoSetUtil.setLevel(mContext, helper.getView(R.id.tv_lv), item.shareUserRank)
            UserInfoSetUtil.setId(mContext, helper.getView(R.id.tv_personal_pass), helper.getView(R.id.lightingview), item.shareInviteCode, item.shareInviteCodeType)
            UserInfoSetUtil.setPhotoBorder(mContext, helper.getView(R.id.touxikuang1), item.sendInvUserRank)
            UserInfoSetUtil.setVip(mContext, helper.getView(R.id.iv_vip_logo1), item.sendInvVipType)
            UserInfoSetUtil.setLevel(mContext, helper.getView(R.id.tv_lv1), item.sendInvUserRank)
            UserInfoSetUtil.setId(mContext, helper.getView(R.id.tv_personal_pass1), helper.getView(R.id.lightingview1), item.sendInvInviteCode, item.sendInvInviteCodeType)
            //Model ID
            if (item.shareInviteCodeType==0){
                // These calls run after setId, so the visibility set here is the last one applied.
                // Type 0 hides the pass text and its lighting view, and any other type shows them.
                helper.setGone(R.id.tv_personal_pass,false)
                helper.setGone(R.id.lightingview,false)
            }else{
                helper.setGone(R.id.tv_personal_pass,true)
                helper.setGone(R.id.lightingview,true)
            }

            // The same rule applies to the invitation author's 1-suffixed views. Each branch sets
            // an explicit state, so a recycled row does not keep the previous item's visibility.
            if (item.sendInvInviteCodeType==0){
                helper.setGone(R.id.tv_personal_pass1,false)
                helper.setGone(R.id.lightingview1,false)
            }else{
                helper.setGone(R.id.tv_personal_pass1,true)
                helper.setGone(R.id.lightingview1,true)
            }
        }
    }
}
