/*
 * Binds CommentList.RowsBean replies into item_comment_for_web rows. Each row shows the reply time
 * and the text with an optional addressee prefix, and colours the user name from the current
 * theme. The author's header block is filled through UserInfoSetUtil. The reply button and the
 * avatar are child clicks, and the reply button and pass label visibility is reset on every bind.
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
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView

/**
 * 在web页面的评论
 */
class CommentDetailAdapterForWeb : BaseQuickAdapter<CommentList.RowsBean, BaseViewHolder>(R.layout.item_comment_for_web) {

    override fun convert(helper: BaseViewHolder?, item: CommentList.RowsBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.comment_profile_time, PostTimeHelper.getPostTime(item.replyTime, item.replyTimeType))
            // An empty or null beReplyName shows replyComment alone. Otherwise, beReplyName Ann
            // with replyComment hi becomes the Universal_0306 text, Ann, the double_dot text, then
            // hi.
            helper.setText(R.id.comment_content, if (TextUtils.isEmpty(item.beReplyName)) item.replyComment else mContext.getString(R.string.Universal_0306) + item.beReplyName + mContext.getString(R.string.double_dot) + item.replyComment)
            // Resolves color_d9FFFFFF_d9000000 from the active theme. If the theme does not define
            // it, getColor falls back to color_d9ffffff.
            var arr = mContext.theme.obtainStyledAttributes(
                    intArrayOf(R.attr.color_d9FFFFFF_d9000000)
            )
            // 设置字体颜色
            helper.setTextColor(com.didi.message.R.id.tv_user_name,arr.getColor(0,mContext.resources.getColor(R.color.color_d9ffffff)))
            helper.addOnClickListener(R.id.tv_replay)
            helper.addOnClickListener(com.didi.message.R.id.ci_user_header)
            // The reply button is visible only when replyUserId differs from the stored user id,
            // because setGone shows a view on true.
            var replyIsMy = item.replyUserId == SpUtil.getUserId()
            helper.setGone(R.id.tv_replay, !replyIsMy)
            // replyImg, replyInviteCode and replyName are forced non-null, so a row missing any of
            // them throws NullPointerException.
            UserInfoSetUtil.setInfo(
                    mContext,
                    helper.getView<CircleImageView>(com.didi.message.R.id.ci_user_header),
                    helper.getView<ImageView>(com.didi.message.R.id.touxikuang),
                    helper.getView<ImageView>(com.didi.message.R.id.iv_vip_logo),
                    helper.getView<TextView>(com.didi.message.R.id.tv_level),
                    helper.getView<TextView>(com.didi.message.R.id.tv_user_id),
                    helper.getView<LightningView>(com.didi.message.R.id.lightingview),
                    item.replyVipType,
                    item.replyImg!!,
                    item.replyUserRank,
                    item.replyInviteCode!!,
                    item.replyInviteCodeType,
                    helper.getView<TextView>(com.didi.message.R.id.tv_user_name),
                    item.replyName!!,
                        2)
            // tv_personal_pass_l is shown only when replyInviteCodeType is 1, and hidden otherwise
            // on every bind.
            if (item.replyInviteCodeType == 1){
                helper.setGone(R.id.tv_personal_pass_l,true)
            }else{
                helper.setGone(R.id.tv_personal_pass_l,false)
            }
        }
    }
}
