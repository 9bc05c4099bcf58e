package com.valsalio.didi.main.register

import android.view.View
import android.widget.TextView

/**
 * The "resend" label of the code dialog: once the countdown has run out it asks for a new code
 * through the same captcha step as the first request; while it runs, taps are ignored.
 */
class ResendClickListener(
    private val activity: RegisterNewActivity, private val challenge: String,
    private val seccode: String, private val validate: String, private val tvSecond: TextView
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!activity.mResend) return
        VcodeDialogClickListener(activity, challenge, seccode, validate, tvSecond).onClick(v)
    }
}
