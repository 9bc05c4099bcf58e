/*
 * Binds a user's comment records into the shared item_my_comment cell. The top half shows the
 * replier: avatar, name, time, comment and badges. The bottom half shows the post's author with
 * the post content, and a quoted line for the comment being answered. Child views are registered
 * for clicks, so taps go to the adapter's item-child click listener rather than to the row itself.
 * MyLikeListAdapter uses the same layout, so view ids in it must serve both adapters.
 */
package com.valsalio.didi.main.opinion.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.LightningView

class MyCommentListAdapter : BaseQuickAdapter<CommentList.RowsBean, BaseViewHolder>(R.layout.item_my_comment) {
    override fun convert(helper: BaseViewHolder?, item: CommentList.RowsBean?) {
        if (helper != null && item != null) {
            GlideUtils.loadCircle(helper.getView(R.id.iv_comment_head), item.replyImg)
            helper.setText(R.id.tv_comment_name, item.replyName)
            helper.setText(R.id.tv_comment_time, PostTimeHelper.getPostTime(item.replyTime, item.replyTimeType))
            helper.setText(R.id.tv_comment_comments, item.replyComment)
            // Registers seven views for clicks; the handler must tell them apart by view id.
            helper.addOnClickListener(R.id.iv_comment_head)
            helper.addOnClickListener(R.id.tv_comment_name)
            helper.addOnClickListener(R.id.ll_comment_content)
            helper.addOnClickListener(R.id.tv_comment_reply)
            helper.addOnClickListener(R.id.tv_answered_name)
            helper.addOnClickListener(R.id.iv_comment_image)
            helper.addOnClickListener(R.id.tv_reply_name)
            GlideUtils.loadCircle(helper.getView(R.id.iv_comment_image), item.invitationUserImg)
            // The author name is shown after the fixed Universal_0306 string prefix.
            helper.setText(R.id.tv_reply_name, mContext.getString(R.string.Universal_0306) + item.invitationUserName)
            helper.setText(R.id.tv_reply_comment, item.invitationContent)
            helper.setText(R.id.tv_answered_name, item.beReplyName + mContext.getString(R.string.double_dot))
            helper.setText(R.id.tv_answered_content, item.beReplyContent)
            // The answered-comment row is shown only when beReplyContent is non-empty; a null or
            // empty value hides it.
            helper.setGone(R.id.ll_answered, !TextUtils.isEmpty(item.beReplyContent))
            // The reply action is shown only when the replier is not the user id stored in SpUtil
            // and the comment is not marked deleted.
            helper.setGone(R.id.tv_comment_reply, item.replyUserId != SpUtil.getUserId() && !item.isDelete)
            // The replier's frame, VIP, level and lightning views use ids from com.didi.message.R,
            // while the author's copies below use the "1"-suffixed ids from the app's R.
            val touxiang=helper.getView<ImageView>(com.didi.message.R.id.touxikuang)
            UserInfoSetUtil.setPhotoBorder(mContext,touxiang, item.replyUserRank)  //设置头像框
            val icVipLogo=helper.getView<ImageView>(com.didi.message.R.id.iv_vip_logo)
            UserInfoSetUtil.setVip(mContext,icVipLogo, item.replyVipType) //设置vip
            val tvLv=helper.getView<TextView>(com.didi.message.R.id.tv_lv)
            UserInfoSetUtil.setLevel(mContext,tvLv, item.replyUserRank)  //设置lv
            val tvReplyPass=helper.getView<TextView>(R.id.tv_personal_pass)
            val lightingView=helper.getView<LightningView>(com.didi.message.R.id.lightingview)
            UserInfoSetUtil.setId(mContext,tvReplyPass,lightingView, item.replyInviteCode, item.replyInviteCodeType) //设置id

            /*
            帖子发布人
             */
            val authorAvatarFrame=helper.getView<ImageView>(R.id.touxikuang1)
            // The author badges are filled from the invitation* fields, the same way the replier
            // badges are filled above.
            UserInfoSetUtil.setPhotoBorder(mContext,authorAvatarFrame, item.invitationUserRank)  //设置头像框
            val authorVipLogo=helper.getView<ImageView>(R.id.iv_vip_logo1)
            UserInfoSetUtil.setVip(mContext,authorVipLogo, item.invitationVipType) //设置vip
            val authorLevel=helper.getView<TextView>(R.id.tv_lv1)
            UserInfoSetUtil.setLevel(mContext,authorLevel, item.invitationUserRank)  //设置lv
            val authorPass=helper.getView<TextView>(R.id.tv_personal_pass1)
            val authorLightningView=helper.getView<LightningView>(R.id.lightingview1)
            UserInfoSetUtil.setId(mContext,authorPass,authorLightningView, item.invitationInviteCode, item.invitationInviteCodeType) //设置id


            // Runs after setId, so these setGone calls decide the final visibility. An invite code
            // type of 0 hides the pass text and lightning view; any other value shows them.
            if (item.replyInviteCodeType == 0) {
                helper.setGone(R.id.tv_personal_pass, false)
                helper.setGone(com.didi.message.R.id.lightingview, false)
            } else {
                helper.setGone(R.id.tv_personal_pass, true)
                helper.setGone(com.didi.message.R.id.lightingview, true)
            }
            // The same rule applies to the author's pair, keyed on invitationInviteCodeType.
            if (item.invitationInviteCodeType == 0) {
                helper.setGone(R.id.tv_personal_pass1, false)
                helper.setGone(R.id.lightingview1, false)
            } else {
                helper.setGone(R.id.tv_personal_pass1, true)
                helper.setGone(R.id.lightingview1, true)
            }
        }
    }
}
