/*
 * Lets the user enter a six-character transaction password twice and sends it to the server,
 * either as a change or as a first-time setting, depending on the stored user's existFundPassWord
 * flag. initView reads the verification code and its type from the intent and sets the title and
 * hints by that flag. It then calls initEvent, which wires the two visibility toggles, the text
 * watchers that gate the submit button, and the button itself. toSubmit validates the input, shows
 * a loading dialog and posts through Retrofit on the io scheduler, handling the reply on the main
 * thread. On success it writes the flag back and closes or restarts the screen.
 */
package com.valsalio.didi.main.me.transactionPwd

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.event.EventInitDiAdd
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**首次设置交易密码**/
open class FirstSetTransactionPwdActivity : BaseActivity() {

    /**
     * Verification code and its type passed in by the caller; both are sent with either request
     * and default to empty when the extra is absent.
     */
    private var var_code = ""
    private var code_type = ""

    /**
     * Track whether each field currently shows plain text; both start false and each click on the
     * matching icon flips one.
     */
    private var isPwdVisible = false
    private var isPwdVisibleAgain = false

    override fun getLayoutResId(): Int = R.layout.activity_first_set_transaction_pwd

    private lateinit var etPwd: EditText
    private lateinit var ivShowOrHidePwd: ImageView
    private lateinit var etAgainPwd: EditText
    private lateinit var ivShowOrHidePwdAgain: ImageView
    private lateinit var btnSure: Button

    override fun initView() {
        val userBean = SpUtil.readUserBean()
        // The title and both hints are chosen by existFundPassWord, so one screen serves as both
        // the change form and the first-setting form.
        val title = getString(if (userBean!!.existFundPassWord) R.string.my_safety_0034 else R.string.my_safety_0037)
        // The back icon comes from the theme attribute ic_back_white, falling back to ic_back when
        // the theme does not set it.
        val arr = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val ic_back = arr.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, title, ic_back)
        code_type = intent.getStringExtra("code_type") ?: ""
        var_code = intent.getStringExtra("var_code") ?: ""

        etPwd = findViewById(R.id.et_pwd)
        ivShowOrHidePwd = findViewById(R.id.iv_show_or_hide_pwd)
        etAgainPwd = findViewById(R.id.et_again_pwd)
        ivShowOrHidePwdAgain = findViewById(R.id.iv_show_or_hide_pwd_again)
        btnSure = findViewById(R.id.btn_sure)

        etPwd.hint = getString(if (userBean.existFundPassWord) R.string.my_safety_0035 else R.string.my_safety_0038)
        etAgainPwd.hint = getString(if (userBean.existFundPassWord) R.string.my_safety_0036 else R.string.my_safety_0039)

