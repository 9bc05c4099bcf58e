/*
 * Binds one blog post into a row of a user's post list: avatar, name, post time, text or its
 * translation, share/comment/like counts, permission label, tags and origin marker. The avatar,
 * name, translate, delete, share, comment and like views are only registered for clicks here, and
 * their taps reach the host through the adapter's child-click listener. Whether the post is the
 * current user's is decided by comparing its userId with SpUtil.getUserId(). When the post has
 * pictures, a nested BlogImageAdapter fills the grid, and its taps either open a preview or go on
 * to this adapter's item click listener.
 */
package com.valsalio.didi.main.opinion.adapter

import android.app.Activity
import android.text.TextUtils

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.SpUtil
import com.previewlibrary.GPreviewBuilder

class UserDetailAdapter : BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder>(R.layout.layout_user_blog_content) {

    /**
     * Returns without binding when the library passes a null holder or item, so the recycled row
     * keeps whatever it showed before.
     */
    override fun convert(helper: BaseViewHolder?, item: SquareList.RowsBean?) {
        if (null == helper || null == item) return
        GlideUtils.loadCircle(helper.getView(R.id.profile_img), item.userImg)
        helper.setText(R.id.profile_name, item.userNickName)
        helper.setText(R.id.profile_time, PostTimeHelper.getPostTime(item.postTime, item.postTimeDecribe))
        // The translation is shown only when the post is flagged as translated and the translation
        // is non-empty; in every other case the original content is used.
        helper.setText(R.id.weibo_Content, if (item.isTranslate && !TextUtils.isEmpty(item.translateText)) item.translateText else item.content)
        helper.setGone(R.id.weibo_Content, !TextUtils.isEmpty(item.content))
        helper.setText(R.id.tv_blog_share, item.sharedTimes.toString())
        helper.setText(R.id.tv_blog_comment, item.commentTimes.toString())
        helper.setText(R.id.tv_blog_like, item.numberOfPoints.toString())
        // When limitsOfAuthority equals "6009-002" the opinions_0033 label is used; any other
        // value, null included, gives chat_createcommunity_0008.
        val permission = if (item.limitsOfAuthority == "6009-002") mContext.getString(R.string.opinions_0033) else mContext.getString(R.string.chat_createcommunity_0008)
        helper.setText(R.id.tv_blog_permission, permission)
        // Permission label and delete icon are only shown on the current user's own posts
        helper.setGone(R.id.tv_blog_permission, item.userId == SpUtil.getUserId())
        helper.setVisible(R.id.iv_follow, item.userId == SpUtil.getUserId())
        helper.setImageResource(R.id.iv_follow, R.mipmap.ic_del)
        helper.setText(R.id.blog_translate, if (item.isTranslate) mContext.getString(R.string.opinions_0052) else mContext.getString(R.string.chat_0029))

        helper.addOnClickListener(R.id.profile_img)
        helper.addOnClickListener(R.id.profile_name)
        helper.addOnClickListener(R.id.blog_translate)
        helper.addOnClickListener(R.id.iv_follow)
        helper.addOnClickListener(R.id.iv_blog_share)
        helper.addOnClickListener(R.id.tv_blog_share)
        helper.addOnClickListener(R.id.iv_blog_comment)
        helper.addOnClickListener(R.id.tv_blog_comment)
        helper.addOnClickListener(R.id.iv_blog_like)
        helper.addOnClickListener(R.id.tv_blog_like)

        // Only likeStatus 1 counts as liked; any other value shows the normal icon.
        helper.setImageResource(R.id.iv_blog_like, if (item.likeStatus == 1) R.mipmap.ic_liked else R.mipmap.ic_like_normal)

        val rv = helper.getView<RecyclerView>(R.id.weibo_image)
        val images = item.picShortObjs
        if (images.isNullOrEmpty()) {
            helper.setGone(R.id.weibo_image, false)
        } else {
            helper.setGone(R.id.weibo_image, true)
            // A new image adapter is made on each bind that has pictures, so its listeners capture
            // this item and this holder.
            val imageAdapter = BlogImageAdapter(images)
            // The preview is given item.picObjs while the grid shows picShortObjs, and the tapped
            // grid position becomes the start index, so both lists must be in the same order; the
            // adapter's context must also be an Activity, or the cast throws.
            imageAdapter.bindToRecyclerView(rv)
            // Tapping an image opens the full-size preview
            imageAdapter.setOnItemChildClickListener { adapter, view, position ->
                GPreviewBuilder.from(mContext as Activity)
                    .setData(item.picObjs)
                    .setCurrentIndex(position)
                    .setSingleFling(false)
                    .setFullscreen(false)
                    .setDrag(false)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start()
            }
            // Forward clicks on the image grid to this adapter's item click listener
            imageAdapter.setOnItemClickListener { adapter, view, position ->
                onItemClickListener?.onItemClick(this@UserDetailAdapter, helper.itemView, helper.adapterPosition)
            }
        }

        val tags = item.invitationLabelNames
        if (!TextUtils.isEmpty(tags)) {
            helper.setGone(R.id.iv_blog_tag, true)
            helper.setGone(R.id.tv_blog_tag, true)
            // Comma-separated tag names are shown separated by two spaces
            val list = tags.split(",")
            val sb = StringBuilder()
            // For "a,b,c" the loop builds "a  b  c"; no separator is added after the last element.
            list.forEachIndexed { index, s ->
                sb.append(s)
                if (index != list.size - 1) {
                    sb.append("  ")
                }
            }
            helper.setText(R.id.tv_blog_tag, sb.toString())
        } else {
            helper.setGone(R.id.iv_blog_tag, false)
            helper.setGone(R.id.tv_blog_tag, false)
        }
        // No text is set on the origin view here; it is shown only when origin is non-empty.
        if (!TextUtils.isEmpty(item.origin)) {
            helper.setGone(R.id.tv_blog_origin, true)
        } else {
            helper.setGone(R.id.tv_blog_origin, false)
        }

    }

}
