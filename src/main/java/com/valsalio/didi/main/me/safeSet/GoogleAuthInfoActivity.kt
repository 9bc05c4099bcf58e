/*
 * Displays the account name and secret key passed in the launching intent and lets the user copy
 * either one to the clipboard. The back icon comes from the theme attribute ic_back_white and
 * falls back to ic_back when the theme does not define it.
 */
package com.valsalio.didi.main.me.safeSet

import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast

class GoogleAuthInfoActivity:BaseActivity() {
    override fun getLayoutResId() = R.layout.activity_google_auth_info

    override fun initView() {
        val attr = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val backResId = attr.getResourceId(0, R.drawable.ic_back)
        initToolbar(false,R.string.my_safety_0090,backResId)

        findViewById<TextView>(R.id.tv_acc_name_copy).setOnClickListener {
            // Copies the trimmed account name text. The toast appears only when
            // copying reports success.
            if (MyAppUtil.copyContent(this.findViewById<TextView>(R.id.tv_acc_name).text.toString().trim())){
                MyToast.showToast(R.string.Universal_0118)
            }
        }

        // Same copy and toast flow as the account name, applied to the key text.
        findViewById<TextView>(R.id.tv_key_copy).setOnClickListener {
            if (MyAppUtil.copyContent(this.findViewById<TextView>(R.id.tv_key).text.toString().trim())){
                MyToast.showToast(R.string.Universal_0118)
            }
        }
    }

    override fun initData() {
        super.initData()
        // getStringExtra returns null when the extra is absent, and a null text leaves the
        // TextView empty.
        val accountName = intent.getStringExtra("accountName")
        val secretKey = intent.getStringExtra("secretKey")
        findViewById<TextView>(R.id.tv_acc_name).text = accountName
        findViewById<TextView>(R.id.tv_key).text = secretKey

    }
}
