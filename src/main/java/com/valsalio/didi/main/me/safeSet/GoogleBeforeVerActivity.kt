/*
 * Intro step before binding. One link opens an authenticator app's store page through an
 * ACTION_VIEW intent, and the next button opens GoogleVerActivity and forwards the "from" extra,
 * or an empty string if it is absent.
 */
package com.valsalio.didi.main.me.safeSet

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity

/**
 * Google 认证之前
 */
class GoogleBeforeVerActivity : BaseActivity() {
    override fun getLayoutResId() = R.layout.activity_google_before_ver

    override fun initView() {
        val attr = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val backResId = attr.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, R.string.my_safety_0010, backResId)

        findViewById<TextView>(R.id.tv_google_qr_code).setOnClickListener{
            // Without this catch, a device with no activity that can handle the link would crash
            // here. With it, the tap does nothing.
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.authenticator2")
                getMContext()!!.startActivity(intent)
            }catch (e:Exception){

            }
        }

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // This reads the activity's launching intent, because the local intent declared on the
            // next line shadows it only from that point on.
            val from = intent.getStringExtra("from") ?: ""
            val intent = Intent(mContext, GoogleVerActivity::class.java)
            intent.putExtra("from",from)
            startActivity(intent)
        }
    }
}