        // Must run after the views above are bound, since initEvent uses the lateinit fields.
        initEvent()
    }

    private fun initEvent() {
        ivShowOrHidePwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On the first click the flag is false, so the field switches to
                // HideReturnsTransformationMethod to show the characters and the show icon, then
                // the flag becomes true; the next click masks it again.
                if (isPwdVisible) {
                    //隐藏字符
                    etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    ivShowOrHidePwd.setImageResource(R.drawable.ic_hide_content)
                } else {
                    //显示字符
                    etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    ivShowOrHidePwd.setImageResource(R.drawable.ic_show_content)
                }
                isPwdVisible = !isPwdVisible
            }
        })
        ivShowOrHidePwdAgain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isPwdVisibleAgain) {
                    //隐藏字符
                    etAgainPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    ivShowOrHidePwdAgain.setImageResource(R.drawable.ic_hide_content)
                } else {
                    //显示字符
                    etAgainPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    ivShowOrHidePwdAgain.setImageResource(R.drawable.ic_show_content)
                }
                isPwdVisibleAgain = !isPwdVisibleAgain
            }
        })

        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables submit only when both fields have text; this field is tested as typed
                // while the other is trimmed, so two spaces here with 1 in the other field still
                // enable it.
                btnSure.isEnabled = !TextUtils.isEmpty(s) && !TextUtils.isEmpty(etAgainPwd.text.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etAgainPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same rule as the first watcher with the fields swapped, so typing in either
                // field re-evaluates the button.
                btnSure.isEnabled = !TextUtils.isEmpty(s) && !TextUtils.isEmpty(etPwd.text.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        btnSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toSubmit()
            }
        })
    }

    private fun toSubmit() {

        // Both keyboards are hidden before any toast or dialog appears.
        MyAppUtil.hideSoftInput(mContext, findViewById(R.id.et_pwd))
        MyAppUtil.hideSoftInput(mContext, findViewById(R.id.et_again_pwd))
        val userBean = SpUtil.readUserBean()

        val pwd = etPwd.text.toString().trim()
        val longOfPwd = pwd.length
        // Length is counted after trimming, so 123456 followed by a space passes, while 12345
        // shows the error and returns before any dialog or request.
        if (longOfPwd != 6) {
            ToastUtil.showToast(getResourcesString(R.string.my_safety_0042))
            return
        }
        val pwdAgain = etAgainPwd.text.toString()
        // Both sides are compared after trimming; a mismatch stops here without sending anything.
        if (pwd != pwdAgain.trim()) {
            MyToast.showToast(R.string.my_safety_0029)
            ToastUtil.showToast(getResourcesString(R.string.my_safety_0029))
            return
        }
        showLoadingDialog()
        // The flag read at submit time picks the endpoint; both branches send the same three
        // parameters.
        if (userBean!!.existFundPassWord) {//要修改交易密码
            //修改交易密码
            val params = HashMap<String, Any>()
            // The password goes through Md5Util.md5Decode before it is put in the map, so the
            // typed text is not sent as entered.
            params["password"] = Md5Util.md5Decode(pwd)
            params["validCode"] = var_code
            params["validCodeType"] = code_type
            RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                    .sendReqSetFundpwd(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Any>() {
                        // The dialog opened before the request is dismissed here once a response
                        // arrives, after the base observer's own handling.
                        override fun onNext(t: BaseResponse<Any>) {
                            super.onNext(t)
                            dismissLoadingDialog()
                        }

                        override fun onSuccess(result: Any?) {
                            // The user is re-read and the flag stored back so later screens take
                            // the change path; the result code tells the calling screen the
                            // password changed.
                            val infoBean = SpUtil.readUserBean()
                            infoBean!!.existFundPassWord = true
                            SpUtil.writeUserBean(infoBean)
                            setResult(SafeSetActivity.CHANGE_TRANSACTION_PWD)


                            MyToast.showToast(R.string.Universal_0122)
                            finish()
                        }
                    })
        } else {
            //首次设置交易密码
            val params = HashMap<String, Any>()
            params["password"] = Md5Util.md5Decode(pwd)
            params["validCode"] = var_code
            params["validCodeType"] = code_type
            RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                    .sendReqSetFundpwdFirst(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Any>() {
                        override fun onNext(t: BaseResponse<Any>) {
                            super.onNext(t)
                            dismissLoadingDialog()
                        }

                        override fun onSuccess(result: Any?) {
                            // Marks the first setting as done on the user bean read at submit time
                            // and persists it.
                            userBean.existFundPassWord = true
                            SpUtil.writeUserBean(userBean)
                            // When opened with a from extra, the app restarts at MainActivity in a
                            // cleared task on its first tab. It posts a sticky EventInitDiAdd so a
                            // subscriber registered later still receives it, and closes every
                            // tracked activity. Otherwise it returns the result code to its caller
                            // and finishes.
                            if (intent.hasExtra("from")) {
                                SpUtil.setRegisterTab(0)
                                EventBus.getDefault().postSticky(EventInitDiAdd())
                                val intent = Intent(mContext, MainActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                intent.putExtra("jumpFragment", 0)
                                startActivity(intent)
                                ActivityUtil.getInstance().finishAllActivity()
                            } else {
                                setResult(SafeSetActivity.CHANGE_TRANSACTION_PWD)
                                finish()
                            }


                            // The success toast is shown after either navigation branch has been
                            // started.
                            MyToast.showToast(R.string.Universal_0122)
                        }
                    })
        }
    }
}
