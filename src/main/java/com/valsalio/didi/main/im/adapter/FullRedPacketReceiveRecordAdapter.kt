/*
 * Lists the per-currency totals of a red packet record, showing each entry's symbol and its
 * received amount.
 */
package com.valsalio.didi.main.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.RedPacketRecord
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.MyAppUtil

class FullRedPacketReceiveRecordAdapter(list: List<RedPacketRecord.CurrencyBOBean>) :
    BaseQuickAdapter<RedPacketRecord.CurrencyBOBean, BaseViewHolder>(
        R.layout.item_full_packet_record,
        list
    ) {

    override fun convert(helper: BaseViewHolder?, item: RedPacketRecord.CurrencyBOBean?) {
        // Rows with a null holder or item are left unbound rather than throwing.
        if (helper != null && item != null) {
            helper.setText(R.id.tv_coin, item.symbol)
            // The digit count comes from MyAppUtil.getScale applied to the item's own scale, so
            // each currency can show a different precision.
            helper.setText(
                R.id.tv_amount,
                BigDecimalUtl.roundScaleDown(item.receiveAmount, MyAppUtil.getScale(item.scale))
            )
        }
    }

}
