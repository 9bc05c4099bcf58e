package com.valsalio.didi.main.register

import android.os.Bundle
import com.valsalio.didi.main.me.transactionPwd.FirstSetTransactionPwdActivity
import com.valsalio.didi.utils.SpUtil

/**
 * 补全信息-设置交易密码: step 5 of the sign-up, the first transaction password. The form is
 * FirstSetTransactionPwdActivity's; opened as part of the sign-up ("from"), it ends the sign-up and
 * opens MainActivity once the password is set.
 */
class CompleteDealPwdActivity : FirstSetTransactionPwdActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("from", "register")
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        SpUtil.setRegisterTab(5)
    }
}
