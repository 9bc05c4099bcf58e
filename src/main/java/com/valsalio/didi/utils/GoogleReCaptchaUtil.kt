/*
 * Gets a reCAPTCHA token through SafetyNet once Google Play services are confirmed usable. If
 * services are missing or outdated, it shows Google's resolution dialog when the problem is
 * user-resolvable, and otherwise a toast. The token is delivered asynchronously to the callback,
 * and only when it is non-empty. A null context, unusable services, a failed request or any thrown
 * exception end without calling the callback, so callers cannot assume it will run.
 */
package com.valsalio.didi.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.valsalio.didi.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Google 人机验证工具类
 */
object  GoogleReCaptchaUtil {

    /**
     *   谷歌人机验证
     */
    @JvmStatic
    fun reCaptcha(context: Context?, googleReCaptchaCallBack: (token: String) -> Unit) {
        // A null context returns at once and the callback never fires.
        if(context == null){
            return
        }
        try {
            val instance = GoogleApiAvailability.getInstance()
                val googlePlayServicesAvailable =
                    instance.isGooglePlayServicesAvailable(context)
                // Any result other than SUCCESS, such as missing, disabled or outdated services,
                // skips the reCAPTCHA request.
                if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
                    if (instance.isUserResolvableError(googlePlayServicesAvailable)) {
                        // Casting a non-Activity context throws here. The outer catch then
                        // swallows the exception, so no dialog or toast appears. 100 is the
                        // request code passed to the dialog.
                        instance.showErrorDialogFragment(context as Activity,googlePlayServicesAvailable,100)
                    } else {
                        ToastUtil.showToast(context.getString(R.string.Universal_0465))
                    }
                } else {
                    SafetyNet.getClient(context).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                        .addOnSuccessListener(object :
                            OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse?> {
                            override fun onSuccess(recaptchaTokenResponse: SafetyNetApi.RecaptchaTokenResponse?) {
                                Log.d("TAG", "tokenResult: ${recaptchaTokenResponse?.tokenResult}")
                                // An empty or null token is dropped silently, so the non-null
                                // assertion below only runs after this check has passed.
                                if (!recaptchaTokenResponse?.tokenResult.isNullOrEmpty()) {
                                    googleReCaptchaCallBack(recaptchaTokenResponse?.tokenResult!!)
                                }
                            }
                        })
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                // An ApiException's status code is turned into its readable name
                                // for the log. Either way the failure is only logged, and the
                                // callback is not invoked.
                                if (e is ApiException) {
                                    val apiException: ApiException = e
                                    Log.d("TAG", "Error message: " + CommonStatusCodes.getStatusCodeString(
                                            apiException.getStatusCode()
                                        )
                                    )
                                } else {
                                    Log.d("TAG", "Unknown type of error: " + e.message)
                                }
                            }
                        })
                }
        } catch (e: Exception) {
        }
    }

}
