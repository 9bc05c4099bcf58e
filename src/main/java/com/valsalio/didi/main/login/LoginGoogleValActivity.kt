/*
 * Handles the Google verification code step of login, using the activity_import_key layout with
 * the key section hidden and the Google validation frame shown. Typing six characters sends the
 * code through getGoogleInfo. The submit button, which initView hides, sends it as well. After a
 * successful check, getUserInfo fetches the profile, keeps the stored userId on it, saves it and
 * opens MainActivity. Both paths need SpUtil to already hold a user bean, because its userId is
 * read with !! and throws if that bean is missing.
 */
package com.valsalio.didi.main.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.didi.message.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.me.safeSet.GoogleSecretBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.PwdEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginGoogleValActivity : BaseActivity() {
    private lateinit var etGoogleVerCode: PwdEditText
    private lateinit var btnSubmitValidation: Button


    /**
     * Fetches the profile and then leaves this screen. The loading dialog shown by the code check
     * is dismissed here, on success or on error.
     */
    fun getUserInfo() {
        val mRetrofit = RetrofitClient.get().retrofit
        val service = mRetrofit.create(ApiService::class.java)
        service.getMyUserInfo(1).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(data: UserBean?) {
                    assert(data != null)
                    dismissLoadingDialog()
                    // The stored bean is read before writeUserBean replaces it, so the old userId
                    // carries over onto the new profile. The next line then reads that id back
                    // from the bean just written.
                    data!!.userId = SpUtil.readUserBean()!!.userId
                    SpUtil.writeUserBean(data)
                    SpUtil.setUserId(SpUtil.readUserBean()!!.userId)
                    startActivity(MainActivity::class.java)
                    finish()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    private fun initEvent() {
        etGoogleVerCode.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // A request goes out each time an edit leaves exactly six characters. Deleting
                    // one digit and typing it again sends a second request. The dialog shown here
                    // stays up until getUserInfo finishes or the check fails.
                    if (s != null && s.length == 6) {
                        showLoadingDialog()
                        val mRetrofit = RetrofitClient.get().retrofit
                        val service = mRetrofit.create(ApiService::class.java)
                        service.getGoogleInfo(etGoogleVerCode.text.toString()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<GoogleSecretBean>() {

                                    override fun onSuccess(data: GoogleSecretBean?) {
                                        getUserInfo()
                                    }

                                    // A failed check only closes the dialog, so the user can
                                    // change the code and try again.
                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        dismissLoadingDialog()
                                    }
                                })
                    }

                }

            })
        btnSubmitValidation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoadingDialog()
                val mRetrofit = RetrofitClient.get().retrofit
                val service = mRetrofit.create(ApiService::class.java)
                service.getGoogleInfo(etGoogleVerCode.text.toString()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<GoogleSecretBean>() {

                            // This path does not wait for getUserInfo. It dismisses the dialog,
                            // stores the id, opens MainActivity and finishes at once. Both
                            // branches of the getCreateKey check do the same thing, and
                            // getUserInfo will also start MainActivity when it succeeds.
                            override fun onSuccess(data: GoogleSecretBean?) {
                                getUserInfo()
                                dismissLoadingDialog()
                                if (TextUtils.isEmpty(SpUtil.getCreateKey())) {
                                    SpUtil.setUserId(SpUtil.readUserBean()!!.userId)
                                    startActivity(MainActivity::class.java)
                                } else {
                                    //如果不是空的直接走首页
                                    SpUtil.setUserId(SpUtil.readUserBean()!!.userId)
                                    startActivity(MainActivity::class.java)
                                }
                                finish()
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                dismissLoadingDialog()
                            }
                        })
            }

        })

        // Focus starts on the code field, so the user can type without tapping it first.
        etGoogleVerCode.requestFocus()

    }


    override fun getLayoutResId(): Int {
        return com.valsalio.didi.R.layout.activity_import_key
    }

    override fun initView() {
        //初始设置为隐藏
        setShowFloat(false)
        // et_google_ver_code resolves through the imported com.didi.message.R. The other ids and
        // the layout use com.valsalio.didi.R explicitly.
        etGoogleVerCode = findViewById(R.id.et_google_ver_code)
        btnSubmitValidation = findViewById(com.valsalio.didi.R.id.btn_submit_validation)
        btnSubmitValidation.visibility = View.GONE
        val mLlKey = findViewById<LinearLayout>(com.valsalio.didi.R.id.ll_key)
        mLlKey.visibility = View.GONE

        val mFlGoogleValidation = findViewById<FrameLayout>(com.valsalio.didi.R.id.fl_google_validation)
        mFlGoogleValidation.visibility = View.VISIBLE
        initEvent()
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each focus change asks for the soft keyboard to be always visible, so it stays up while
        // the code is entered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


}
