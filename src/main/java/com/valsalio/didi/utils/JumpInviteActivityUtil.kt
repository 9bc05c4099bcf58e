/*
 * Decides which invite screen to open. isActivityTime reads the saved invite record from SpUtil
 * and checks whether its endTime, in epoch milliseconds, is still ahead of now. jumpByHome and
 * jump branch on that result and on the record's isExpire value. jumpPage maps a page string to a
 * screen.
 */
package com.valsalio.didi.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.inviteEvent.NewInviteEventActivity
import com.valsalio.didi.main.inviteEvent.NewInviteEventShareActivity
import com.valsalio.didi.main.inviteEvent.NewInviteEventShareActivity2
import com.valsalio.didi.main.me.InvitationFriendActivity
import java.math.BigDecimal
import java.util.Calendar
import java.util.TimeZone

object JumpInviteActivityUtil {

    /**
     * During the activity, isExpire "4" with a non-empty url opens MyWebViewActivity directly;
     * every other case is passed on to jump.
     */
    fun jumpByHome(context: Context) {
        if (isActivityTime()) {
            val readNewRedoubleInfoBean = SpUtil.readNewRedoubleInfoBean()
            if (readNewRedoubleInfoBean != null) {
                if (readNewRedoubleInfoBean.isExpire == "4" && !TextUtils.isEmpty(readNewRedoubleInfoBean.url)) {
                    //跳转 自己的H5
                    val intent = Intent(context, MyWebViewActivity::class.java)
                    intent.putExtra("page_type_code", 1)
                    intent.putExtra(
                        "url",
                        readNewRedoubleInfoBean.url + "?colorMode=" + MyAppUtil.getThemeString() + "&language=" + SpUtil.getAppLanguage() + "&userId=" + SpUtil.getUserId() + "&time=" + System.currentTimeMillis()
                    )
                    context.startActivity(intent)
                } else {
                    jump(context)
                }
            }
        } else {
            jump(context)
        }
    }

    /**
     * During the activity, isExpire "4" opens the second share screen with the url and activity
     * code, and "1" opens the first share screen. Any other value opens nothing. Outside the
     * activity this opens InvitationFriendActivity.
     */
    fun jump(context: Context) {
        if (isActivityTime()) {
            val readNewRedoubleInfoBean = SpUtil.readNewRedoubleInfoBean()
            if (readNewRedoubleInfoBean.isExpire == "4") {
                val intent = Intent(context, NewInviteEventShareActivity2::class.java)
                intent.putExtra("inviteActivity", 1)
                intent.putExtra("inviteActivity_url", readNewRedoubleInfoBean.url)
                intent.putExtra("inviteActivity_id", readNewRedoubleInfoBean.activityCode)
                context.startActivity(intent)
            } else if (readNewRedoubleInfoBean.isExpire == "1") {
                context.startActivity(Intent(context, NewInviteEventShareActivity::class.java))
            }
        } else {
            context.startActivity(Intent(context, InvitationFriendActivity::class.java))
        }
    }

    /**
     * True only when a record exists and its non-empty endTime is numerically greater than the
     * current time; for example, endTime "2000" against a now of 1000 gives true. A non-numeric
     * endTime makes BigDecimal throw NumberFormatException.
     */
    fun isActivityTime(): Boolean {
        var isActivity = false
        val readNewRedoubleInfoBean = SpUtil.readNewRedoubleInfoBean()
        if (readNewRedoubleInfoBean != null && readNewRedoubleInfoBean.endTime?.isNotEmpty() == true) {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00"))
            val allowInvate =
                BigDecimal(SpUtil.readNewRedoubleInfoBean().endTime).compareTo(BigDecimal(calendar.time.time)) > 0
            if (allowInvate) isActivity = true
        }
        return isActivity
    }

    fun jumpPage(context: Context, page: String) {
        // Skips the first seven characters. A shorter page throws StringIndexOutOfBoundsException,
        // and any key other than TR105 does nothing.
        var key = page.substring(7, page.length)
        if (key == "TR105") {
            context.startActivity(Intent(context, NewInviteEventActivity::class.java))
        }
    }

}
