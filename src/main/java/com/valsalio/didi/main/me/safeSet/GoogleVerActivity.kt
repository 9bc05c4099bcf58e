/*
 * Binding step for a one-time code authenticator. initView requests the secret through ApiService
 * on the io scheduler and shows the result on the main thread as a QR image and as copyable text.
 * A TextWatcher enables the next button only while the secret text is non-empty. If there is no
 * "from" value, the code entry screen is started for a result, and a success code is relayed to
 * this screen's caller before it finishes. If there is a "from" value, the entry screen is started
 * normally with "from" forwarded.
 */
package com.valsalio.didi.main.me.safeSet

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.luck.picture.lib.permissions.RxPermissions
import com.uuzuche.lib_zxing.activity.CodeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Google 验证
 */
class GoogleVerActivity : BaseActivity() {
    /**
     * Empty means the screen was opened without a "from" extra, which selects the for-result
     * launch of the code entry screen.
     */
    var from = ""

    override fun getLayoutResId() = R.layout.activity_google_ver

    override fun initView() {
        val attr = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val backResId = attr.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, R.string.my_safety_0010, backResId)

        getGoogleSecretKey()
                findViewById<Button>(R.id.btn_next).setOnClickListener {
                    if (TextUtils.isEmpty(from)){
                        // Request code 100 is not checked in onActivityResult, which looks only at
                        // the result code.
                        startActivityForResult(InputGoogleVerCodeActivity::class.java,100)
                    }else {
                        // This re-reads the launching intent's extra before the local intent below
                        // shadows it.
                        val from = intent.getStringExtra("from") ?: ""
                        val intent = Intent(mContext, InputGoogleVerCodeActivity::class.java)
                        intent.putExtra("from",from)
                        startActivity(intent)
                    }
        }

        findViewById<TextView>(R.id.tv_google_qr_download).setOnClickListener{
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.authenticator2")
                getMContext()!!.startActivity(intent)
            }catch (e:Exception){

            }
        }

        findViewById<TextView>(R.id.tv_copy_google_code).setOnClickListener {
            // If the secret has not loaded or came back empty, the user gets the secret_no_empty
            // toast and nothing is copied.
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_google_qr_code).text)){
                MyToast.showToast(R.string.secret_no_empty)
                return@setOnClickListener
            }

            if (MyAppUtil.copyContent(this.findViewById<TextView>(R.id.tv_google_qr_code).text.toString().trim())){
                MyToast.showToast(R.string.Universal_0118)
            }
        }

        // The response is delivered through observeOn(mainThread), so it is posted after initView
        // returns. The watcher is therefore attached before the secret text is set, and it enables
        // the button when that text arrives.
        findViewById<TextView>(R.id.tv_google_qr_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<Button>(R.id.btn_next).isEnabled = !TextUtils.isEmpty(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // from is assigned at the end of initView, but it is only read inside the next button's
        // click handler, after initView has finished.
        if (intent.hasExtra("from")){
            from = intent.getStringExtra("from")!!
        }

    }

    private fun getGoogleSecretKey(){
        RetrofitClient.get().retrofit.create(ApiService::class.java).getGoogleSecretKey()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GoogleSecretBean>() {
                override fun onSuccess(data: GoogleSecretBean?) {
                    assert(data != null)

                    // Both sides are dip2px(188f), so the QR bitmap is square: 188dp converted to
                    // pixels for the screen's density.
                    val qRBitmap = CodeUtils.createImage(data?.qrUrl,
                        DeviceUtil.dip2px(this@GoogleVerActivity, 188f), DeviceUtil.dip2px(this@GoogleVerActivity, 188f), null)

                    findViewById<ImageView>(R.id.iv_google_qr_code).setImageBitmap(qRBitmap)
                    // Setting this text triggers the TextWatcher above, which enables the next
                    // button when the secret is non-empty.
                    findViewById<TextView>(R.id.tv_google_qr_code).text = data?.secretKey
                }
            })
    }

    /**
     * If write storage permission is granted, the QR image view is saved under a name made of the
     * cached nickname plus a fixed suffix, and the success callback does nothing. If it is denied,
     * the user is sent to this app's settings page.
     */
    private fun checkPermissions() {
        val rxPermission = RxPermissions(this)
        rxPermission.requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribe {
                if (it.granted) { // 申请的权限全部允许
                    ImageSaveUtil.toSaveQrImg(this,findViewById(R.id.iv_google_qr_code),
                       SpUtil.readUserBean().nickName+"didi_google_qr_code",object :ImageSaveUtil.CallBack{
                           override fun onSuccess(uri: Uri) {
                           }
                       })
                } else {
                    AppGoSettingUtil.toSelfSetting(this)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of INPUT_GOOGLE_VER_CODE_RESULT_CODE from the code-entry screen is passed
        // back to this screen's caller as BIND_RESULT_CODE, and this step closes.
        if (resultCode == InputGoogleVerCodeActivity.INPUT_GOOGLE_VER_CODE_RESULT_CODE){
            setResult(SafeSetActivity.BIND_RESULT_CODE)
            finish()
        }
    }
}
