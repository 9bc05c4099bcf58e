/*
 * Binds comment rows into an item_information_comment cell, where each row shows the reply, its
 * time, thumb area and user badges, plus an optional quoted line for the comment being replied to.
 * The quote is built as a SpannableString whose "@ name" prefix is tinted from the current theme.
 * A one-time width budget from init decides whether the expand checkbox is shown. On each bind the
 * checkbox is reset and then re-armed to switch the quote between one line and unlimited lines.
 */
package com.valsalio.didi.main.opinion.adapter

import android.content.Context
import android.content.res.TypedArray
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.utils.ViewUtil

class InformationCommentAdapter :
    BaseQuickAdapter<CommentList.RowsBean, BaseViewHolder>(R.layout.item_information_comment) {
    /**
     * Width budget for the one-line quote, set once in init to the screen width minus
     * DeviceUtil.dip2px of 102. Rows whose quote measures wider than this get the expand checkbox.
     */
    var w: Int = 0 //获取TextView的宽度

    init {
        val width = DeviceUtil.getScreenWidth()
        w = width - DeviceUtil.dip2px(MainApp.getInstance() as Context, 102f)
    }
    /**
     * Rows with a null item bind nothing. A non-null item can be changed here, because an empty
     * beReplyContent is filled in before the quote is built.
     */
    override fun convert(helper: BaseViewHolder, item: CommentList.RowsBean?) {
        if (item != null) {
            helper!!.addOnClickListener(R.id.iv_delete)
            helper!!.addOnClickListener(R.id.rl_user)

            // The quote block is shown only when beReplyUserId is non-empty. The placeholder text
            // is written back into the item, so later binds of the same item already have content.
            if (item.beReplyUserId.isNullOrEmpty()) {
                helper!!.setGone(R.id.reply_content_layout, false)
            } else {
                helper!!.setGone(R.id.reply_content_layout, true)
                if (item.beReplyContent.isNullOrEmpty()){
                    item.beReplyContent=mContext.getString(R.string.opinions_0054)
                }

            }
            val checkbox = helper.getView<CheckBox>(R.id.check_box)
            val beReplyContent=helper.getView<TextView>(R.id.beReplyContent)

            // Example: beReplyName "Ann" with content "hi" gives "@ Ann hi". The span end is name
            // length + 2 = 5, so it covers exactly "@ Ann" and leaves the content in the default
            // color.
            val content = "@ "+item.beReplyName+" "+item.beReplyContent
            val spanString = SpannableString(content)

            //字体颜色
            val theme= mContext?.theme
            // Resolves the theme attribute to a color resource id and falls back to
            // R.color.color_80fffff when the attribute has no resource.
            val myType: TypedArray? = theme?.obtainStyledAttributes(intArrayOf( R.attr.custom_80ffffff_80000000))
            val aBoolean: Int? = myType?.getResourceId(0, R.color.color_80fffff)
            val typeDY = ContextCompat.getColor(mContext, aBoolean!!)
            val foregroundColorSpan = ForegroundColorSpan(typeDY)
            spanString.setSpan(foregroundColorSpan, 0, item.beReplyName.length+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            beReplyContent.text=spanString
            // Every bind starts collapsed to one line, which matches the unchecked state the
            // checkbox is reset to further down.
            beReplyContent.setLines(1)

            helper.setText(R.id.replyComment, item.replyComment)
            helper.setText(R.id.replyName, item.replyName)

            // A null replyTime is passed as "0" so PostTimeHelper always gets a string.
            helper.setText(
                R.id.time,
                PostTimeHelper.getPostTime(item.replyTime?:"0" ,item.replyTimeType)
            )

            ViewUtil.expandViewTouchDelegate(checkbox, 100, 100, 100, 100);
            if (SpUtil.getTheme()) {
                checkbox.setBackgroundResource(R.drawable.seletor_text_open_close_w)
            } else {

                checkbox.setBackgroundResource(R.drawable.seletor_text_open_close_d)
            }
            val layoutThumb = helper.getView<ViewGroup>(R.id.thumb_layout)
            OpinionHelper.thumbUpDelete(item, layoutThumb)
            UserInfoSetUtil.setItemHeadKit(helper, item.replyVipType,item.replyImg,item.replyUserRank, item.replyInviteCode, item.replyInviteCodeType, 2,

            )  //设置Lv头像公共部分，传入对应adapter 的 helper 和vip类型
            // model_id is shown only when replyInviteCodeType is exactly 1; any other value hides
            // it.
            if (item.replyInviteCodeType == 1) {
                helper.setGone(R.id.model_id, true)
            } else {
                helper.setGone(R.id.model_id, false)
            }
            // Measures the whole quote as a single line of text with the view's paint. If the
            // width is at most w, the text fits and the toggle is hidden; otherwise the toggle is
            // shown.
            if (beReplyContent.paint.measureText(beReplyContent.text.toString()) <= w) {
                checkbox.visibility= View.GONE
            } else {
                checkbox.visibility= View.VISIBLE
            }

            //恢复 Checkbox状态 防止复用
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = false
            //设置监听
            checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                // Checked lifts the line limit to show the full quote; unchecked returns it to the
                // single collapsed line.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        // 展开
                        beReplyContent.maxLines=Int.MAX_VALUE

                    } else {
                        // 关闭
                        beReplyContent.setLines(1)

                    }
                }

            })
            
        }
        
    }



}
