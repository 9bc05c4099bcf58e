/*
 * Shows "liked your post" records in the same item_my_comment cell as MyCommentListAdapter. The
 * liker fills the top half and the liked post's author fills the bottom. The comment line is
 * replaced by a fixed like_your_blog string in a theme-dependent color. The answered-comment row
 * and reply action are always hidden. Badge binding follows the same setId-then-setGone order as
 * the comment adapter, keyed on the point* and sendInv* field groups.
 */
package com.valsalio.didi.main.opinion.adapter

import android.content.res.TypedArray
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.LikeList
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.LightningView

class MyLikeListAdapter : BaseQuickAdapter<LikeList.RowsBean, BaseViewHolder>(R.layout.item_my_comment) {
    override fun convert(helper: BaseViewHolder?, item: LikeList.RowsBean?) {
        if (helper != null && item != null) {
            GlideUtils.loadCircle(helper.getView(R.id.iv_comment_head), item.pointHeadImg)
            helper.setText(R.id.tv_comment_name, item.pointNickname)
            // The liker's name, avatar and time come from the point* fields.
            helper.setText(R.id.tv_comment_time,PostTimeHelper.getPostTime(item.pointTime,item.pointTimeType))
            helper.setText(R.id.tv_comment_comments, mContext.getString(R.string.like_your_blog))
            //设置点赞回复颜色
             val typeArray: TypedArray = mContext.theme.obtainStyledAttributes(intArrayOf( R.attr.custom_999999_576B95))
             // Takes the color from the theme attribute and falls back to R.color.color_999999
             // when the theme does not define it. The color is set on every bind, so a recycled
             // cell always gets it.
             helper.setTextColor(R.id.tv_comment_comments,typeArray.getColor(0, mContext.resources.getColor(R.color.color_999999)))

            // Only four views are registered for clicks here; the comment-content and reply views
            // are not registered in this adapter.
            helper.addOnClickListener(R.id.iv_comment_head)
            helper.addOnClickListener(R.id.tv_comment_name)
            helper.addOnClickListener(R.id.iv_comment_image)
            helper.addOnClickListener(R.id.tv_reply_name)
            GlideUtils.loadCircle(helper.getView(R.id.iv_comment_image), item.sendInvUserHeadImg)
            helper.setText(R.id.tv_reply_name, mContext.getString(R.string.Universal_0306) + item.sendInvUserNickname)
            helper.setText(R.id.tv_reply_comment, item.invitationContent)
            // Both views are hidden on every bind because this adapter binds no data into them.
            helper.setGone(R.id.ll_answered, false)
            helper.setGone(R.id.tv_comment_reply, false)
            val touxiang=helper.getView<ImageView>(com.didi.message.R.id.touxikuang)
            UserInfoSetUtil.setPhotoBorder(mContext,touxiang, item.pointUserRank)  //设置头像框
            val icVipLogo=helper.getView<ImageView>(com.didi.message.R.id.iv_vip_logo)
            UserInfoSetUtil.setVip(mContext,icVipLogo, item.pointVipType) //设置vip
            val tvLv=helper.getView<TextView>(com.didi.message.R.id.tv_lv)
            UserInfoSetUtil.setLevel(mContext,tvLv, item.pointUserRank)  //设置lv
            /*
            点赞人
             */
            val tvReplyPass=helper.getView<TextView>(R.id.tv_personal_pass)
            val lightingView=helper.getView<LightningView>(com.didi.message.R.id.lightingview)
            // Liker's pass text and lightning view, keyed on pointInviteCode and
            // pointInviteCodeType.
            UserInfoSetUtil.setId(mContext,tvReplyPass,lightingView, item.pointInviteCode, item.pointInviteCodeType) //设置id

            /*
            被点赞人
             */
            val authorAvatarFrame=helper.getView<ImageView>(R.id.touxikuang1)
            // The liked post's author badges come from the sendInv* fields and go into the
            // "1"-suffixed views.
            UserInfoSetUtil.setPhotoBorder(mContext,authorAvatarFrame, item.sendInvUserRank)  //设置头像框
            val authorVipLogo=helper.getView<ImageView>(R.id.iv_vip_logo1)
            UserInfoSetUtil.setVip(mContext,authorVipLogo, item.sendInvVipType) //设置vip
            val authorLevel=helper.getView<TextView>(R.id.tv_lv1)
            UserInfoSetUtil.setLevel(mContext,authorLevel, item.sendInvUserRank)  //设置lv
            val authorPass=helper.getView<TextView>(R.id.tv_personal_pass1)
            val authorLightningView=helper.getView<LightningView>(R.id.lightingview1)
            UserInfoSetUtil.setId(mContext,authorPass,authorLightningView, item.sendInvInviteCode, item.sendInvInviteCodeType) //设置id


            // An invite code type of 0 hides the pass text and lightning view; any other value
            // shows them. This runs after setId, so it sets the final visibility.
            if (item.pointInviteCodeType == 0) {
                helper.setGone(R.id.tv_personal_pass, false)
                helper.setGone(com.didi.message.R.id.lightingview, false)
            } else {
                helper.setGone(R.id.tv_personal_pass, true)
                helper.setGone(com.didi.message.R.id.lightingview, true)
            }
            // The same rule applies to the author's pair, keyed on sendInvInviteCodeType.
            if (item.sendInvInviteCodeType == 0) {
                helper.setGone(R.id.tv_personal_pass1, false)
                helper.setGone(R.id.lightingview1, false)
            } else {
                helper.setGone(R.id.tv_personal_pass1, true)
                helper.setGone(R.id.lightingview1, true)
            }
        }
    }
}
