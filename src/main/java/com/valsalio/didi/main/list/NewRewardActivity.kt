/*
 * Supplies the new_activity_reward layout to BaseActivity through getLayoutResId for the reward
 * screen.
 */
package com.valsalio.didi.main.list

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity

class NewRewardActivity  : BaseActivity() {
    override fun initView() {
        TODO("Not yet implemented")
    }

    override fun getLayoutResId(): Int {
        return R.layout.new_activity_reward;
    }
}
