/*
 * Shared handler for pay-password errors: it shows the matching dialog and returns true when it
 * handled the code.
 */
package com.valsalio.didi.main.im.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.exchange.OtcDialog
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.view.ConfirmDialog

class PayPwdHelper {
    companion object {
        /**
         * Returns false without showing anything when context is null or finishing, or when the
         * code is none of the four handled ones. For 010310 and the two balance codes, an empty
         * errorMsg falls back to a fixed string resource.
         */
        fun showErrorPwdDialog(
            context: Activity?,
            passwordFragment: PayPasswordFragment?,
            errorCode: String?,
            errorMsg: String?
        ): Boolean {
            if (null != context && !context.isFinishing) {

                if (errorCode == "010310") {

                    ConfirmDialog.showConfirmDialog(
                        context,
                        "",
                        if (TextUtils.isEmpty(errorMsg)) MainApp.context.getString(R.string.my_safety_0043) else errorMsg,
                        false,
                        null
                    )

                    return true
                }

                // Either balance code shows the same message dialog.
                if ((errorCode == "isv.insufficient_account_balance"
                            ||
                            (errorCode == "isv.no_available_balance"))
                ) {

                    ConfirmDialog.showConfirmDialog(
                        context,
                        "",
                        if (TextUtils.isEmpty(errorMsg)) MainApp.context.getString(R.string.wallet_send_0036) else errorMsg,
                        false,
                        null
                    )
                    return true
                }

                // Offers to open SafeSetActivity from the given activity.
                if(errorCode == "010401") {
                    OtcDialog.showGeneralDialog(context,
                        MainApp.context.getString(R.string.Universal_0059),
                        MainApp.context.getString(R.string.my_safety_0044),
                        MainApp.context.getString(R.string.Universal_0073),
                        object: DialogCallBack{
                            override fun confirm() {
                                val intent = Intent(context, SafeSetActivity::class.java)
                                context.startActivity(intent)
                            }
                        })
                    return true
                }
                // Clears the password, closes the sheet and shows errorMsg; any exception from
                // dismissing is swallowed so the message still appears.
                if(errorCode == "010307") {
                    passwordFragment?.clearPassword()
                    if(passwordFragment != null) {
                        try {
                            passwordFragment.dismissAllowingStateLoss();
                        }
                        catch(e: Exception){

                        }
                    }
                    ConfirmDialog.showConfirmDialog(
                        context,
                        "",
                        errorMsg,
                        false,
                        null
                    )
                    return true
                }
            }

            return false
        }
    }
}
