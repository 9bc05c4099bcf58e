/*
 * Reuses the settings screen as a privacy screen. After the parent builds its view, it replaces
 * the title with personal_0006 and hides the notification, app notification,
 * ll_allow_dianchiyouhua, theme and cache rows.
 */
package com.valsalio.didi.main.me.set

import android.view.View
import android.widget.TextView

import com.didi.message.R

class PrivateSetActivity : SetActivity() {
    override fun initView() {
        super.initView()
        (findViewById<View>(R.id.tv_title) as TextView).text =
            resources.getString(com.valsalio.didi.R.string.personal_0006)
        // These ids come from com.valsalio.didi.R, while the title, theme and cache rows use
        // com.didi.message.R.
        findViewById<View>(com.valsalio.didi.R.id.notification_rl).setVisibility(View.GONE)
        findViewById<View>(com.valsalio.didi.R.id.notification_app).setVisibility(View.GONE)
        findViewById<View>(com.valsalio.didi.R.id.ll_allow_dianchiyouhua)
            .setVisibility(View.GONE)
        findViewById<View>(R.id.rl_theme_set).setVisibility(View.GONE)
        findViewById<View>(R.id.clear_cachedata_rl).setVisibility(View.GONE)
    }
}
