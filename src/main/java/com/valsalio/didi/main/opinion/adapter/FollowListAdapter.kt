/*
 * Binds each post row into the original picture-and-text layout. It fills the author avatar and
 * name, post time, content, the share, comment and like counts, the source line and the translate
 * text. It sets the follow and like icons, a nested image grid and a label line. The only click
 * handling here is child-click registration, so a host reacts to taps through the base adapter's
 * child-click callback. Row views are recycled, so every bind resets each view's visibility, icon
 * and text from the current item instead of relying on a view's earlier state.
 */
package com.valsalio.didi.main.opinion.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.SquareList.RowsBean
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.view.SpaceItemDecoration
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class FollowListAdapter : BaseQuickAdapter<RowsBean?, BaseViewHolder>(R.layout.home_weiboitem_original_pictext) {

    /**
     * Null holder or item leaves the recycled row exactly as its previous bind left it.
     */
    override fun convert(helper: BaseViewHolder?, item: RowsBean?) {
        if (helper == null || item == null) {
            return
        }
        GlideUtils.load(helper.getView<ImageView>(R.id.profile_img), item.userImg)
        helper.setText(R.id.profile_name, item.userNickName)
        helper.setText(R.id.profile_time, item.postTime)
        helper.setText(R.id.weibo_Content, item.content)
        helper.setText(R.id.tv_blog_share, item.sharedTimes.toString())
        helper.setText(R.id.tv_blog_comment, item.commentTimes.toString())
        helper.setText(R.id.tv_blog_like, item.numberOfPoints.toString())
        // The text joins a label, a separator string and invitationSource. Whether the line is
        // shown is decided later from origin, not from invitationSource.
        helper.setText(R.id.tv_blog_origin, mContext.getString(R.string.opinions_0043) + mContext.getString(R.string.double_dot) + item.invitationSource)
        helper.setText(R.id.blog_translate, mContext.getString(if (item.isTranslate) R.string.opinions_0052 else R.string.chat_0029))
        helper.addOnClickListener(R.id.profile_img)
        helper.addOnClickListener(R.id.profile_name)
        helper.addOnClickListener(R.id.iv_follow)
        helper.addOnClickListener(R.id.blog_translate)
        helper.addOnClickListener(R.id.iv_blog_share)
        helper.addOnClickListener(R.id.tv_blog_share)
        helper.addOnClickListener(R.id.iv_blog_comment)
        helper.addOnClickListener(R.id.tv_blog_comment)
        helper.addOnClickListener(R.id.iv_blog_like)
        helper.addOnClickListener(R.id.tv_blog_like)
        // Only a value of exactly 1 counts as followed or liked. Any other number, including 0 or
        // an unexpected code, shows the normal icon.
        helper.setImageResource(R.id.iv_follow, if (item.isFocus == 1) R.mipmap.ic_followed else R.mipmap.ic_follow_normal)
        helper.setImageResource(R.id.iv_blog_like, if (item.likeStatus == 1) R.mipmap.ic_liked else R.mipmap.ic_like_normal)


        // 图片列表
        val weiboImage = helper.getView<RecyclerView>(R.id.weibo_image)
        if (item.picShortObjs == null || item.picShortObjs.isEmpty()) {
            // In this base holder, setGone with false means GONE, so the row loses the grid's
            // space entirely.
            helper.setGone(R.id.weibo_image, false)
        } else {
            helper.setGone(R.id.weibo_image, true)
            // A fresh BlogImageAdapter is attached on every bind, so the nested grid always
            // reflects this item's pictures, even on a recycled view.
            weiboImage.adapter = BlogImageAdapter(item.picShortObjs)
            val decoration = SpaceItemDecoration(QMUIDisplayHelper.dp2px(mContext, 10))
            // The nested RecyclerView survives recycling with its decorations. Checking the count
            // stops spacing from stacking up by 10dp more on each rebind.
            if (weiboImage.itemDecorationCount == 0) weiboImage.addItemDecoration(decoration)
        }


        //标签
        val invitationLabelNames = item.invitationLabelNames
        if (invitationLabelNames.isNotEmpty()) {
            // setVisible toggles between VISIBLE and INVISIBLE, so hidden tag views still take up
            // their space.
            helper.setVisible(R.id.iv_blog_tag, true)
            helper.setVisible(R.id.tv_blog_tag, true)
            // Commas become two spaces, with none after the last element. For example, "a,b,c"
            // gives "a  b  c", and a trailing comma as in "a," yields "a  " because split keeps
            // the empty last part.
            val split = invitationLabelNames.split(",")
            val labels = StringBuilder()
            for ((i, x) in split.withIndex()) {
                labels.append(x)
                if (i == split.size - 1) {
                    break
                } else {
                    labels.append("  ")
                }
            }
            helper.setText(R.id.tv_blog_tag, labels.toString())
        } else {
            helper.setVisible(R.id.iv_blog_tag, false)
            helper.setVisible(R.id.tv_blog_tag, false)
        }

        //发布来源
        val origin = item.origin
        // origin only controls visibility. The text shown was already set from invitationSource
        // above.
        if (origin.isNotEmpty()) {
            helper.setVisible(R.id.tv_blog_origin, true)
        } else {
            helper.setVisible(R.id.tv_blog_origin, false)
        }
    }
}
