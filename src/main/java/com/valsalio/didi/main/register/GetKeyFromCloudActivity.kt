/*
 * Restores a private key from the server on a device that has none. The submit button is enabled
 * only once the password field holds exactly 6 characters. fetchKey then sends the stored user id
 * and that password to getRsaPrivate. On a non-empty key it saves the key and user id, posts a
 * sticky EventInitDiAdd, and restarts MainActivity in a fresh task. Both the "create again" row
 * and the "forgot password" link lead, after a confirm dialog, to CreateKeyActivity instead.
 */
package com.valsalio.didi.main.register

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.model.PrivateKeyBean
import com.valsalio.didi.model.event.EventInitDiAdd
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.PwdEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * After a login on a device that holds no private key: the key backed up on the server is
 * fetched with its 6-digit backup password. Without the password the user can make a new key.
 */
class GetKeyFromCloudActivity : BaseActivity() {
    /**
     * Assigned in initView; touching these fields before then throws.
     */
    private lateinit var etPassword: PwdEditText
    private lateinit var btnSubmit: Button

    override fun getLayoutResId(): Int {
        return R.layout.quick_bottom_set_from_cloud
    }

    override fun initView() {
        etPassword = findViewById(R.id.et_pay_password)
        btnSubmit = findViewById(R.id.btn_submit)
        // Starts disabled, since the field is empty when the screen opens.
        btnSubmit.isEnabled = false
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_create_key_again).setOnClickListener { createNewKey() }
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener { createNewKey() }
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Exactly 6 is required: 5 or 7 characters, or a null Editable, leave the button
                // disabled.
                btnSubmit.isEnabled = s != null && s.length == 6
            }
        })
        btnSubmit.setOnClickListener { fetchKey(etPassword.text.toString()) }
    }

    private fun createNewKey() {
        // On confirm, CreateKeyActivity opens and this screen closes. On cancel, nothing happens
        // and the user stays here.
        DialogUtil.showDialog(this, getString(R.string.Universal_0059), getString(R.string.private_key_dailog_tips_10),
            true, getString(R.string.Universal_0063), getString(R.string.Universal_0062), false, object : DialogUtil.OnBtnListener {
                override fun onBtnConfirm(param: Any?) {
                    startActivity(CreateKeyActivity::class.java)
                    finish()
                }

                override fun onBtnCancel(param: Any?) {
                }
            })
    }

    private fun fetchKey(pwd: String) {
        // With no stored user or an empty userId it returns silently, before any loading dialog is
        // shown.
        val user = SpUtil.readUserBean() ?: return
        if (TextUtils.isEmpty(user.userId)) return
        showLoadingDialog()
        // The request runs on the io scheduler and results come back on the main thread, where the
        // dialog and startActivity calls must run.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getRsaPrivate(user.userId, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<PrivateKeyBean>() {
                override fun onSuccess(data: PrivateKeyBean?) {
                    dismissLoadingDialog()
                    // A null or empty key dismisses the loading dialog but stores nothing and
                    // leaves the screen open.
                    if (data == null || TextUtils.isEmpty(data.rsaPrivate)) return
                    SpUtil.setCreateKey(data.rsaPrivate)
                    SpUtil.setUserId(user.userId)
                    // Sticky, so a subscriber that registers after this post, such as a screen
                    // started below, still receives it.
                    EventBus.getDefault().postSticky(EventInitDiAdd())
                    val intent = Intent(this@GetKeyFromCloudActivity, MainActivity::class.java)
                    // Clearing the task removes the earlier screens, so Back from MainActivity
                    // cannot return to this one.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }

                override fun onError(e: Throwable) {
                    // The base handling runs first, then the dialog is dismissed; the typed
                    // password stays in the field for another try.
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }
}
