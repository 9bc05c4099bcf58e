/*
 * Splash screen for an invite event. It shows the event's date range from a stored
 * RedoubleInfoBean, then closes itself with result 11 after a two-second countdown. Skip cancels
 * the timer and finishes without setting a result. Join cancels the timer and then either finishes
 * with result 11 when no user id is stored, or opens NewInviteEventActivity with request code 55.
 * When that screen returns, onActivityResult clears the flag and jumpActivity finishes with result
 * 11.
 */
package com.valsalio.didi.main

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.widget.TextView
import com.didi.message.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.inviteEvent.NewInviteEventActivity
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.TimeUtils
import com.gyf.immersionbar.ImmersionBar

class NewInviteLauncherActivity : BaseActivity() {

    private lateinit var launcherCountDown: LauncherCountDown
    /**
     * Set once the user skips or jumpActivity first runs, so jumpActivity triggers onFinish at
     * most once.
     */
    private var isJump: Boolean = false
    /**
     * True while NewInviteEventActivity is open. It keeps jumpActivity from finishing this screen
     * underneath it.
     */
    private var isJumpInviteEventActivity: Boolean = false

    override fun initView() {
        setShowFloat(false)
        ImmersionBar.with(this).statusBarView(findViewById(R.id.status_bar_view)).init()
        // 活动时间
        val tv_time = findViewById<TextView>(R.id.tv_time)
        val startTime: String?
        val endTime: String?
        val currency: String?
        var newRedoubleInfoBean = SpUtil.readNewRedoubleInfoBean()
        if (newRedoubleInfoBean != null) {
            startTime = newRedoubleInfoBean.startTime
            endTime = newRedoubleInfoBean.endTime
            currency = newRedoubleInfoBean.currency

            // The range is shown only when all three values are non-empty. The start and end times
            // are read as numeric strings through toLong before they are formatted.
            if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty() && !currency.isNullOrEmpty()) {
                val startYmd = TimeUtils.getDivideWithPointsYMD(startTime.toLong())
                val endYmd = TimeUtils.getDivideWithPointsYMD(endTime.toLong())
                val EVENT_TIME = getString(com.valsalio.didi.R.string.invite_activity_0011)
                val holeText = String.format(EVENT_TIME, startYmd, endYmd).toString()
                tv_time.setText(holeText)
            }
        }

        // 跳过
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {
            isJump = true
            launcherCountDown.cancel()
            finish()
        }

        // 立即参与
        findViewById<TextView>(com.valsalio.didi.R.id.tv_get_involved_now).setOnClickListener {
            // 立即参与走参与流程
            if (!isJump) {
                launcherCountDown.cancel()
            }
            isJumpInviteEventActivity = true
            var userId = SpUtil.getUserId()
            if (userId.isNullOrEmpty()) {
                isJumpInviteEventActivity = false
                jumpActivity()
            } else {
                // 参与活动
                startActivityForResult(NewInviteEventActivity::class.java, 55)
            }
        }

        // 开始倒计时
        startCountDown()
    }


    private fun startCountDown() {
        // Runs 2000 ms with 1000 ms ticks. onTick does nothing, so only onFinish has an effect.
        launcherCountDown = LauncherCountDown(2000, 1000)
        launcherCountDown.start()
    }

    inner class LauncherCountDown(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // jumpActivity is posted to a new Handler instead of being called directly inside the
            // timer callback.
            Handler().post { jumpActivity() }
        }

    }

    fun jumpActivity() {
        if (!isJump) {
            isJump = true
            // Calling onFinish here posts a second jumpActivity. That call sees isJump as true and
            // does not post again, so the chain stops after one extra pass.
            launcherCountDown.onFinish()
        }
        if (!isJumpInviteEventActivity) {
            setResult(11)
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request 55 ends the event flow, whatever resultCode the event screen
        // returned.
        if (requestCode == 55) {
            isJumpInviteEventActivity = false
            jumpActivity()
        }
    }

    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.activity_new_launcher
    }


}
