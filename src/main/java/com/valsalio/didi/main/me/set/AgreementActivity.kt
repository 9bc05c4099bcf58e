/*
 * Shows the agreement settings page; tapping user_agreement opens the service agreement in
 * MyWebViewActivity.
 */
package com.valsalio.didi.main.me.set

import android.content.Intent
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ServiceAgreementHelper
import kotlinx.android.synthetic.main.activity_aggrement_layout.*

class AgreementActivity : BaseActivity() {
    override fun getLayoutResId() = R.layout.activity_aggrement_layout

    override fun initView() {
        initToolbar(
            false,
            R.string.personal_0010,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        user_agreement.setOnClickListener {
            toMyWebView(1)
        }
    }

    // Sets the "url" extra by type: 1 gives the agreement list URL with colorMode and language
    // query values, and 2 gives the help-center URL with colorMode only. Any other type starts the
    // web view with no url extra.
    private fun toMyWebView(type: Int) {
        val intent = Intent(this, MyWebViewActivity::class.java)
        if(type == 1){
            intent.putExtra("url",ServiceAgreementHelper.getServiceAgreementListUrl() + "?colorMode=" + MyAppUtil.getThemeString() + "&language=" + AppLanguageUtils.getHttpHeardLanguage())
        } else if (type == 2){
            intent.putExtra("url",HttpUrl.HELP_CENTER_URL() + "?colorMode=" + MyAppUtil.getThemeString())
        }
        startActivity(intent)
    }
}
