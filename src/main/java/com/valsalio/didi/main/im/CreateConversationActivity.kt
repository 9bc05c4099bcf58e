/*
 * Shows the activity_create_conversation layout with no setup, since initView is empty.
 */
package com.valsalio.didi.main.im

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity

class CreateConversationActivity : BaseActivity() {
    override fun initView() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_create_conversation
    }
}
