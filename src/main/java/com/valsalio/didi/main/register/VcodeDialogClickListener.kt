/*
 * Runs a human check before asking RegisterNewActivity for a verification code. On the
 * Google/Samsung channel it uses reCAPTCHA and sends its token along with the constructor's
 * challenge, seccode and validate. On any other channel it uses GeetestUtils and sends the values
 * that callback returns. For mRegisterType 1 it sends mAccount with empty area and country codes;
 * for 2 it sends mPhone with the tv_area_code text and countryCode; any other value sends nothing.
 */
package com.valsalio.didi.main.register

import android.view.View
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.utils.GeetestUtils
import com.valsalio.didi.utils.GoogleReCaptchaUtil

/**
 * 获取验证码点击监听
 * */
class VcodeDialogClickListener(
    private val activity: RegisterNewActivity, private val challenge: String,
    private val seccode: String, private val validate: String, private val tv_second: TextView
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (MainApp.getInstance().isGoogleSamsungChannel) {
            // reCAPTCHA yields only a token, so the constructor's challenge, seccode and validate
            // are passed on unchanged.
            GoogleReCaptchaUtil.reCaptcha(activity) { requestToken: String ->
                if (activity.mRegisterType == 1) activity.getVerCode(activity.mAccount, activity.mInviteCode, "", "", challenge, seccode, validate, tv_second, requestToken)
                else if (activity.mRegisterType == 2) {
                    // The area code is read when the callback runs, so it reflects the current
                    // selection.
                    val tvAreaCode = activity.findViewById<TextView>(R.id.tv_area_code)
                    activity.getVerCode(activity.mPhone, activity.mInviteCode, tvAreaCode.text.toString(), activity.countryCode, challenge, seccode, validate, tv_second, requestToken)
                }
            }
        } else {
            GeetestUtils.customVerity(activity.mContext, "", object : GeetestUtils.CallBackListener{
                // These parameters shadow the constructor's fields, so the fresh Geetest values
                // are the ones sent; this path passes no token.
                override fun onBackString(challenge: String, seccode: String, validate: String) {
                    if (activity.mRegisterType == 1) activity.getVerCode(activity.mAccount, activity.mInviteCode, "", "", challenge, seccode, validate, tv_second)
                    else if (activity.mRegisterType == 2) {
                        val tvAreaCode = activity.findViewById<TextView>(R.id.tv_area_code)
                        activity.getVerCode(activity.mPhone, activity.mInviteCode, tvAreaCode.text.toString(), activity.countryCode, challenge, seccode, validate, tv_second)
                    }
                }
            })

        }
    }

}
