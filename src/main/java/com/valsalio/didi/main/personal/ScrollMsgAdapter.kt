/*
 * Feeds an endlessly repeating RecyclerView of scrolling messages. setData swaps in the list and
 * redraws. getItemCount then reports Int.MAX_VALUE so the list never runs out, and
 * onBindViewHolder maps each position back onto the data with a modulo; with 3 items, position 7
 * shows item 1. Each row shows the sender's avatar, framed by level, and the message text with its
 * amount highlighted. Tapping a row opens either a group chat or a task screen, chosen by the
 * message type.
 */
package com.valsalio.didi.main.personal

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity
import com.valsalio.didi.model.NewScrollMsgBean
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.TaskUtil
import com.valsalio.didi.view.CircleImageView

import java.util.ArrayList

class ScrollMsgAdapter(private var activity: FragmentActivity) : RecyclerView.Adapter<ScrollMsgAdapter.ViewHolder>() {
    private var data: MutableList<NewScrollMsgBean> = ArrayList()

    /**
     * Replaces the whole list and rebinds every visible row; the adapter keeps the list it is
     * given rather than a copy.
     */
    fun setData(scrollMsgBeanList: List<NewScrollMsgBean>) {
        data = scrollMsgBeanList as MutableList<NewScrollMsgBean>
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_center_add_msg, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is repeated endlessly, so wrap the position around the data size
        val bean = data[position % data.size]
        var userLevelValue: Int
        val userLevel: String? = bean.userLevel
        // An absent or empty level becomes 0. Any non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        userLevelValue = if (userLevel.isNullOrEmpty()) {
            0
        } else {
            Integer.valueOf(userLevel)
        }
        UserImageIDSetUtil.setUserPhoto(activity, holder.ciUserPhoto, holder.ivUserPhotoBorder, bean.headImg, userLevelValue)

        val str = bean.currencyAmount + bean.currency
        // Styling applies only when the amount and currency appear side by side in the text, and
        // only the amount part is styled. For content "Received 50USDT" with amount "50" and
        // currency "USDT", start is 9 and end is 11, so just "50" gets the color, the 17sp size
        // and the bold.
        if (bean.content.contains(str)) {
            val start = bean.content.indexOf(str)
            val end = start + bean.currencyAmount.length
            val spannableString = SpannableString(bean.content)
            val taskIdTypedArray = activity.theme.obtainStyledAttributes(intArrayOf(R.attr.app_new_center_text_user_name_color))
            // The color comes from the theme attribute, with white as the fallback when the theme
            // does not define it.
            val color = taskIdTypedArray.getColor(0, ContextCompat.getColor(activity, R.color.white))
            // 改变文本里面的文字颜色
            spannableString.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //放大并加粗
            spannableString.setSpan(AbsoluteSizeSpan(DeviceUtil.sp2px(activity, 17f)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tvName.text = spannableString
        } else {
            holder.tvName.text = bean.content
        }
        holder.itemView.setOnClickListener {
            // Types 8001, 102 and 105 open the group chat named by the message's group id and
            // code; every other type is passed to TaskUtil.jumpActivity.
            if (!TextUtils.equals(bean.type, "8001") && !TextUtils.equals(bean.type, "102") && !TextUtils.equals(bean.type, "105")) {
                //跳转
                TaskUtil.jumpActivity(activity, bean.type)
            } else {
                val intent = Intent(activity, GroupChatDetailActivity::class.java)
                intent.putExtra("groupId", bean.groupId)
                intent.putExtra("groupCode", bean.groupCode)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * An empty list has to report 0, since binding any row would otherwise take the modulo of a
     * zero size.
     */
    override fun getItemCount(): Int {
        return if (data.isEmpty()) {
            0
        } else Int.MAX_VALUE
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ciUserPhoto = itemView.findViewById<CircleImageView>(R.id.ci_user_photo)
        val tvName: TextView = itemView.findViewById(com.didi.message.R.id.tv_name)
        val ivUserPhotoBorder: ImageView = itemView.findViewById(com.didi.message.R.id.iv_user_photo_border)
        val tvNumber: TextView = itemView.findViewById(R.id.tv_number)
        val tvCurrency: TextView = itemView.findViewById(com.didi.message.R.id.tv_currency)
    }

    companion object {
        const val list_data_save_key = "ScrollMsg"
    }
}
