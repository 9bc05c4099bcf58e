/*
 * Shows a full-width centered loading popup with a progress bar, a percentage label and rotating
 * status text. Progress arrives through a callback registered with AlertTool and is capped at 100.
 * Two RxJava interval timers deliver on the main thread: one steps through four status strings,
 * the other reveals a close button after about 30 seconds. hide() animates the bar to 100 before
 * closing, and dismiss() disposes both timers and stops the SVGA animation.
 */
package com.valsalio.didi.view.dialog

import android.content.Context
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.AlertTool
import com.lxj.xpopup.animator.EmptyAnimator
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.opensource.svgaplayer.SVGAImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class KeyLoadingDialog
    (context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.green_dialog
    }

    private var mSVGImageView: SVGAImageView? = null

    private var mProgressTv: TextView? = null

    private var mProgressBar: ProgressBar? = null

    private var mStatusTv: TextView? = null

    private var mClose: ImageView? = null

    // mTimer drives the status text and m30Timer the close-button timeout; both are created in
    // onCreate and disposed in dismiss.
    private var mTimer: Disposable? = null
    private var m30Timer: Disposable? = null

    private var currentProgress: Int = 0
    private val maxProgress = 100
    private val timeOut: Int = 30

    // 在这里执行弹窗创建时的逻辑
    // 可以使用getImplLayoutId返回的布局中的控件
    override fun onCreate() {
        // Views are looked up before setCallBack, so a progress update that arrives right away
        // already finds the bar and label.
        super.onCreate()
        Log.e("订阅", "333")

        mSVGImageView = findViewById(R.id.svgImg)
        mProgressTv = findViewById(R.id.progress_tv)
        mProgressBar = findViewById(R.id.progressBar)
        mStatusTv = findViewById(R.id.status_tv)
        mClose = findViewById(R.id.close)
        mClose?.setOnClickListener {
            // This flag on AlertTool is raised only on this path, not when hide() or another
            // caller dismisses the popup.
            AlertTool.isClickClose = true
            dismiss()
        }

        setCallBack()

        initTextString()
        start30Timer()
    }

    fun setCallBack() {
        AlertTool.setOptCbProgressCallBack(object : AlertTool.OptCbProgressCallBack {
            override fun onProgressChange(progress: Int) {
                setProgress(progress)
            }

        })
    }

    // Values above 100 become 100, e.g. 130 shows as 100%; lower values, negatives included, pass
    // through unchanged. The bar is made visible on its first update.
    private fun setProgress(value: Int) {
        var i = value

        if (i >= maxProgress) {
            i = maxProgress
        }
        currentProgress = i
        mProgressBar?.let {
            it.visibility = View.VISIBLE
            mProgressTv?.let { progressTv -> progressTv.text = i.toString() + "%" }
            it.progress = i
        }
    }


    private fun initTextString() {
        val textPool = arrayListOf<String>(
            context.resources.getString(R.string.login_register_0044),
            context.resources.getString(R.string.login_register_0045),
            context.resources.getString(R.string.login_register_0046),
            context.resources.getString(R.string.login_register_0047)
        )

        var mPosition = 0

        mStatusTv?.let { it.text = textPool[mPosition] }

        // The first string shows at once; the timer then moves to the next after 2000 ms and every
        // 750 ms after that, so indices 1, 2 and 3 appear at about 2.0, 2.75 and 3.5 seconds.
        mTimer = Observable.interval(2000, 750, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {

                @Throws(Throwable::class)
                override fun accept(aLong: Long) {

                    Logger.d("m30Timer", "----mTimer-->$aLong")

                    mPosition++
                    mStatusTv?.let { it.text = textPool[mPosition] }

                    // Disposing at the last index stops further ticks, which would otherwise read
                    // past the end of textPool.
                    if (mPosition == textPool.size - 1) {
                        mTimer?.let {
                            it.dispose()
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    mTimer?.let {
                        it.dispose()
                    }
                }
            })
    }


    override fun show(): BasePopupView {
        Log.e("订阅", "111")
        return super.show()
    }

    // The first tick fires after one second carrying 0, so tick 30 comes about 31 seconds after
    // onCreate; from then on every tick sets the close button visible again.
    private fun start30Timer() {
        m30Timer = Observable.interval(1, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {

                @Throws(Throwable::class)
                override fun accept(aLong: Long) {

                    Logger.d("m30Timer", "m30Timer-->$aLong")

                    if (aLong >= timeOut) {
                        mClose?.let { it.visibility = View.VISIBLE }
                        // 超过30秒还是没进界面
                    } else if (aLong >= 10) {
                        val progress = currentProgress
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable?) {
                    m30Timer?.let {
                        it.dispose()
                    }
                }
            })
    }

    override fun getMaxWidth(): Int {
        return XPopupUtils.getWindowWidth(getContext())
    }

    // EmptyAnimator makes the popup appear and disappear with no animation.
    override fun getPopupAnimator(): PopupAnimator {
        return EmptyAnimator(getPopupContentView())
    }

    // Each timer is disposed only if still live; stopAnimation(true) also clears the shown SVGA
    // frame.
    override fun dismiss() {
        super.dismiss()
        Log.e("订阅", "222")
        mTimer?.let {
            if (!(it.isDisposed)) {
                it.dispose()
            }
        }
        m30Timer?.let {
            if (!(it.isDisposed)) {
                it.dispose()
            }
        }

        mSVGImageView?.let {
            it.stopAnimation(true)
        }
    }

    // Below 100, the bar animates from the current value to 100 over two seconds on a decelerating
    // curve, e.g. from 40 up to 100, and dismiss runs on the update that reaches 100; at 100
    // already, the popup closes at once.
    fun hide() {
        var i = currentProgress
        val max = maxProgress

        if (i < max) {
            val progressAnimation = ValueAnimator.ofInt(i, max)
            progressAnimation.duration = 2000
            progressAnimation.interpolator = DecelerateInterpolator()
            progressAnimation.addUpdateListener { animation ->
                val values = (animation.animatedValue as Int)
                setProgress(values)
                i = values

                if (i >= max) {
                    dismiss()
                }
            }
            progressAnimation.start()
        } else {
            dismiss()
        }

    }

}
