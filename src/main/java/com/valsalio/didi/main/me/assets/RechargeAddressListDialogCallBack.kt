/*
 * Stateless singleton DialogCallBack; confirming runs no code here.
 */
package com.valsalio.didi.main.me.assets

import com.valsalio.didi.main.exchange.DialogCallBack

object RechargeAddressListDialogCallBack: DialogCallBack {
    override fun confirm() {
    }
}
