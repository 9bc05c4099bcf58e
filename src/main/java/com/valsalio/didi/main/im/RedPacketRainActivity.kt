package com.valsalio.didi.main.im

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.valsalio.didi.R
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.message.RedPacketMessageContent
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.model.RedPacketStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.random.Random

/**
 * The "red packet rain" shown when a delayed group red packet opens: packets fall across the
 * screen for a few seconds; tapping one opens the red packet.
 */
class RedPacketRainActivity : BaseActivity() {
    private lateinit var rainLayout: FrameLayout
    private val handler = Handler(Looper.getMainLooper())
    private var message: Message? = null
    private var dropped = 0
    private var opening = false

    override fun getLayoutResId(): Int = 0

    override fun setContentView(layoutResID: Int) {
        rainLayout = FrameLayout(this)
        rainLayout.setBackgroundColor(Color.parseColor("#66000000"))
        super.setContentView(rainLayout)
    }

    override fun initView() {
        setShowFloat(false)
        message = intent.getParcelableExtra(MainActivity.KEY_MESSAGE)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rainLayout.post { dropNext() }
    }

    private fun dropNext() {
        if (isFinishing || dropped >= PACKET_COUNT) {
            if (!isFinishing) handler.postDelayed({ finish() }, FALL_DURATION)
            return
        }
        dropped++
        val size = resources.displayMetrics.density * 56
        val packet = ImageView(this)
        packet.setImageResource(R.mipmap.ic_group_red_packet)
        val params = FrameLayout.LayoutParams(size.toInt(), size.toInt())
        rainLayout.addView(packet, params)
        packet.x = Random.nextFloat() * (rainLayout.width - size).coerceAtLeast(0f)
        packet.y = -size
        packet.setOnClickListener { openPacket() }
        ObjectAnimator.ofFloat(packet, View.TRANSLATION_Y, -size, rainLayout.height.toFloat()).apply {
            duration = FALL_DURATION
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    rainLayout.removeView(packet)
                }
            })
            start()
        }
        handler.postDelayed({ dropNext() }, DROP_INTERVAL)
    }

    private fun openPacket() {
        val msg = message ?: return
        val moneyId = (msg.content as? RedPacketMessageContent)?.moneyId ?: return
        if (opening) return
        opening = true
        // RedPacketOpenActivity shows the packet from its status and record: both are fetched
        // first, as the chat's red packet bubble does.
        val service = RetrofitClient.get().retrofit.create(ChatService::class.java)
        service.checkRedPacketStatus(moneyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RedPacketStatus>() {
                override fun onSuccess(status: RedPacketStatus?) {
                    if (status == null) {
                        opening = false
                        return
                    }
                    service.receiveRedPacketRecord(moneyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<RedPacketRecord>() {
                            override fun onSuccess(record: RedPacketRecord?) {
                                if (record == null) {
                                    opening = false
                                    return
                                }
                                val intent = Intent(this@RedPacketRainActivity, RedPacketOpenActivity::class.java)
                                intent.putExtra(MainActivity.KEY_MESSAGE, msg)
                                intent.putExtra("extra_red_status", status)
                                intent.putExtra("receive_red_record", record)
                                startActivity(intent)
                            }

                            override fun onError(e: Throwable) {
                                opening = false
                                super.onError(e)
                            }
                        })
                }

                override fun onError(e: Throwable) {
                    opening = false
                    super.onError(e)
                }
            })
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val PACKET_COUNT = 20
        private const val DROP_INTERVAL = 300L
        private const val FALL_DURATION = 2500L
    }
}
