/*
 * Registration screen that offers Google binding. Tapping the bind row opens
 * GoogleBeforeVerActivity marked as coming from registration. Skipping or submitting moves on to
 * CompleteDealPwdActivity and closes this screen. The back key is intercepted, so leaving needs
 * two presses within two seconds.
 */
package com.valsalio.didi.main.register

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.me.safeSet.GoogleBeforeVerActivity
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.gyf.immersionbar.ImmersionBar

/**
 * 补全信息-绑定谷歌
 */
class CompleteGoogleActivity : BaseActivity(), View.OnClickListener {

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(findViewById<View>(R.id.status_bar_view1))
                .init()
        findViewById<TextView>(R.id.tv_jump).setOnClickListener(this)
        setShowFloat(false)
        findViewById<LinearLayout>(R.id.ll_bind_google).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Stores register tab 4 on every data load, and the bind click stores it again before
        // opening the Google flow.
        SpUtil.setRegisterTab(4)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_complete_information_3
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.didi.message.R.id.tv_jump, com.didi.message.R.id.btn_submit -> {
                // Skip and submit share this path, and finish() removes this screen from the back
                // stack.
                startActivity(Intent(mContext, CompleteDealPwdActivity::class.java))
                finish()
            }

            com.didi.message.R.id.ll_bind_google -> {
                //绑定谷歌
                SpUtil.setRegisterTab(4)
                val intent = Intent(mContext, GoogleBeforeVerActivity::class.java)
                // Adds "from" = "register" and does not finish, so this screen stays under the
                // opened activity.
                intent.putExtra("from", "register")
                startActivity(intent)
            }
        }
    }

    private var firstClick: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never reaches super.onKeyDown, so onAppExit alone decides whether to close.
            onAppExit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onAppExit() {
        // firstClick starts at 0, so the first press always shows the toast. For example, a press
        // at t followed by one at t+1500 ms finishes, while one at t+2500 ms toasts again and
        // restarts the window.
        if (System.currentTimeMillis() - firstClick > 2000L) {
            firstClick = System.currentTimeMillis()
            ToastUtil.showToast(getResourcesString(R.string.Universal_0246))
        } else {
            finish()
        }
    }
}
