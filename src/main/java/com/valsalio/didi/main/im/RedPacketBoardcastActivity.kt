/*
 * Shows a transparent, full-screen notice for a delayed red packet: the sender's profile, a remark
 * and a countdown to the packet's time. The countdown length is the message's delayTime minus the
 * app's server time. When the countdown ends, or at once if that time has already passed, the same
 * message is forwarded to RedPacketRainActivity and this screen finishes. The close button instead
 * finishes and posts UPDATE_FULL_RED_PACKET_DELAY_CLICK on EventBus. The back key is swallowed, so
 * these two paths are the only ways out.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class RedPacketBoardcastActivity : BaseActivity() {
    private var timer: Disposable? = null
    /**
     * Set once by the close button, so repeated taps finish and post the event only one time.
     */
    private var isHandle: Boolean = false
    var message: Message? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent window background lets the screen beneath show around the notice.
        window.setBackgroundDrawable( ColorDrawable(resources.getColor(R.color.transparent)))
    }


    override fun initView() {
        setShowFloat(false)
        message = intent.getParcelableExtra(MainActivity.KEY_MESSAGE)

        // Forces the window to fill the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (!isHandle) {
            val toLong = message?.response?.msgBody?.delayTime
            if (!TextUtils.isEmpty(toLong)) {
                // Remaining time uses the same units as serverTime: a delayTime of "1000500" with
                // serverTime 1000000 counts down 500.
                findViewById<CountdownView>(R.id.cv_time)?.start(if (toLong?.toLong() != null) toLong.toLong() - MainApp.getInstance().serverTime else 0)
            }
            findViewById<TextView>(R.id.tv_remark)?.apply {
                text = message?.response?.msgBody?.remark
            }
            // When the countdown finishes, the same message is forwarded to RedPacketRainActivity
            // and this screen closes; a packet whose time has come (no countdown starts) goes on at once.
            val toRain = object :CountdownView.OnCountdownEndListener{
                override fun onEnd(cv: CountdownView?) {
                    val intent = Intent(this@RedPacketBoardcastActivity, RedPacketRainActivity::class.java)
                    intent.putExtra(MainActivity.KEY_MESSAGE, message)
                    startActivity(intent)
                    finish()
                }
            }
            findViewById<CountdownView>(R.id.cv_time)?.setOnCountdownEndListener(toRain)
            // A missing or non-numeric delayTime becomes 0, which is never after serverTime, so
            // the rain screen opens immediately without waiting for a countdown.
            if ((toLong?.toLongOrNull() ?: 0) <= MainApp.getInstance().serverTime) toRain.onEnd(null)
            // 用户信息
            UserInfoSetUtil.setInfo(
                this,
                findViewById<CircleImageView>(R.id.ci_user_header),
                findViewById<ImageView>(R.id.touxikuang),
                findViewById<ImageView>(R.id.iv_vip_logo),
                findViewById<TextView>(R.id.tv_level),
                findViewById<TextView>(R.id.tv_user_id),
                findViewById<LightningView>(R.id.lightingview),
                StringUtil.stringToInt(message?.response?.refMsgBody?.vipType),
                message?.response?.refMsgBody?.fromIcon!!,
                StringUtil.stringToInt(message?.response?.refMsgBody?.userRank),
                message?.response?.refMsgBody?.inviteCode!!,
                StringUtil.stringToInt(message?.response?.refMsgBody?.inviteCodeType),
                findViewById(R.id.tv_user_name),
                message?.response?.refMsgBody?.fromName!!
            )

        }
            // Registered regardless of `isHandle`, so the close button is wired even when the
            // content setup above is skipped.
            findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Ignores taps that `MyAppUtil.isDoubleClick` reports as a double click.
                if (MyAppUtil.isDoubleClick()) {
                    return
                }
                if (!isHandle) {
                    isHandle = true
                    finish()
                    // Posted after `finish()`, so any subscriber hears about the close while this
                    // screen is already on its way out.
                    EventBus.getDefault().post(EventBusBean(EventBusBean.UPDATE_FULL_RED_PACKET_DELAY_CLICK))
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the end listener stops a countdown that finishes after destruction from
        // starting RedPacketRainActivity.
        findViewById<CountdownView>(R.id.cv_time)?.setOnCountdownEndListener(null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_full_red_packet_boardcast
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is reported as handled without closing, so the user must tap close or wait for the
        // countdown.
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
