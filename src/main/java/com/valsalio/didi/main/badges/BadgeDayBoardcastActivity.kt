/*
 * Shows a transparent, full-screen badge notice for the Message passed in the intent, then closes
 * itself after five seconds. initView looks up the badge name from string resources and starts the
 * timer. When the timer fires, it finishes the screen with an exit animation and posts an EventBus
 * event with code 210. isHandle makes sure that closing runs at most once, and onDestroy disposes
 * the timer. The back key is swallowed, so the timer is the only way the screen closes.
 */
package com.valsalio.didi.main.badges

import android.app.ActionBar
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.utils.UIUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class BadgeDayBoardcastActivity : BaseActivity() {
    /**
     * Becomes true only in the timer callback, and both the name lookup and the close step check
     * it first.
     */
    private var isHandle = false

    var message: Message? = null
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // A transparent window background lets the screen underneath show around the badge layout.
        window.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))

    }

    override fun initView() {
        setShowFloat(false)
        message = intent.getParcelableExtra(MainActivity.KEY_MESSAGE)
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT)
        if (!isHandle) {
            // The resource name joins the lowercased series type, "_0" and the medal value. For
            // example, seriesType "Run" with medalValue "3" gives "run_03", and medalValue "12"
            // gives "run_012".
            var name = message?.response?.refMsgBody?.seriesType?.toLowerCase()
            val tvName = findViewById<TextView>(R.id.tv_badge_name)
            if (tvName != null) {
                tvName.text = resources.getString(R.string.my_badges_0051) +
                        resources.getString(
                                UIUtils.getResource(
                                        mContext, "string",
                                        "${name}_0${message?.response?.refMsgBody?.medalValue}"
                                )
                        )
            }
        }

        // Close automatically after five seconds unless already handled
        timer = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Consumer<Long> {
                    // observeOn(Schedulers.io()) means this callback runs on an io scheduler
                    // thread, not the main thread.
                    override fun accept(aLong: Long?) {
                        if (!isHandle) {
                            isHandle = true
                            finish()
                            // Plays only an exit animation, with no enter animation for the screen
                            // revealed beneath.
                            overridePendingTransition(0, R.anim.dialog_out_anim_badge);
                            EventBus.getDefault().post(EventBusBean(210))
                        }
                    }
                })

    }

    override fun onStart() {
        // Runs before super.onStart, on every start, to play the entrance animation.
        overridePendingTransition(R.anim.dialog_in_anim_badge, 0);
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a timer that has not fired yet, so the close callback does not run
        // after destruction.
        timer?.dispose()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_badge_day_boardcast
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so back does nothing here. Every other key returns
        // false and is not consumed.
        return keyCode == KeyEvent.KEYCODE_BACK
    }

}
