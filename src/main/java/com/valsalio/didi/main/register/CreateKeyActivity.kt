/*
 * Generates an RSA key pair on load, shows the private key for the user to copy, and on submit
 * uploads only the public key. Once the server accepts it, the private key is saved locally. If no
 * mobile or email is on record, a dialog offers the safety settings; otherwise the user goes to a
 * fresh MainActivity task. A text watcher on the key view keeps the copy link and the submit
 * button in step with whether key text is present.
 */
package com.valsalio.didi.main.register

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.RsaBean
import com.valsalio.didi.model.event.EventInitDiAdd
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.RSAUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.CustomTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 生成私钥页面
 */
class CreateKeyActivity : BaseActivity() {
    private lateinit var btnSubmit: Button
    private lateinit var tvCreateKey: CustomTextView
    /**
     * Both hold Base64 text and stay empty until initData fills them from one RSAUtil key map.
     */
    var pubKey = ""// 公钥
    var priKey = ""// 私钥
    override fun initView() {
        tvCreateKey = findViewById<CustomTextView>(R.id.tv_create_key)
        btnSubmit = findViewById<Button>(com.didi.message.R.id.btn_submit)
        initEvent()
    }

    override fun initData() {
        super.initData()
        // A new key pair is made each time initData runs, replacing any keys held from an earlier
        // run.
        val keyMap = RSAUtil.initKey()
        pubKey = RSAUtil.getPublicKeyBase64(keyMap)
        priKey = RSAUtil.getPrivateKeyBase64(keyMap)
        // Setting the text fires the watcher added in initEvent, which shows the copy link and
        // enables submit.
        tvCreateKey.text = priKey
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_create_key
    }

    private fun initEvent() {
        tvCreateKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val tvCopyKey = findViewById<TextView>(R.id.tv_copy_create_key)
                // Null or empty text hides the copy link and disables submit, so an empty key
                // cannot be sent.
                tvCopyKey.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
                btnSubmit.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<TextView>(R.id.tv_copy_create_key).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toast shows only when copyContent reports success.
                val copyContent = MyAppUtil.copyContent(priKey)
                if (copyContent) {
                    MyToast.showToast(R.string.Universal_0118)
                }
            }

        })

        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoadingDialog()
                // Only pubKey goes to the server. The request runs on the io scheduler and its
                // callbacks return to the main thread. The loading dialog is dismissed in both
                // onNext and onSuccess.
                RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                        .sendRsaPub(pubKey)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<RsaBean>() {
                            override fun onNext(baseResponse: BaseResponse<RsaBean>) {
                                super.onNext(baseResponse)
                                dismissLoadingDialog()
                            }

                            override fun onSuccess(response: RsaBean?) {
                                dismissLoadingDialog()
                                // The private key is written locally only here, after the upload
                                // succeeds.
                                SpUtil.setCreateKey(priKey)//保存本地存储的私钥
                                SpUtil.setUserId(SpUtil.readUserBean().userId)
                                val userBean = SpUtil.readUserBean()
                                // When neither mobile nor email is set, the dialog asks about
                                // completing safety info. Cancel goes to MainActivity, and confirm
                                // opens SafeSetActivity with formCreateKey = 1 and finishes.
                                if (TextUtils.isEmpty(userBean.mobile) && TextUtils.isEmpty(userBean.email)) {//首次私钥完善信息
                                    DialogUtil.showDialog(this@CreateKeyActivity, getString(R.string.my_safety_0064), getString(R.string.my_safety_0065),
                                            true, getString(R.string.my_safety_0066), getString(R.string.Universal_0071), false, object : DialogUtil.OnBtnListener {
                                        override fun onBtnCancel(param: Any?) {
                                            startMainActivity()
                                        }

                                        override fun onBtnConfirm(param: Any?) {
                                            val bundle = Bundle()
                                            bundle.putInt("formCreateKey", 1)
                                            startActivity(SafeSetActivity::class.java, bundle)
                                            finish()
                                        }
                                    })
                                } else {
                                    startMainActivity()
                                }
                            }
                        })
            }
        })

    }

    fun startMainActivity() {
        // Posted sticky, so the event stays available to subscribers that register after this
        // call.
        EventBus.getDefault().postSticky(EventInitDiAdd())
        val intent = Intent(this@CreateKeyActivity, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears the existing back stack, including this registration
        // screen, before MainActivity starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        //无邀请码时默认跳转第一个页面
        if (TextUtils.isEmpty(intent.getStringExtra("invite_CODE"))) {
            intent.putExtra("jumpFragment", 0)
        }
        startActivity(intent)
        finish()
    }

}
