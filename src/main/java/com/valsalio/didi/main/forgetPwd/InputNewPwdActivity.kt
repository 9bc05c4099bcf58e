/*
 * Collects a new password twice and submits it, with the verification code from the previous
 * screen, to reset the account password. initView wires up two password fields whose watchers
 * strip spaces and enable the confirm button only while both fields hold text. onClick toggles
 * each field's visibility, and on confirm it checks length and equality before sending the
 * request. The user name and code come from the launching intent's "phoneOrEmail" and "code"
 * extras, which must be present. On success the screen returns
 * ForgetPwdActivity.RESULT_CODE_COME_FORM_INPUT_NEW_PWD to its caller and closes.
 */
package com.valsalio.didi.main.forgetPwd

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.utils.Md5Util
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.ToastUtil
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InputNewPwdActivity : BaseActivity(), View.OnClickListener {

    private lateinit var etNewPwd: EditText
    private lateinit var etConfirmPwd: EditText
    /**
     * Both visibility flags start false, matching fields that show masked text, and each flips on
     * every tap of its eye icon.
     */
    private var isPwdVisible = false
    private var isConfirmPwdVisible = false

    override fun initView() {
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.my_safety_0025)
        findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        // The back icon is read from the theme attribute ic_back_white, falling back to
        // R.drawable.ic_back when the theme does not define it.
        toolbar?.setNavigationIcon(getTheme().obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back))

        etNewPwd = findViewById(R.id.et_new_pwd)
        etConfirmPwd = findViewById(R.id.et_new_pwd1)
        findViewById<ImageView>(R.id.iv_show_or_hide_pwd)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_show_or_hide_pwd1)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        // Copy and paste are blocked on both fields, so each entry has to be typed in full.
        MyAppUtil.disableCopyAndPaste(etNewPwd)
        MyAppUtil.disableCopyAndPaste(etConfirmPwd)

        // 不能出现空格，空格会被自动消除
        etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Replacing the text calls this watcher again, but the second pass finds no space
                // and stops after one extra call. For example, typing "ab c" becomes "abc", with
                // the cursor moved to the end.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().contains(" ")) {
                    val strPassword = etNewPwd.text.toString().replace(" ", "")
                    etNewPwd.setText(strPassword)
                    etNewPwd.setSelection(strPassword.length)
                }
                // The button is enabled only while both fields hold text, and the confirm-field
                // watcher below repeats this check so an edit in either field updates it.
                findViewById<Button>(R.id.btn_sure).isEnabled = s?.length!! > 0 && etConfirmPwd.text.toString().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // 不能出现空格，空格会被自动消除
        etConfirmPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s.toString()) && s.toString().contains(" ")) {
                    val strPassword = etConfirmPwd.text.toString().replace(" ", "")
                    etConfirmPwd.setText(strPassword)
                    etConfirmPwd.setSelection(strPassword.length)
                }
                findViewById<Button>(R.id.btn_sure).isEnabled = s?.length!! > 0 && etNewPwd.text.toString().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * The keyboard is hidden whenever the screen is paused, including when it finishes after a
     * successful reset.
     */
    override fun onPause() {
        super.onPause()
        if (etNewPwd != null) {
            QMUIKeyboardHelper.hideKeyboard(etNewPwd)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_input_new_pwd
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_show_or_hide_pwd -> {
                // Each tap swaps the field between masked and plain text and shows the matching
                // icon, then flips the flag so the next tap reverses it.
                if (isPwdVisible) {
                    etNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_show_or_hide_pwd).setImageResource(R.drawable.ic_hide_content)
                } else {
                    etNewPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_show_or_hide_pwd).setImageResource(R.drawable.ic_show_content)
                }
                isPwdVisible = !isPwdVisible
            }
            R.id.iv_show_or_hide_pwd1 -> {
                if (isConfirmPwdVisible) {
                    etConfirmPwd.transformationMethod = PasswordTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_show_or_hide_pwd1).setImageResource(R.drawable.ic_hide_content)
                } else {
                    etConfirmPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    findViewById<ImageView>(R.id.iv_show_or_hide_pwd1).setImageResource(R.drawable.ic_show_content)
                }
                isConfirmPwdVisible = !isConfirmPwdVisible
            }
            R.id.btn_sure -> {
                // 关闭软键盘
                MyAppUtil.hideSoftInput(mContext, findViewById(R.id.et_new_pwd))
                MyAppUtil.hideSoftInput(mContext, findViewById(R.id.et_new_pwd1))
                val newPwd = etNewPwd.text.toString().trim()
                val confirmPwd = etConfirmPwd.text.toString().trim()

                // Both entries need at least six characters, and a shorter one shows
                // my_safety_0028 while keeping what was typed.
                if (newPwd.length >= 6 && confirmPwd.length >= 6) {
                    // On a mismatch, for example "abc123" against "abc124", both fields are
                    // cleared so the user retypes both.
                    if (newPwd == confirmPwd) {
                        val phoneOrEmail = intent.getStringExtra("phoneOrEmail")!!
                        //  修改密码
                        val map = HashMap<String, Any>()
                        map["userName"] = phoneOrEmail
                        map["validCodeType"] = if (phoneOrEmail.contains("@")) "email" else "mobile"
                        map["validCode"] = intent.getStringExtra("code")!!
                        // The request carries the value returned by Md5Util.md5Decode, not the
                        // typed text.
                        map["password"] = Md5Util.md5Decode(newPwd)

                        // The request runs on the io scheduler and its callback on the main
                        // thread, so onSuccess can update the UI and finish the activity.
                        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                                .sendReqFindBackPwd(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(object : BaseObserver<Any>() {
                                    // Only success is handled here; any other outcome is left to
                                    // BaseObserver, and the screen stays open.
                                    override fun onSuccess(data: Any?) {
                                        MyToast.showToast(R.string.Universal_0106)
                                        // The result code is set before finish so the calling
                                        // screen receives it.
                                        setResult(ForgetPwdActivity.RESULT_CODE_COME_FORM_INPUT_NEW_PWD)
                                        finish()
                                    }
                                })
                    } else {
                        ToastUtil.showToast(getResourcesString(R.string.my_safety_0029))
                        etNewPwd.setText("")
                        etConfirmPwd.setText("")
                    }
                } else {
                    ToastUtil.showToast(getResourcesString(R.string.my_safety_0028))
                }
            }
        }


    }
}
