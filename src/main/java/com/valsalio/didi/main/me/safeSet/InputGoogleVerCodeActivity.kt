/*
 * Collects a six-digit Google authenticator code, sends it to the server to bind Google
 * verification, and then sends the user on according to the "from" extra. initView reads that
 * extra, opens the keyboard and watches the input, and reaching six characters calls submit.
 * submit shows the loading dialog, posts the code on the IO scheduler and handles the reply on the
 * main thread. On success the stored user bean is marked googleAuthStatus = 1 and setPoint reports
 * a signed deep-link buried point once; on error the dialog closes and the input is cleared for
 * another try.
 */
package com.valsalio.didi.main.me.safeSet

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.ApiPathHelper
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.me.transactionPwd.FirstSetTransactionPwdActivity
import com.valsalio.didi.main.register.CompleteDealPwdActivity
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.PwdEditText
import com.google.gson.JsonObject
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_input_google_ver_code.*

class InputGoogleVerCodeActivity : BaseActivity() {
    private lateinit var dialog: QMUITipDialog

    override fun getLayoutResId() = R.layout.activity_input_google_ver_code

    // Chooses the route after a successful bind: empty goes back to the caller with a result code,
    // "register" leads to CompleteDealPwdActivity, and any other value leads to
    // FirstSetTransactionPwdActivity.
    var from: String = ""
    override fun initView() {
        dialog = QMUIDialogUtil.getTipLoading(this, resources.getString(R.string.Universal_0401))
        initToolbar(
            false,
            R.string.my_safety_0010,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        if (intent.hasExtra("from")) {
            from = intent.getStringExtra("from")!!
        }

        QMUIKeyboardHelper.showKeyboard(et_pwd, true)
        et_pwd.setOnInputFinishListener(object : PwdEditText.OnInputFinishListener {
            override fun onInputFinish(str: String) {
                btn_finish_ver.isEnabled = true
            }

        })

        // Typing the sixth character submits at once, so the user does not need to press the
        // button.
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == 6) {
                    submit()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        btn_finish_ver.setOnClickListener {

        }
        getFireBaseUrl()
    }

    private fun submit() {
        dialog.show()
        val params = HashMap<String, Any>()
        // Sent under the key googleValidCode; spaces at either end are trimmed first.
        params["googleValidCode"] = et_pwd.text.toString().trim()
        RetrofitClient.get().retrofit.create(ApiService::class.java).sendReqBindGoogle(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(`object`: Any?) {
                    dialog.dismiss()
                    MyToast.showToast(R.string.Universal_0130)
                    // The locally saved user is updated so later screens see Google verification
                    // as bound without fetching the profile again.
                    val userBean = SpUtil.readUserBean()
                    userBean.googleAuthStatus = 1
                    SpUtil.writeUserBean(userBean)
                    // Runs before the screen navigates away, so the buried point is sent whichever
                    // route follows.
                    setPoint()
                    if (TextUtils.isEmpty(from)) {
                        setResult(Companion.INPUT_GOOGLE_VER_CODE_RESULT_CODE)
                        finish()
                    } else if (from == "register") {
                        startActivity(
                            Intent(
                                mContext,
                                CompleteDealPwdActivity::class.java
                            )
                        )
                        ActivityUtil.getInstance().finishAllActivity()
                    } else {
                        // Closes both earlier Google steps so that Back from the transaction
                        // password screen does not return to them; "from" is passed on to that
                        // screen.
                        ActivityUtil.getInstance()
                            .finishActivity(GoogleBeforeVerActivity::class.java)
                        ActivityUtil.getInstance().finishActivity(GoogleVerActivity::class.java)
                        var intent = Intent(mContext, FirstSetTransactionPwdActivity::class.java)
                        intent.putExtra("from", from)
                        startActivity(intent)
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dialog.dismiss()
                    // Clearing the field means the next six digits fire submit again.
                    et_pwd.clearEdit()
                }

            })

    }

    private fun setPoint() {
        var deepLink = SpUtil.getDeepLink()
        // Reports only when a deep link was saved, it is not the "no_link" marker, and no earlier
        // report succeeded; a failed call leaves the flag unset, so the next successful bind tries
        // again.
        if (deepLink.length > 0 && deepLink != "no_link" && !SpUtil.isGooglePoint()) {
            val map = JsonObject()
            // The sign is the upper-case MD5 of the query string including the shared key
            val sb =
                StringBuilder().append("deepLink=").append(deepLink).append("&sourceType=")
                    .append("3").append("&key=").append("YOUR_SIGN_KEY")
            map.addProperty("sourceType", 3)
            // Builds the sign from the fields deepLink, sourceType and key, in that order.
            var sign = Md5Util.md5Decode(sb.toString())
            sign = sign.toUpperCase()
            map.addProperty("sign", sign)
            map.addProperty(Constants.DEEP_LINK, deepLink)

            RetrofitClient.get().retrofit.create(ApiService::class.java).setBuriedPoint(
                ApiPathHelper.setBuriedPoint(),
                DataUtil.creatRequestBody(map)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(`object`: Any?) {
                        // Set only on success, which keeps the report to a single time per stored
                        // flag.
                        SpUtil.setGooglePoint(true)
                        Log.d("buried_point", "埋点成功")
                    }

                    override fun onError(e: Throwable) {
                        Log.d("buried_point", "埋点失败" + e.message)
                    }


                })
        }
    }

    companion object {
        /**
         * Returned to the caller when the activity was opened without a "from" extra.
         */
        const val INPUT_GOOGLE_VER_CODE_RESULT_CODE = 500
    }
}
