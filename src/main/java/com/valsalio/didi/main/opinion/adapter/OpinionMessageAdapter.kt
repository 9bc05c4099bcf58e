/*
 * Binds notification rows into opinion_message_item: the sender's head kit, name and relative
 * time, a thumbnail of the related content, and a label chosen by msgType. For msgType 2 and 4 the
 * row also shows the message text or a deleted notice. The optional content view is reset on each
 * bind before it is decided.
 */
package com.valsalio.didi.main.opinion.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.OpinionMessageBean
import com.valsalio.didi.utils.UserInfoSetUtil

class OpinionMessageAdapter : BaseQuickAdapter<OpinionMessageBean.RowsBean, BaseViewHolder>(R.layout.opinion_message_item) {
    override fun convert(helper: BaseViewHolder, item: OpinionMessageBean.RowsBean?) {
        if (item != null) {
            UserInfoSetUtil.setItemHeadKit(helper, item.vipType, item.userImage, item.userRank,
                    item.inviteCode, item.inviteCodeType, 2)
            helper?.setText(R.id.name, item.commentUserName)
            // A missing postTime is replaced by "0", so PostTimeHelper always receives a non-null
            // time.
            helper?.setText(R.id.createDate, PostTimeHelper.getPostTime(item.postTime
                    ?: "0", item.postTimeDecribe))
            mContext.let {
                Glide.with(it).load(item.contentImg).placeholder(R.mipmap.ic_def_opinion)
                        .dontAnimate().into(helper.getView<View>(R.id.image) as ImageView)
            }
            // Only msgType 1 to 5 set a label here. For type 1, modelType 0 picks opinions_0030
            // and any other modelType picks opinions_0055.
            when (item.msgType) {
                1 -> {
                    helper?.setText(R.id.msgType, if (item.modelType == 0) R.string.opinions_0030 else R.string.opinions_0055)
                }
                2 -> {
                    helper?.setText(R.id.msgType, R.string.opinions_0031)
                }
                3 -> {
                    helper?.setText(R.id.msgType, R.string.opinions_0028)
                }
                4 -> {
                    helper?.setText(R.id.msgType, R.string.opinions_0032)
                }
                5 -> {
                    helper?.setText(R.id.msgType, R.string.opinions_0029)
                }
            }
            // setVisible makes the title INVISIBLE rather than GONE, so it keeps its space. It
            // shows only when contentImg is null or empty.
            helper?.setVisible(R.id.title, item.contentImg == null || item.contentImg.isEmpty())
            helper?.setText(R.id.title, item.contentStr)
            if (item.inviteCodeType == 1) {
                helper?.setGone(R.id.model_id, true)
            } else {
                helper?.setGone(R.id.model_id, false)
            }
            // The content view is hidden first on every bind, so a recycled row never keeps its
            // previous item's content. Only the msgType 2 and 4 branches below can show it again.
            helper?.setGone(R.id.content,false)

            // For a deleted msgType 2 or 4 item, the opinions_0054 notice takes the content's
            // place. For one that is not deleted, the content shows only if it is non-empty, so
            // null or "" keeps it hidden.
            if (item.isDelFlag) {
                if (item.msgType == 2 || item.msgType == 4) {
                    helper?.setGone(R.id.content,true)
                    helper?.setText(R.id.content, mContext.getString(R.string.opinions_0054))
                }
            } else {
                if (item.msgType == 2 || item.msgType == 4) {
                    helper?.setText(R.id.content, item.content)
                    helper?.setGone(R.id.content,!(item.content.isNullOrEmpty()))
                }
            }
        }
    }
}
