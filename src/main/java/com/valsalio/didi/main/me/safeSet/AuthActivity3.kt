/*
 * Shows the third identity verification level screen with a status label, a reward tip and a link
 * that opens a sample page in a web dialog. initView sets up the toolbar and the sample link, and
 * initData then reads the cached user from SpUtil, creates the loading dialog and passes
 * userBean.status to AuthLevelUtil to render the status label.
 */
package com.valsalio.didi.main.me.safeSet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.AuthLevelUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.DividerView
import com.valsalio.didi.view.LoadingDialog
import com.valsalio.didi.view.WebViewAlertDialog

class AuthActivity3: BaseActivity() {

    /**
     * Picks the connector style in setLevelImg: 0 shows the dashed DividerView and a gray next
     * circle, and any other value shows the solid line and a blue next circle.
     */
    private var status = 0
    private lateinit var userBean:UserBean

    private var loadingDialog:LoadingDialog?=null

    override fun initView() {
        initToolbar(false,"",R.drawable.ic_back)

        // The safe call means a layout without tv_view_sample simply gets no listener.
        findViewById<TextView>(R.id.tv_view_sample)?.setOnClickListener {
            WebViewAlertDialog(this,HttpUrl.htmlIdExampleLevelThreeUrl()).show()

        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_auth_3
    }

    override fun initData() {
        super.initData()

        // userBean is lateinit, so it must be assigned here before anything reads it, or the read
        // throws.
        userBean = SpUtil.readUserBean()

        loadingDialog = LoadingDialog(this)

        AuthLevelUtil.showAuthStatus(this,findViewById(R.id.tv_auth_state),userBean.status)

        val finishAuthReward= findViewById<TextView>(R.id.tv_finish_auth_reward)
        finishAuthReward.text = getString(R.string.tip_finish_3_auth_reward)
    }

    /**
     * The checks are cumulative: authLevel 2 runs the first two blocks, so both circles are
     * swapped for pass ticks and the third circle is recolored, while the third tick stays hidden.
     * Values of 0 or less change nothing.
     */
    private fun setLevelImg(authLevel:Int){
        if (authLevel>0){//一级
            findViewById<View>(R.id.view_circular_first).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_first_pass).visibility = View.VISIBLE
            findViewById<View>(R.id.v_line_first).visibility = if (status==0) View.GONE else View.VISIBLE
            findViewById<DividerView>(R.id.dv_first).visibility = if (status==0) View.VISIBLE else View.GONE
            findViewById<View>(R.id.view_circular_second).setBackgroundResource(if (status==0) R.drawable.circular_gray else R.drawable.circular_blue)
        }
        if (authLevel > 1) {//二级
            findViewById<View>(R.id.view_circular_second).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_second_pass).visibility = View.VISIBLE
            findViewById<View>(R.id.v_line_second).visibility = if (status==0) View.GONE else View.VISIBLE
            findViewById<DividerView>(R.id.dv_second).visibility = if (status==0) View.VISIBLE else View.GONE
            findViewById<View>(R.id.view_circular_third).setBackgroundResource(if (status==0) R.drawable.circular_gray else R.drawable.circular_blue)
        }

        if (authLevel > 2){//三级
            findViewById<ImageView>(R.id.iv_third_pass).visibility = View.VISIBLE
            findViewById<View>(R.id.view_circular_third).visibility = View.GONE
        }


    }

}
