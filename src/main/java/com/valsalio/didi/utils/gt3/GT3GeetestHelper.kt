/*
 * Wraps the Geetest captcha custom flow around a config whose listener drives each step. When the
 * user taps the captcha button, the listener asks the register endpoint for first-stage data using
 * the stored account. It then turns the response into JSON, puts it on the config and calls
 * getGeetest. A parsed dialog result shows the success dialog and passes challenge, seccode and
 * validate to the registered callback, while a network error shows the failure dialog. The account
 * and callback are read only when these events fire, so they must be set before then.
 */
package com.valsalio.didi.utils.gt3

import android.app.Activity
import android.text.TextUtils
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.GTFirstBean
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class GT3GeetestHelper(context: Activity) {

    private lateinit var gt3GeetestUtils: GT3GeetestUtils
    private var gT3ResultCallBack: GT3ResultCallBack? = null
    private var mUserAccount = ""
    private lateinit var gt3ConfigBean: GT3ConfigBean

    init {
        gt3GeetestUtils = GT3GeetestUtils(context)
        // Runs in init so the lateinit config is assigned and the utils are initialised before
        // show or the request code uses them.
        customVerity()
    }

    companion object {
        /**
         * Builds a new helper on every call; nothing is cached.
         */
        fun get(context: Activity): GT3GeetestHelper {
            return GT3GeetestHelper(context)
        }
    }

    fun setUserAccount(userAccount: String): GT3GeetestHelper {
        mUserAccount = userAccount
        return this
    }

    fun setGT3ResultCallBack(gT3ResultCallBack: GT3ResultCallBack): GT3GeetestHelper {
        this.gT3ResultCallBack = gT3ResultCallBack
        return this
    }

    fun show() {
        gt3GeetestUtils.startCustomFlow()
    }

    private fun customVerity() {
        gt3ConfigBean = GT3ConfigBean()
        gt3ConfigBean.pattern = 1
        gt3ConfigBean.isCanceledOnTouchOutside = false
        gt3ConfigBean.lang = null
        gt3ConfigBean.timeout = 10000
        gt3ConfigBean.webviewTimeout = 10000
        //设置自定义流程的回调
        gt3ConfigBean.listener = object : GT3Listener() {
            override fun onDialogReady(duration: String) {}

            //api2自定义二次验证回调结果（极验）
            override fun onDialogResult(result: String) {
                // Empty results are ignored. A missing key makes getString throw, and the catch
                // only logs it, so neither the success dialog nor the callback runs.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        val jsonObject = JSONObject(result)
                        val challenge = jsonObject.getString("geetest_challenge")
                        val seccode = jsonObject.getString("geetest_seccode")
                        val validate = jsonObject.getString("geetest_validate")
                        gt3GeetestUtils.showSuccessDialog()
                        // If no callback was set, the values are dropped after the success dialog.
                        gT3ResultCallBack?.onResult(challenge, seccode, validate)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onStatistics(result: String) {}
            override fun onClosed(num: Int) {}
            override fun onSuccess(result: String) {}
            override fun onFailed(errorBean: GT3ErrorBean) {}
            // Uses whatever account is stored at tap time, which is empty if setUserAccount was
            // never called.
            override fun onButtonClick() {
                //加载api1数据
                requestGeetestChallenge(mUserAccount)
            }

            override fun onReceiveCaptchaCode(i: Int) {}
        }
        gt3GeetestUtils.init(gt3ConfigBean)
    }

    private fun requestGeetestChallenge(name: String) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .geetestRegister("android", name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GTFirstBean>() {
                override fun onSuccess(data: GTFirstBean?) {
                    // A null body ends the flow here with no dialog from this code.
                    if (data != null) {
                        // The Gson round-trip turns the bean into the org.json object that
                        // setApi1Json takes.
                        val s = Gson().toJson(data, GTFirstBean::class.java)
                        val jsonObject = JSONObject(s)
                        //将api1接口返回的数据设置到自定义流程
                        gt3ConfigBean.setApi1Json(jsonObject)
                        // Called after setApi1Json so the first-stage data is already on the
                        // config.
                        gt3GeetestUtils.getGeetest()
                    }

                }

                override fun onError(e: Throwable) {
                    // BaseObserver's own error handling runs before the failure dialog.
                    super.onError(e)
                    gt3GeetestUtils.showFailedDialog()
                }
            })
    }
}
