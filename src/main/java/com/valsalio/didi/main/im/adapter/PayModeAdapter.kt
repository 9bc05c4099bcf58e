/*
 * Lists payment accounts in two row layouts chosen by each AccountBalance's itemType: type 1 uses
 * item_enough_account with a select tick, and type 2 uses item_not_enough_account with the balance
 * in its own view.
 */
package com.valsalio.didi.main.im.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.model.AccountBalance
import com.valsalio.didi.utils.BigDecimalUtl

class PayModeAdapter(data: List<AccountBalance>) :
    BaseMultiItemQuickAdapter<AccountBalance, BaseViewHolder>(data) {
    /**
     * These registrations must exist before any row binds, and convert binds nothing for any other
     * itemType.
     */
    init {
        addItemType(1, R.layout.item_enough_account)
        addItemType(2, R.layout.item_not_enough_account)
    }
    override fun convert(helper: BaseViewHolder?, item: AccountBalance?) {
        if (helper != null && item != null) {
            when (item.itemType) {
                1 -> {
                    // Type 1 shows the balance, rounded to 8 places, in parentheses after the
                    // account name, for example Spot(1.23456789).
                    helper.setText(com.didi.message.R.id.tv_asset_account, "${item.accountName}(${BigDecimalUtl.round(item.amount,8)})")
                    helper.setVisible(R.id.iv_account_select, item.isChecked)
                }

                2 -> {
                    helper.setText(com.didi.message.R.id.tv_asset_account, item.accountName)
                    // Type 2 formats the 8-place balance into string Universal_0316 through the
                    // application context.
                    helper.setText(R.id.tv_account_balance, MainApp.context.getString(R.string.Universal_0316,BigDecimalUtl.round(item.amount,8)))
                }
            }
        }
    }
}
