/*
 * Share-invitation screen variant that reuses the base activity's flow but swaps in its own
 * layout, adjusts spacing by language, fills the event date range from stored data, and renders
 * the share view to an image. saveImg hides on-screen controls, has ImageSaveUtil capture
 * ns_share_img, restores the controls on success and caches the resulting Uri for later calls.
 */
package com.valsalio.didi.main.inviteEvent

import android.net.Uri
import android.view.View
import android.widget.LinearLayout

import com.valsalio.didi.R
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.TimeUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.activity_new_invite2_event_share.*

class NewInviteEventShareActivity2 : NewInviteEventShareActivity() {
    override fun initView() {
        super.initView()
        val language =
            AppLanguageUtils.getHttpHeardLanguage().equals("zh-cn")
        // Deferred with post so layoutParams is read after the view is laid out; the cast requires
        // notice_text's parent to be a LinearLayout.
        notice_text.post {
            notice_text.run {
                val linearParams: LinearLayout.LayoutParams =
                    layoutParams as LinearLayout.LayoutParams// 取控件当前的布局参数
                // 中文时上边距更大
                linearParams.topMargin = QMUIDisplayHelper.dp2px(
                    this@NewInviteEventShareActivity2,
                    if (language) 160 else 130
                )
                // Reassigning layoutParams makes the view apply the new margin.
                layoutParams = linearParams
            }

        }
    }

    override fun initData() {
        super.initData()
        tv_user_name.setTextColor(resources.getColor(R.color.color_cc000000))
        tv_user_id.setTextColor(resources.getColor(R.color.color_800000000))
        val readNewRedoubleInfoBean = SpUtil.readNewRedoubleInfoBean()
        // With no stored bean, tv_activity_time keeps its layout text.
        if ( readNewRedoubleInfoBean  !=null  ){
            val startDate = TimeUtils.getTimeByYmdGMT(readNewRedoubleInfoBean.startTime.toLong())
            val endDate = TimeUtils.getTimeByYmdGMT(readNewRedoubleInfoBean.endTime.toLong())
            // Shown as start and end dates joined by a hyphen.
            tv_activity_time.text = "$startDate-$endDate"
        }


    }
    override fun saveImg(listener: InvitationFriendActivity.SaveImgListener) {
        // A cached Uri is returned at once, so each activity instance renders the image only once.
        if (saveImgUri != null) {
            listener.onSaveImgSuccessListener(saveImgUri!!)
            return
        }
        // Hides the back and invite buttons and shows the bottom bar so the capture contains only
        // share content.
        imgBtnBack.visibility= View.GONE
        tvInviteFriendsNow.visibility= View.GONE
        rlShareBottom.visibility= View.VISIBLE
        ImageSaveUtil.toSaveQrImg(
            this,
            ns_share_img,
            nickName + "shareInvitation" + System.currentTimeMillis(),
            object : ImageSaveUtil.CallBack {
                override fun onSuccess(uri: Uri) {
                    imgBtnBack.visibility= View.VISIBLE
                    tvInviteFriendsNow.visibility= View.VISIBLE
                    // INVISIBLE keeps the bar's space, so the layout does not shift after capture.
                    rlShareBottom.visibility= View.INVISIBLE
                    saveImgUri = uri
                    listener.onSaveImgSuccessListener(uri)
                }

            })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_invite2_event_share

    }
}
