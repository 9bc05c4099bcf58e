/*
 * A bottom sheet that shows where a verification code was sent and counts down before the code can
 * be resent. onCreate fills in the account label and wires cancel, the resend label and the code
 * input, then starts the countdown at once. countService drives the countdown with a
 * one-per-second Rx interval that updates the label and tagTime, and it refuses to start while a
 * countdown is still running. On dismiss the timer is disposed, and the listener may get back the
 * remaining seconds.
 */
package com.valsalio.didi.view.dialog

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.view.VerificationCodeInputView
import com.lxj.xpopup.core.BottomPopupView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * 验证码发送
 */
class SendCodeDialog : BottomPopupView {

    /**
     * This is the countdown length in whole seconds, kept as a string. It is parsed with toLong on
     * every tick, so non-numeric text throws NumberFormatException.
     */
    private var second = "120"

    private var account: String = ""

    private var areaCode: String = ""

    private var subscribe: Disposable? = null

    private var listener: CallbackListener? = null

    private var varCode = ""

    /**
     * This mirrors the number on the label. onDismiss passes it to the listener.
     */
    private var tagTime = "120"       //已显示得倒计时s数

    interface CallbackListener {
        fun onCallback(sencond: String, verCode: String)
    }

    constructor(context: Context, account: String, areaCode: String, second: String, listener: CallbackListener) : super(context) {
        this.account = account
        this.areaCode = areaCode
        this.second = second
        this.listener = listener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_pop_send_code
    }

    override fun onCreate() {
        super.onCreate()

        // If the account is empty, the label keeps the text from the layout.
        if (!TextUtils.isEmpty(this.account)) {
            if (TextUtils.isEmpty(this.areaCode)) {
                findViewById<TextView>(R.id.tv_email_or_phone).text = String.format(context.getString(R.string.login_register_0020), this.account)
            } else {
                // The area code and account are joined with one space, so "+44" and "123" show as
                // "+44 123".
                val fullAccount = "${this.areaCode} ${this.account}"
                findViewById<TextView>(R.id.tv_email_or_phone).text = String.format(context.getString(R.string.login_register_0020), fullAccount)
            }
        }

        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_second).setOnClickListener {
            // Tapping the label restarts the countdown only after the previous one has finished.
            countService(second, findViewById<TextView>(R.id.tv_second))
        }

        findViewById<VerificationCodeInputView>(R.id.vciv_code).setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onInput() {
            }

            override fun onComplete(code: String) {
                LogUtils.d("=====code===$code")
            }

        })

        countService(second, findViewById<TextView>(R.id.tv_second))

    }

    private fun countService(second: String, tvSecond: TextView) {
        // This guard keeps at most one interval running. After completion the Rx disposable
        // reports itself as disposed, so the next tap can start a fresh countdown.
        if (null == subscribe || subscribe?.isDisposed == true) {
            subscribe = null
            tvSecond.setTextColor(ContextCompat.getColor(context, R.color.color_808080))
            // Arguments are start 0, count second+1, no initial delay and a 1-second period. This
            // emits 0..second, so "120" shows "120 s", "119 s" … "0 s" (121 ticks) and then
            // completes.
            subscribe = Flowable.intervalRange(0L, second.toLong() + 1L, 0L, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        tvSecond.text = "${second.toLong() - it} s"
                        tagTime = (second.toLong() - it).toString()
                    }
                    .doOnComplete {
                        // When the countdown completes, the label switches to the resend text in
                        // the accent colour.
                        tvSecond.text = "重新发送"
                        tvSecond.setTextColor(context.resources.getColor(R.color.colorAccent))
                    }
                    .subscribe()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Disposing stops the ticks so no label updates arrive after the dialog closes.
        subscribe?.dispose()
        // The callback fires only when a listener exists and varCode is empty. It receives the
        // last shown seconds and an empty code.
        if (null != listener && TextUtils.isEmpty(varCode)) {
            listener?.onCallback(tagTime,"")
        }
    }

}
