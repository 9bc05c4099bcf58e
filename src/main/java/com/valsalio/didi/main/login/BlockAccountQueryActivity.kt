/*
 * Lets the user look up penalty records for an account, starting with the field prefilled with the
 * last login account from SpUtil. On confirm, a non-blank trimmed entry goes to
 * selectByInviteCodeAndMobile. That method shows a loading dialog, runs the request on the io
 * scheduler and handles the reply on the main thread. If the reply holds a penalty with limitType
 * 1, it opens PenaltyDetailsActivity with the user info and that penalty as extras. Otherwise it
 * shows a toast.
 */
package com.valsalio.didi.main.login

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.ImpeachInfoBean
import com.valsalio.didi.model.UserImpeachInfoBean
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class BlockAccountQueryActivity : BaseActivity(), View.OnClickListener {
    override fun initView() {
        // The back icon comes from the theme attribute ic_back_white, falling back to ic_back when
        // the theme does not define it.
        initToolbar(false, R.string.appeal_0018, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0,R.drawable.ic_back))
        findViewById<TextView>(R.id.sure).setOnClickListener(this)
        findViewById<EditText>(R.id.editText).setText(SpUtil.getLastLoginUserAccount())
    }

    override fun initStatusBar() {
        // When SpUtil.getTheme() returns true the status bar also gets dark font. Both branches
        // attach the bar to the toolbar and turn off ImmersionBar's keyboard handling.
        if (SpUtil.getTheme()){
            ImmersionBar.with(this).titleBar(getToolbar()).keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).statusBarDarkFont(true).init()
        }else{
            ImmersionBar.with(this).titleBar(getToolbar()).keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
        }
    }

    override fun getLayoutResId(): Int {
       return R.layout.block_account_query
    }

    override fun onClick(v: View?) {
        var editText =  findViewById<EditText>(R.id.editText)
        var strInviteCode = editText.text.toString().trim()
        // Only whitespace or nothing gives a toast and sends no request.
        if (!TextUtils.isEmpty(strInviteCode)) {
            selectByInviteCodeAndMobile(strInviteCode)
        }else{
            ToastUtil.show(this, getString(R.string.appeal_0019))
        }
    }

    fun selectByInviteCodeAndMobile(code : String) {
        showLoadingDialog()
        val mRetrofit = RetrofitClient.get().retrofit
        val service = mRetrofit.create(ApiService::class.java)
        service.selectByInviteCodeAndMobile(code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<UserImpeachInfoBean>() {
                    override fun onSuccess(data: UserImpeachInfoBean?) {
                        dismissLoadingDialog()
                        // A missing body and a status of 1 both end here with the same toast,
                        // before the penalty list is looked at.
                        if (data == null || data.status == 1) {
                            ToastUtil.show(this@BlockAccountQueryActivity, getString(R.string.report_0006))
                        } else {
                            var impeachInfoBean : ImpeachInfoBean? = null
                            // The loop keeps the last entry with limitType 1. For limitTypes 1, 2,
                            // 1 the third entry is chosen. A null list leaves the variable null
                            // and leads to the report_0007 toast.
                            data.impeachInfo?.forEach {
                                if (it.limitType==1){
                                    impeachInfoBean = it
                                }
                            }
                            if (impeachInfoBean == null) {
                                ToastUtil.show(this@BlockAccountQueryActivity, getString(R.string.report_0007))
                            } else {
                                val intent = Intent(this@BlockAccountQueryActivity, PenaltyDetailsActivity::class.java)
                                // The next screen gets the data under the keys "userInfo" and
                                // "impeachInfo".
                                intent.putExtra("userInfo",data.userInfo as Serializable)
                                intent.putExtra("impeachInfo",impeachInfoBean as Serializable)
                                startActivity(intent)
                            }
                        }
                    }

                    // Dismisses the dialog after the base error handling, so a failed request does
                    // not leave the loading dialog on screen.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
    }
}
