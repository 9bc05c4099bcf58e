/*
 * Lists currency balances for a red packet currency picker, showing symbol, icon, balance at the
 * currency's scale and currency name.
 */
package com.valsalio.didi.main.im.adapter

import android.app.Activity
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.MyBalanceBean
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ViewUtil

class RedPacketCurrencySelectAdapter(list: List<MyBalanceBean>) :
    BaseQuickAdapter<MyBalanceBean, BaseViewHolder>(
        R.layout.item_red_packet_currency_select,
        list
    ) {

    override fun convert(helper: BaseViewHolder?, item: MyBalanceBean?) {
        // A null holder or item leaves the row unbound.
        if (helper != null && item != null) {
            helper.setText(R.id.tv_currency_name, item.symbol)
            // The adapter context is cast to Activity for the icon loader, so this adapter must be
            // attached inside an Activity or the cast throws.
            ViewUtil.loadCurrencyIcon((mContext as Activity), helper.getView(com.didi.message.R.id.iv_currency_icon) as ImageView, item.currency)
            helper.setText(R.id.tv_currency_balance, BigDecimalUtl.roundScaleDown(item.balance, MyAppUtil.getScale(item.scale)))
            helper.setText(R.id.tv_currency_content, item.currencyName)
        }
    }

}
