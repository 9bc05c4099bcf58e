/*
 * Activity that only supplies the activity_password_into_group layout and leaves initView empty.
 */
package com.valsalio.didi.main.im

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity

class PasswordIntoGroupActivity:BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_password_into_group
    }

    override fun initView() {
    }
}
