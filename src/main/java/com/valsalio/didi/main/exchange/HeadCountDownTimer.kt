/*
 * Counts down an order's remaining time on the detail screen, showing the time left on each tick.
 * At the end, it marks the deadline text as expired, hides the progress, confirm and info views,
 * and reloads the order head through getHeadDetail.
 */
package com.valsalio.didi.main.exchange

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.utils.DataUtil

/**
 * 订单倒计时
 */
internal class HeadCountDownTimer(private val activity: DetailExchangeActivity, private val countDown: Long,//倒计时时间差
                                  millisInFuture: Long,//总结束需要倒计时时间
                                  countDownInterval: Long//间隔时间
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // DataUtil.calCountDown formats the milliseconds left; the views are looked up again on
        // every tick.
        activity.findViewById<TextView>(R.id.tv_deadLine).text = DataUtil.calCountDown(millisUntilFinished)
        activity.findViewById<TextView>(R.id.tv_deadLine).setTextColor(activity.resources.getColor(R.color.color_F7931A))
    }

    override fun onFinish() {
        activity.findViewById<TextView>(R.id.tv_deadLine).text = activity.getString(R.string.Universal_0153)
        val attrs = intArrayOf(R.attr.custom_ADB6CA_808080)
        // The themed attribute supplies the expired text color, and getColor falls back to
        // color_ADB6CA when the theme does not define it.
        val ta = activity.theme.obtainStyledAttributes(attrs)
        val mColor = ta.getColor(0, activity.resources.getColor(R.color.color_ADB6CA))
        activity.findViewById<TextView>(R.id.tv_deadLine).setTextColor(mColor)

        activity.findViewById<View>(R.id.layout_process).visibility = View.GONE
        activity.findViewById<Button>(R.id.btn_confirm).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_info).visibility = View.GONE
        // getHeadDetail is called last, after the action views are hidden.
        activity.getHeadDetail()
    }
}
