package com.valsalio.didi.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.loginqr.LoginQrResultActivity

/**
 * Routes a scanned code or a tapped link: the app's own invite links (user and group codes,
 * "/#/s/") open the matching screen; a desktop's login code ("uuid=…&deviceName=…&pub_key=…")
 * opens its approval; other web links open in the app's web screen when openWeb.
 */
object GetQRtypeUtils {

    /** True when the text was one of the app's own codes and its screen was opened. */
    @JvmOverloads
    fun getQRtype(text: String?, context: Context, openWeb: Boolean = true): Boolean {
        if (TextUtils.isEmpty(text)) {
            return false
        }
        val url = text!!.trim()
        if (url.contains(HttpUrl.INVITE_ARGUMENT)) {
            Helper.userAndGroupCodeJump(context, url)
            return true
        }
        if (url.contains("uuid=") && context is Activity) {
            LoginQrResultActivity.StartThisAct(context, url)
            return true
        }
        if (openWeb && (url.startsWith("http://") || url.startsWith("https://"))) {
            Helper.openWebViewActivity(context, url)
        }
        return false
    }
}
