/*
 * Reuses the SetActivity settings screen for the drawer, giving it its own title and hiding rows.
 */
package com.valsalio.didi.main.me.set

import android.view.View
import android.widget.TextView
import com.didi.message.R

class DrawerSetActivity : SetActivity() {
    override fun initView() {
        // The parent sets up the screen first, so the title and hidden rows here apply on top of
        // it.
        super.initView()
        findViewById<TextView>(R.id.tv_title).text =
            this@DrawerSetActivity.resources.getString(com.valsalio.didi.R.string.Universal_0065)
        findViewById<View>(com.valsalio.didi.R.id.notification_rl).visibility = View.GONE
        findViewById<View>(com.valsalio.didi.R.id.notification_app).visibility = View.GONE
        findViewById<View>(R.id.rl_theme_set).visibility = View.GONE
        findViewById<View>(com.valsalio.didi.R.id.ll_allow_add_friend).visibility = View.GONE
    }
}
